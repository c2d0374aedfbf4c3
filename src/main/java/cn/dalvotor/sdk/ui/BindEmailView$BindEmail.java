package cn.dalvotor.sdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.inputmethod.InputMethodManager;

import cn.dalvotor.sdk.api.ApiClient3;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the bind (1) or unbind (2) email request off the UI thread. The result is handled back on
 * the UI thread.
 */
class BindEmailView$BindEmail extends AsyncTask<Integer, Integer, String> {

    /**
     * 执行之前
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        view.progressDialog = DialogHelper.showProgress(view.getContext(), "", false);
        view.progressDialog.show();
    }

    /**
     * 在后台执行异步任务
     *
     * @param strings 请求类型，1为绑定，2为解绑
     */
    @Override
    protected String doInBackground(Integer... strings) {
        return sendRequest(strings);
    }

    /**
     * 后台执行结束，在界面上处理结果
     *
     * @param strings 服务器返回结果
     */
    @Override
    protected void onPostExecute(String strings) {
        handleResult(strings);
    }

    protected String sendRequest(Integer... strings) {
        if (strings[0] == 1) {
            // Bind sends the address from the view with bindMail. Any type other than 1
            // or 2 returns null, which is reported as an error.
            return ApiClient3.createHttpClient(view.getContext()).bindMail(view.email);
        } else if (strings[0] == 2) {
            return ApiClient3.createHttpClient(view.getContext()).unbindMail();
        }
        return null;
    }

    protected void handleResult(String result) {
        // Cleared first so the button works again whatever the outcome, including a response that
        // fails to parse.
        view.submitting = false;
        if (view.progressDialog != null) {
            view.progressDialog.dismiss();
        }
        if (result == null) {
            ToastUitl.ToastMessage(view.getContext(), "绑定出错");
        } else {
            // 解析json
            try {
                JSONObject obj = new JSONObject(result);
                // Success needs code 0 and an empty msg. Code 0 with a non-empty msg shows that
                // msg as a toast instead.
                if (obj.getInt("code") == 0) {// 绑定成功
                    // 如果msg为空表示成功否则为错误信息
                    if (obj.getString("msg").equals("")) {
                        view.showBindEmailDialogOk(null);
                    } else {
                        ToastUitl.ToastMessage(view.getContext(), obj.getString("msg"));
                    }
                    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } else {
                    ToastUitl.ToastMessage(view.getContext(), obj.getString("msg"));
                }
            } catch (JSONException e) {
                // A reply that is not JSON or lacks code or msg is an error, as is no reply.
                e.printStackTrace();
                ToastUitl.ToastMessage(view.getContext(), "绑定出错");
            }
        }

    }

    BindEmailView$BindEmail(BindEmailView view) {
        super();
        this.view = view;
    }

    final BindEmailView view;
}
