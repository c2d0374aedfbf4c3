/*
 * Shows the account's email binding state and lets the user bind a new address or unbind the
 * current one. refreshView picks the state from AccountActivity.currentUser, and the state methods
 * set the hint, the input and the button text. A click builds a BindEmail AsyncTask: it shows a
 * progress dialog, sends the bind or unbind request off the UI thread, and parses the JSON reply
 * back on the UI thread. The email field carries the address from onClick to the background
 * request. The submitting flag blocks further clicks until the reply has been handled.
 */
package cn.dalvotor.sdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.api.AccountApiRequester;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.ToastUitl;
import cn.dalvotor.sdk.util.Utils;
import cn.kkk.sdk.util.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BindEmailView extends BaseAccountView implements View.OnClickListener {

    private Button bindButton;
    private TextView hintView;
    private EditText emailInput;

    /**
     * Tracks which state is on screen, and so whether a click sends an unbind (true) or a bind
     * (false) request.
     */
    private boolean bound;
    /**
     * Set on click and cleared by handleResult, by a failed address check or by a state reset; any
     * click while it is true is ignored.
     */
    boolean submitting;//正在提交
    /**
     * Passed to BindEmail as its only parameter, where 1 calls bindMail and 2 calls unbindMail.
     */
    private int requestType = 0;// 1代表绑定邮箱,2代表解绑邮箱
    /**
     * Written on the UI thread before the task starts and read by sendRequest on the background
     * thread.
     */
    String email;

    public BindEmailView(Context context) {
        super(context);
        initViews(context);
    }

    public BindEmailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BindEmailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * 初始化界面
     */
    private void showUnboundState() {
        bound = false;
        submitting = false;

        hintView.setText("绑定邮箱可提升账号安全等级\n请输入提示进行验证绑定");

        // Cleared and enabled so the user can type the address to bind.
        emailInput.setText("");
        emailInput.setEnabled(true);
        bindButton.setText("绑定邮箱");
    }

    private void initViews(Context context) {
        // The layout and view ids are looked up by name at run time, so the host package must
        // contain resources with exactly these names.
        LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("dalvotor_bound_mail", "layout", getContext().getPackageName()), this);

        bindButton = (Button) findViewById(getResources().getIdentifier("dalvotor_btn_bind_email", "id", getContext().getPackageName()));
        hintView = (TextView) findViewById(getResources().getIdentifier("dalvotor_hint", "id", getContext().getPackageName()));
        emailInput = (EditText) findViewById(getResources().getIdentifier("dalvotor_et_email", "id", getContext().getPackageName()));

        bindButton.setOnClickListener(this);

        // Must follow the findViewById calls, because both state methods write to these views.
        refreshView();
    }

    /**
     * 更新状态
     *
     * @param unbound true代表未绑定邮箱
     */
    private void updateState(boolean unbound) {
        if (unbound) {
            showUnboundState();
        } else {
            showBoundState();
        }
    }

    /**
     * 绑定邮箱界面初始化
     */
    private void showBoundState() {
        bound = true;
        submitting = false;

        hintView.setText("您的账号已绑定邮箱\n解除绑定会降低账户的安全等级");

        emailInput.setText(StrUtil.getDisplayEmail(AccountActivity.currentUser.getEmail()));
        // Disabled because an unbind sends no address from this field; the shown text is only for
        // display.
        emailInput.setEnabled(false);
        bindButton.setText("解除绑定");
    }

    @Override
    public void onClick(View v) {
        if (v == bindButton) {
            // A second tap while a request is pending does nothing.
            if (submitting) {
                return;
            }
            submitting = true;
            if (bound) {
                // 执行解除绑定操作
                email = AccountActivity.currentUser.getEmail();
                // The stored address is kept in email, so the unbind path never reads the text
                // field.
                requestType = 2;
                BindEmail bindEmail = new BindEmail(this);//解除绑定邮箱
                bindEmail.execute(requestType);

            } else {
                // 执行绑定邮箱操作
                email = emailInput.getText().toString();
                // A bad address sends no request, and submitting is cleared so the user can
                // correct it and tap again.
                if (!Utils.emailValidation(email)) {//邮箱不正确
                    ToastUitl.ToastMessage(getContext(), "邮箱格式不正确");
                    submitting = false;
                    return;
                }
                requestType = 1;
                BindEmail bindEmail = new BindEmail(this);//绑定邮箱
                bindEmail.execute(requestType);
            }
        }
    }

    @Override
    public void refreshView() {
        // A missing user and an empty stored email both count as unbound.
        if (AccountActivity.currentUser == null || TextUtils.isEmpty(AccountActivity.currentUser.getEmail())) {
            updateState(true);
        } else {
            updateState(false);
        }
    }

    /**
     * Static, so it keeps the view only through the explicit view field set in its constructor.
     */
    static class BindEmail extends AsyncTask<Integer, Integer, String> {

        /**
         * 执行之前
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored on the view so that handleResult can dismiss it once the reply
            // arrives.
            view.progressDialog = DialogHelper.showProgress(view.getContext(), "", false);
            view.progressDialog.show();
        }

        /**
         * 在后台执行异步任务
         *
         * @param types 请求类型，1为绑定，2为解绑
         */
        @Override
        protected String doInBackground(Integer... types) {
            // Runs off the UI thread and returns the raw reply string, or null for an unknown
            // type.
            return sendRequest(types);
        }

        /**
         * 后台执行结束，在界面上处理结果
         *
         * @param result 服务器返回结果
         */
        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String sendRequest(Integer... types) {
            if (types[0] == 1) {
                // Bind sends the address from the view with bindMail. Any type other than 1
                // or 2 returns null, which is reported as an error.
                return AccountApiRequester.getInstance(view.getContext()).bindMail(view.email);
            } else if (types[0] == 2) {
                return AccountApiRequester.getInstance(view.getContext()).unbindMail();
            }
            return null;
        }

        protected void handleResult(String result) {
            // Cleared before any other step, so every outcome of the request, error or not,
            // re-enables the button.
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
                    // For example {"code":0,"msg":""} calls showBindEmailDialogOk(null),
                    // {"code":0,"msg":"x"} toasts x, and any other code toasts its msg. The
                    // keyboard is hidden only when the code is 0.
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

        BindEmail(BindEmailView view) {
            super();
            this.view = view;
        }

        final BindEmailView view;
    }
}
