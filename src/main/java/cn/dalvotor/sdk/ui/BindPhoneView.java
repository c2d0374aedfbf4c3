/*
 * Lets the user bind a phone number to the account, or unbind the stored one, with an SMS
 * verification code. A get-code tap starts SendCodeWorker on a new thread. It requests the code,
 * stores code_sign and timeout on the view, and posts a per-second countdown to CountdownHandler,
 * which relabels the code buttons on the thread that built the view. The bind button then runs a
 * BindPhone AsyncTask that sends phone, code, codeSign and timeout. On success it updates the
 * session and the current user and switches the state. The sending and cancelCountdown flags are
 * shared between the UI thread and the worker.
 */
package cn.dalvotor.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.api.AccountApiRequester;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.Logger;
import cn.dalvotor.sdk.util.ToastUitl;
import cn.dalvotor.sdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机视图
 */
public class BindPhoneView extends BaseAccountView implements View.OnClickListener {

    private Button bindButton;// 绑定按钮
    /**
     * Package-private, like the other shared fields, so the static nested worker, handler and task
     * can read and write them through their view reference.
     */
    Button getCodeButton;// 发送验证码按钮
    /**
     * Shown only in unbind mode; showBindState and showUnbindState always leave exactly one of the
     * two code buttons visible.
     */
    Button getCodeUnbindButton;// 解绑的获取验证码
    private EditText phoneInput;// 手机号码输入
    private EditText codeInput;// 验证码输入
    private TextView hintView;// 提示
    /**
     * Chooses the request BindPhone sends (1 bind, 2 unbind), the error and success dialogs it
     * shows, and the state it switches to.
     */
    boolean bindMode;// true为绑定模式，false为解绑模式

    /**
     * Read from the inputs on a bind click and then read by BindPhone's background request.
     */
    String phone, code;// 手机号码
    /**
     * Set by startRequest and cleared in the worker's finally block, so it stays true for the
     * whole 60-second countdown and blocks requestCode for both code buttons.
     */
    boolean sending;// 正在发送验证码
    boolean binding;// 正在绑定
    /**
     * Taken from the data object of the last send-code reply and sent back with the bind or unbind
     * request; they stay null until a code request succeeds.
     */
    String codeSign;
    String timeout;
    /**
     * Set only by the three-argument constructor; the title updates check it for null first.
     */
    AccountActivity activity;
    int pageType = 0;
    /**
     * Set by BindPhone after a success and read and cleared by the worker on its next countdown
     * tick.
     */
    boolean cancelCountdown;//是否取消倒计时
    Dialog progressDialog;//dialog

    /**
     * Built during construction with no Looper argument, so it is tied to the constructing
     * thread's Looper, and messages posted by the worker thread are handled there.
     */
    Handler handler = new CountdownHandler(this);

    public BindPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BindPhoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public BindPhoneView(Context context, AccountActivity activity) {
        super(context);
        this.activity = activity;
        initViews(context);
    }

    /**
     * 初始化界面
     */
    private void showBindState() {
        sending = false;
        Logger.d("初始化绑定视图");
        bindMode = true;

        hintView.setText("绑定手机可提升账户安全等级\n请输入提示进行验证绑定");
        bindButton.setText("绑定手机");
        if (activity != null) {
            activity.setTitleText("绑定手机");
        }

        codeInput.setText("");
        phoneInput.setText("");
        phoneInput.setEnabled(true);

        // Resets the label, because countdown messages overwrite it with seconds.
        getCodeButton.setText("获取验证码");
        getCodeButton.setVisibility(View.VISIBLE);
        getCodeUnbindButton.setVisibility(View.GONE);
    }

    /**
     * 发送验证码
     *
     * @param type 1为绑定 2为解绑
     */
    private void requestCode(int type) {
        Logger.d("点击发送验证码 " + type);
        // While a code request or its countdown is running, both code buttons do nothing.
        if (sending) {
            return;
        }
        String phone = phoneInput.getText().toString();
        // The number is checked in unbind mode too, where the disabled field holds the stored
        // mobile.
        if (!isPhoneValid(phone)) {
            ToastUitl.ToastMessage(getContext(), "手机号码不正确");
            return;
        }
        if (type == 2) {//解绑手机 解绑的时候加验证 其他不加
            // In unbind mode no code is requested until the user confirms; cancel only closes the
            // dialog.
            unbindConfirmDialog = showUnBindPhoneHint(
                    AccountActivity.currentUser.getDisplayMobile(),
                    new OnClickListener() {//确认按钮的监听
                        @Override
                        public void onClick(View view) {
                            // type and phone are captured from requestCode, so the confirmed
                            // request uses the values checked above.
                            startRequest(type, phone);//解绑
                            unbindConfirmDialog.dismiss();
                        }
                    },
                    new OnClickListener() {//取消按钮的监听
                        @Override
                        public void onClick(View view) {
                            unbindConfirmDialog.dismiss();
                        }
                    }
            );
        } else {
            startRequest(type, phone);
        }
    }

    /**
     * Kept in a field so the two listeners, which are built before this dialog exists, can dismiss
     * it.
     */
    BaseHintDialog unbindConfirmDialog;

    final void startRequest(final int type, final String phone) {
        // Set before the thread starts, so a tap made before the worker runs is already ignored.
        sending = true;
        progressDialog = DialogHelper.showProgress(getContext(),"",false);
        progressDialog.show();
        // Each request gets its own thread; the worker is given the type and phone as values and
        // the view for everything else.
        new Thread(new SendCodeWorker(this, type, phone)).start();
    }

    /**
     * 初始化布局
     */
    private void initViews(Context context) {
        // The layout and ids are resolved by name, so the host package must define resources with
        // these names.
        LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("dalvotor_bound_phone", "layout", getContext().getPackageName()), this);

        bindButton = (Button) findViewById(getResources().getIdentifier("dalvotor_btn_bind", "id", getContext().getPackageName()));
        getCodeButton = (Button) findViewById(getResources().getIdentifier("dalvotor_get_code", "id", getContext().getPackageName()));
        getCodeUnbindButton = (Button) findViewById(getResources().getIdentifier("dalvotor_get_code_unbind", "id", getContext().getPackageName()));
        phoneInput = (EditText) findViewById(getResources().getIdentifier("dalvotor_phone_number", "id", getContext().getPackageName()));
        codeInput = (EditText) findViewById(getResources().getIdentifier("dalvotor_et_code", "id", getContext().getPackageName()));
        hintView = (TextView) findViewById(getResources().getIdentifier("dalvotor_hint", "id", getContext().getPackageName()));

        bindButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        getCodeUnbindButton.setOnClickListener(this);

        // 已绑定手机
        if (AccountActivity.currentUser != null && !TextUtils.isEmpty(AccountActivity.currentUser.getMobile())) {
            // A user with a non-empty stored mobile starts in unbind mode; a missing user or an
            // empty mobile starts in bind mode.
            updateState(false);
        } else {
            updateState(true);
        }

    }

    /**
     * 更新状态
     *
     * @param unbound true代表未绑定手机
     */
    private void updateState(boolean unbound) {
        if (unbound) {
            showBindState();
        } else {
            showUnbindState();
        }
    }


    /**
     * 是否手机号码
     */
    private boolean isPhoneValid(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Utils.phoneValidation runs only after the empty check.
        if (!Utils.phoneValidation(phone)) {
            return false;
        }
        return true;
    }


    /**
     * 初始化解绑手机界面
     */
    private void showUnbindState() {
        sending = false;
        Logger.d("初始化解绑视图");
        bindMode = false;

        hintView.setText("您的账号已绑定手机\n解除绑定会降低账户的安全等级");
        bindButton.setText("解除绑定");
        if (activity != null) {
            activity.setTitleText("解绑手机");
        }

        codeInput.setText("");
        // Filled with the stored number and locked, so the unbind code request and the unbind
        // itself both use it.
        phoneInput.setText(AccountActivity.currentUser.getMobile());
        phoneInput.setEnabled(false);

        getCodeUnbindButton.setText("获取验证码");

        getCodeButton.setVisibility(View.GONE);
        getCodeUnbindButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == bindButton) {
            phone = phoneInput.getText().toString();
            code = codeInput.getText().toString();

            // The number is checked first, then the code must be non-empty; either failure toasts
            // and starts no task.
            if (!isPhoneValid(phone)) {
                ToastUitl.ToastMessage(getContext(), "手机号码不正确");
            } else {
                if (!TextUtils.isEmpty(code)) {
                    binding = true;
                    // For example bindMode true runs execute(1), which calls bindPhone; false runs
                    // execute(2), which calls unbindPhone.
                    if (bindMode) {
                        // 执行绑定手机操作
                        BindPhone bindPhone = new BindPhone(this);//绑定手机
                        bindPhone.execute(1);

                    } else {
                        // 执行解除绑定操作
                        BindPhone bindPhone = new BindPhone(this);//解除绑定
                        bindPhone.execute(2);
                    }

                } else {
                    ToastUitl.ToastMessage(getContext(), "验证码不能为空");
                }
            }

        } else if (v == getCodeButton) {
            // 发送验证码
            requestCode(1);
        } else if (v == getCodeUnbindButton) {
            requestCode(2);
        }
    }

    /**
     * Handles message codes from the worker. Codes 1 and 3 carry seconds, or -1 for finished, for
     * the bind and the unbind code button; 2 carries a String to toast; 4 carries the request type
     * whose button label is reset.
     */
    static class CountdownHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // 发送验证码的倒计时
                case 1:
                case 3:
                    // For example what 1 with obj 45 shows "45秒" on getCodeButton; what 3 with obj
                    // -1 shows "重新获取" on getCodeUnbindButton.
                    int sec = (int) msg.obj;
                    if (sec != -1) {
                        if (msg.what == 1) {
                            view.getCodeButton.setText(sec + "秒");
                        } else {
                            view.getCodeUnbindButton.setText(sec + "秒");
                        }

                    } else {
                        if (msg.what == 1) {
                            view.getCodeButton.setText("重新获取");
                        } else {
                            view.getCodeUnbindButton.setText("重新获取");
                        }
                    }
                    break;
                case 2:
                    String hintMessage = (String) msg.obj;
                    ToastUitl.ToastMessage(view.getContext(),hintMessage);
                    break;
                case 4:
                    // A type of 1 resets the bind code button; any other type resets the unbind
                    // one.
                    int type = (int) msg.obj;
                    if (type == 1) {
                        view.getCodeButton.setText("获取验证码");
                    } else {
                        view.getCodeUnbindButton.setText("获取验证码");
                    }

                    break;
            }

        }

        CountdownHandler(BindPhoneView view) {
            super();
            this.view = view;
        }

        final BindPhoneView view;
    }

    static class SendCodeWorker implements Runnable {

        @Override
        public void run() {
            // Gives this worker thread a Looper. Looper.loop below is reached only after a full
            // countdown or a failed request; a non-zero code or a cancel returns first. The looper is
            // quit before it, so loop returns at once and the thread ends.
            Looper.prepare();
            // Maps the view's type to the code type sent to the server: 1 becomes 3, anything else
            // becomes 4.
            int codeType = (requestType == 1 ? 3 : 4);
            String result = AccountApiRequester.getInstance(view.getContext()).sendCode(phone, codeType);
            try {

                // Dismissed before parsing, so a reply that fails to parse still closes the
                // dialog.
                if(view.progressDialog != null){
                    view.progressDialog.dismiss();
                }
                JSONObject obj = new JSONObject(result);
                if (obj.getInt("code") == 0) {
                    // code_sign and timeout come from the reply's data part and are kept on the
                    // view for the later bind or unbind request.
                    String data = AccountApiRequester.getInstance(view.getContext()).parseJsonData(result);
                    JSONObject dataObj = new JSONObject(data);
                    view.codeSign = dataObj.getString("code_sign");
                    view.timeout = dataObj.getString("timeout");
                    // Counts 60 down to 1 with a message and a one-second sleep per step, so the
                    // button shows "60秒" to "1秒" and then, about 60 seconds later, the end
                    // message.
                    for (int i = 60; i > 0; i--) {

                        // Checked at the start of each step, so a cancel takes effect within about
                        // one second.
                        if(view.cancelCountdown){//重置界面
                            Message msg = new Message();
                            msg.what = 4;
                            msg.obj = requestType;
                            view.handler.sendMessage(msg);

                            // Cleared here so that it does not stop the next countdown.
                            view.cancelCountdown = false;
                            return;
                        }

                        Message msg = new Message();
                        if (requestType == 1) {
                            msg.what = 1;
                        } else {
                            msg.what = 3;
                        }
                        msg.obj = i;
                        view.handler.sendMessage(msg);

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    Message msg = new Message();
                    if (requestType == 1) {
                        msg.what = 1;
                    } else {
                        msg.what = 3;
                    }
                    // -1 tells the handler the countdown is over, and it shows "重新获取".
                    msg.obj = -1;
                    view.handler.sendMessage(msg);

                } else {
                    Message msg = new Message();
                    msg.what = 2;
                    // A non-zero code toasts the server's msg; the return skips the Looper calls,
                    // and the finally block still clears sending.
                    msg.obj = obj.getString("msg");
                    view.handler.sendMessage(msg);
                    return;
                }
            } catch (Exception e) {
                // No response (null) or one that fails to parse: tell the user, who can ask again.
                e.printStackTrace();
                view.handler.obtainMessage(2, "获取验证码失败，请稍后重试").sendToTarget();
            } finally {
                // Runs on every path, including the early returns, which lets requestCode run
                // again.
                view.sending = false;
            }
            Looper.myLooper().quit();
            Looper.loop();
        }

        SendCodeWorker(BindPhoneView view, int type, String phone) {
            super();
            this.view = view;
            requestType = type;
            this.phone = phone;
        }

        /**
         * Chooses both the code type sent to the server and which button the countdown messages
         * relabel.
         */
        final int requestType;
        final BindPhoneView view;
        final String phone;
    }

    /**
     * Parameter 1 binds and 2 unbinds; the phone, code and signature values are read from the
     * view.
     */
    static class BindPhone extends AsyncTask<Integer, Integer, String> {

        protected String sendRequest(Integer... types) {
            if (types[0] == 1) {
                // codeSign and timeout come from the last successful code request.
                return AccountApiRequester.getInstance(view.getContext()).bindPhone(view.phone, view.code, view.codeSign, view.timeout);

            } else if (types[0] == 2) {
                return AccountApiRequester.getInstance(view.getContext()).unbindPhone(view.phone, view.code, view.codeSign, view.timeout);
            }
            return null;
        }

        protected void handleResult(String result) {
            // The dialog is dismissed before the reply is examined.
            if (view.progressDialog != null) {
                view.progressDialog.dismiss();
            }
                // 关闭输入法
                try {
                    InputMethodManager imm = (InputMethodManager) view.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            // A null reply shows the error for the current mode, and binding stays set.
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
                        // After a bind, bindMode is true and updateState(false) shows the unbind
                        // state with the mobile just stored; after an unbind it shows an empty
                        // bind state.
                        view.updateState(!view.bindMode);// 更新状态

                    } else {
                        // A non-zero code toasts the server's msg and leaves the state and the
                        // countdown as they are.
                        ToastUitl.ToastMessage(view.getContext(), obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged; the user gets no message.
                    e.printStackTrace();
                }
                view.binding = false;

            }

        }

        /**
         * 在后台执行异步任务
         *
         * @param types 请求类型，1为绑定，2为解绑
         */
        @Override
        protected String doInBackground(Integer... types) {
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

        /**
         * 执行之前
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The new dialog replaces the field that startRequest also uses, so handleResult
            // dismisses this one.
            view.progressDialog = DialogHelper.showProgress(view.getContext(),"",false);
            view.progressDialog.show();
        }

        BindPhone(BindPhoneView view) {
            super();
            this.view = view;
        }

        final BindPhoneView view;
    }
}
