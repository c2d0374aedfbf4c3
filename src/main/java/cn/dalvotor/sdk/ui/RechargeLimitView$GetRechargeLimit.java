package cn.dalvotor.sdk.ui;

import android.os.AsyncTask;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.api.ApiClient3;
import cn.dalvotor.sdk.util.ToastUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads the selectable limits and builds limitItems for the picker.
 */
class RechargeLimitView$GetRechargeLimit extends AsyncTask {
    RechargeLimitView$GetRechargeLimit(RechargeLimitView limitView) {
        super();
        this.view = limitView;
    }

    protected String requestLimits(Integer... params) {
        String data = ApiClient3.createHttpClient(view.getContext()).getChargeLimit();
        return ApiClient3.createHttpClient(view.getContext()).parseJsonData(data);
    }

    protected void handleLimits(String result) {
        if (result == null) {
            ToastUitl.ToastMessage(view.getContext(), "获取限额出错");
            return;
        }
        StringBuilder sb;
        String label;
        List list;
        try {
            JSONArray array = new JSONArray(result);
            view.limitItems = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                String limit = array.getString(i);
                // A "-1" from the server is listed as "不限额".
                if (limit.equals("-1")) {
                    view.limitItems.add("不限额");
                } else {
                    view.limitItems.add(limit);
                }
            }
            // When a limit is already set, a current-limit label goes first. For example, server
            // ["100","-1"] with a current limit of 500 gives ["当前额度：500","100","不限额","自定义"].
            if (AccountActivity.accountStatus.getChargeLimit() != 0) {
                if (AccountActivity.accountStatus.getChargeLimit() == -1) {
                    list = view.limitItems;
                    label = "当前额度：不限额";
                    list.add(0, label);
                } else {
                    list = view.limitItems;
                    sb = new StringBuilder();
                    sb.append("当前额度：");
                    sb.append(AccountActivity.accountStatus.getChargeLimit());
                    list.add(0, sb.toString());
                }
            }
            // The custom entry is always last.
            view.limitItems.add("自定义");
            RechargeLimitView rechargeLimitView = view;
            sb = new StringBuilder();
            sb.append(AccountActivity.accountStatus.getChargeLimit());
            sb.append("");
            rechargeLimitView.showCurrentLimit(sb.toString());
            // Reached only after a successful parse. On a null result or bad JSON the picker stays
            // unset.
            view.initListDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final RechargeLimitView view;

    protected Object doInBackground(Object[] objArr) {
        return requestLimits((Integer[]) objArr);
    }

    protected void onPostExecute(Object obj) {
        handleLimits((String) obj);
    }
}
