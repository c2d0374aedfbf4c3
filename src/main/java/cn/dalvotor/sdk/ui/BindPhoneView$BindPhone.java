package cn.dalvotor.sdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.api.ApiClient3;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends bind (1) or unbind (2) with the phone, code, codeSign and timeout stored on the view. On
 * success it updates the session and user mobile, then switches mode.
 */
class BindPhoneView$BindPhone extends AsyncTask<Integer, Integer, String> {

    protected String sendRequest(Integer... strings) {
        if (strings[0] == 1) {
            return ApiClient3.createHttpClient(view.getContext()).bindPhone(view.phone, view.code, view.codeSign, view.timeout);

        } else if (strings[0] == 2) {
            return ApiClient3.createHttpClient(view.getContext()).unbindPhone(view.phone, view.code, view.codeSign, view.timeout);
        }
        return null;
    }

    protected void handleResult(String result) {
        // The dialog and keyboard are closed whatever the result.
        if (view.progressDialog != null) {
            view.progressDialog.dismiss();
        }
            // 关闭输入法
            try {
                // A failure to hide the keyboard is only logged.
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            } catch (Exception e) {
                e.printStackTrace();
            }


        // null means no response, or a type other than 1 or 2. The error dialog shown depends on
        // the mode.
        if (result == null) {
            if (view.bindMode) {
                view.showBindPhoneErr();
            } else {
                view.showUnBindPhoneErr();
            }
        } else {
            // 解析json
            try {


                JSONObject obj = new JSONObject(result);
                if (obj.getInt("code") == 0) {
                    if (view.bindMode) {
                        // The session and the user record may be absent when binding; each one
                        // present is updated.
                        if(DalvotorService.session != null) {
                            DalvotorService.session.mobile = view.phone;
                        }
                        if(AccountActivity.currentUser != null) {
                            AccountActivity.currentUser.setMobile(view.phone);
                        }
                        view.showBindPhoneOk(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                view.activity.showView(1010);
                            }
                        });


                    } else {
                        DalvotorService.session.mobile = "";
                        AccountActivity.currentUser.setMobile("");
                        view.showUnBindPhoneOk(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                view.activity.showView(1010);
                            }
                        });

                    }
                    // Stops a running countdown (sending is true while one runs); its reset message
                    // then restores the code-button label. With none running no flag is left for
                    // the next one.
                    view.cancelCountdown = view.sending;//取消倒计时
                    // Flips the mode. After binding, bindMode is true, so unbound is false and the
                    // unbind view is shown. After unbinding, the bind view is shown.
                    BindPhoneView.access$1700(view, !view.bindMode);// 更新状态

                } else {
                    ToastUitl.ToastMessage(view.getContext(), obj.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only reset when a response arrived.
            view.binding = false;

        }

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

    /**
     * 执行之前
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        view.progressDialog = DialogHelper.showProgress(view.getContext(),"",false);
        view.progressDialog.show();
    }

    BindPhoneView$BindPhone(BindPhoneView view) {
        super();
        this.view = view;
    }

    final BindPhoneView view;
}
