package cn.dalvotor.sdk.ui;

import android.os.AsyncTask;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.api.ApiClient3;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits view.limitValue as the new recharge limit, then updates the session and picker on
 * success.
 */
class RechargeLimitView$SetRechargeLimit extends AsyncTask {
    protected String requestSetLimit(Void... params) {
        StringBuilder sb;
        String result = null;
        try {
            sb = new StringBuilder();
            sb.append("额度：");
            sb.append(view.limitValue);
            Logger.d(sb.toString());
            // A non-numeric limitValue skips the request and returns null, which leads to the
            // error message.
            result = ApiClient3.createHttpClient(view.getContext()).setChargeLimit(Integer.parseInt(view.limitValue));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void handleSetResult(String result) {
        RechargeLimitView rechargeLimitView = view;
        // Reset first so another submit is possible whatever the outcome.
        rechargeLimitView.submitting = false;
        if (rechargeLimitView.progressDialog != null) {
            view.progressDialog.dismiss();
        }
        if (result == null) {
            view.showRechargeLimitErr();
            return;
        }
        try {
            if (new JSONObject(result).getInt("code") == 0) {
                String des;
                // Session and account status change only when a session exists. The confirmation
                // is shown either way.
                if (DalvotorService.session != null) {
                    DalvotorService.session.chargeLimit = Integer.parseInt(view.limitValue);
                    AccountActivity.accountStatus.setChargeLimit(DalvotorService.session.chargeLimit);
                    // Index 0 is replaced only if a current-limit label was added when the limits
                    // loaded, which happens only when the limit was non-zero then.
                    if (view.limitItems != null && view.limitItems.size() > 0
                            && ((String) view.limitItems.get(0)).contains("当前额度")) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("当前额度：");
                        sb.append(AccountActivity.accountStatus.getChargeLimit());
                        des = sb.toString();
                        view.limitItems.remove(0);
                        view.limitItems.add(0, des);
                    }
                }
                view.showRechargeLimitOk(new RechargeLimitView$SetRechargeLimit$1(this));
                return;
            }
            // Any non-zero code ends here.
            view.showRechargeLimitErr();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final RechargeLimitView view;

    RechargeLimitView$SetRechargeLimit(RechargeLimitView limitView) {
        super();
        this.view = limitView;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        view.progressDialog = DialogHelper.showProgress(view.getContext(), "", false);
        view.progressDialog.show();
    }

    protected Object doInBackground(Object[] objArr) {
        return requestSetLimit((Void[]) objArr);
    }

    protected void onPostExecute(Object obj) {
        handleSetResult((String) obj);
    }
}
