package cn.dalvotor.sdk.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.api.ApiClient3;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the name and ID number off the main thread and applies the answer on the main thread.
 */
class RealNameView$RealName extends AsyncTask {
    final RealNameView view;

    protected String requestRealName(Integer... params) {
        int t = 0;
        // type is sent as a number. Null, empty or non-numeric text becomes 0; for example "2"
        // sends 2.
        if (view.type != null && !TextUtils.isEmpty(view.type)) {
            try {
                t = Integer.parseInt(view.type);
            } catch (Exception e) {
                // a type that is not a number is sent as 0
            }
        }
        return ApiClient3.createHttpClient(view.getContext()).verifyRealName(view.realName, view.idNumber, t);
    }

    protected void handleResult(String result) {
        if (view.progressDialog != null) {
            view.progressDialog.dismiss();
        }
        // Cleared before any result check, so the form can be submitted again after an error.
        view.submitting = false;
        if (result == null) {
            view.showRealNameErr();
            return;
        }
        try {
            JSONObject obj = new JSONObject(result);
            // Any non-zero code shows the server's msg and leaves the form in place.
            if (obj.getInt("code") != 0) {
                ToastUitl.ToastMessage(view.getContext(), obj.getString("msg"));
                return;
            }
            AccountActivity.accountStatus.setRealNameStatus(1);
            if (DalvotorService.session != null) {
                DalvotorService.session.realNameStatus = 1;
                String data = ApiClient3.createHttpClient(view.getContext()).parseJsonData(result);
                // Missing or undecodable data (null) counts as no data.
                JSONObject json = data != null ? new JSONObject(data) : new JSONObject();
                // Age is read only when the data has an "age" key. Otherwise the callback gets the
                // session's existing age.
                if (json.has("age")) {
                    DalvotorService.session.age = json.getInt("age");
                }
                if (DalvotorService.common3KCallBack != null) {
                    DalvotorService.common3KCallBack.realNameOnFinish(DalvotorService.session.age);
                }
            }
            view.showSuccessView();
        } catch (JSONException e) {
            e.printStackTrace();
            view.showRealNameErr();
        }
    }

    RealNameView$RealName(RealNameView realNameView) {
        super();
        view = realNameView;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        view.progressDialog = DialogHelper.showProgress(view.getContext(), "", false);
        view.progressDialog.show();
    }

    protected Object doInBackground(Object[] params) {
        return requestRealName((Integer[]) params);
    }

    protected void onPostExecute(Object obj) {
        handleResult((String) obj);
    }
}
