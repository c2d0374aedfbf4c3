package cn.dalvotor.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.Logger;
import cn.dalvotor.sdk.util.ToastUitl;
import cn.dalvotor.sdk.util.Utils;

/**
 * 绑定手机视图
 */
public class BindPhoneView extends BaseAccountView implements View.OnClickListener {

    private Button bindButton;// 绑定按钮
    Button getCodeButton;// 发送验证码按钮
    Button getCodeUnbindButton;// 解绑的获取验证码
    private EditText phoneInput;// 手机号码输入
    private EditText codeInput;// 验证码输入
    private TextView hintView;// 提示
    /**
     * Set by showBindState and showUnbindState. It picks which request the bind button sends and
     * which error dialog appears.
     */
    boolean bindMode;// true为绑定模式，false为解绑模式

    String phone, code;// 手机号码
    /**
     * True from startRequest until the send-code thread finishes, including its 60-second
     * countdown. The code buttons ignore clicks for that whole time.
     */
    boolean sending;// 正在发送验证码
    boolean binding;// 正在绑定
    /**
     * codeSign and timeout come from the last successful send-code response and are sent back with
     * bind or unbind. They stay null if no code was requested.
     */
    String codeSign;
    String timeout;
    AccountActivity activity;
    int pageType = 0;
    /**
     * Set by the bind task on success. The countdown thread checks it once per second, resets the
     * button label and clears it.
     */
    boolean cancelCountdown;//是否取消倒计时
    Dialog progressDialog;//dialog

    /**
     * Created on the thread that builds the view, so messages posted by the countdown thread are
     * handled there.
     */
    Handler handler = new BindPhoneView$1(this);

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
        // Checked before validation, so a running countdown cannot be restarted.
        if (sending) {
            return;
        }
        String phone = phoneInput.getText().toString();
        // In unbind mode the field is disabled and holds the stored mobile, so this validates that
        // number.
        if (!isPhoneValid(phone)) {
            ToastUitl.ToastMessage(getContext(), "手机号码不正确");
            return;
        }
        // Only unbinding asks for confirmation before a code is requested.
        if (type == 2) {//解绑手机 解绑的时候加验证 其他不加
            unbindConfirmDialog = showUnBindPhoneHint(
                    AccountActivity.currentUser.getDisplayMobile(),
                    new OnClickListener() {//确认按钮的监听
                        @Override
                        public void onClick(View view) {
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
     * Kept as a field so the dialog's own button listeners can dismiss it once it has been
     * assigned.
     */
    BaseHintDialog unbindConfirmDialog;

    final void startRequest(final int type, final String phone) {
        // Cleared in the worker thread's finally block, not here.
        sending = true;
        progressDialog = DialogHelper.showProgress(getContext(),"",false);
        progressDialog.show();
        // The worker sends the code request, then runs the countdown on its own thread.
        new Thread(new BindPhoneView$4(this, type, phone)).start();
    }

    /**
     * 初始化布局
     */
    private void initViews(Context context) {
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
        phoneInput.setText(AccountActivity.currentUser.getMobile());
        phoneInput.setEnabled(false);

        getCodeUnbindButton.setText("获取验证码");

        getCodeButton.setVisibility(View.GONE);
        getCodeUnbindButton.setVisibility(View.VISIBLE);
    }

    /**
     * Static bridge that lets the bind task switch modes. Passing true shows bind mode.
     */
    static void access$1700(BindPhoneView view, boolean unbound) {
        view.updateState(unbound);
    }

    @Override
    public void onClick(View v) {
        if (v == bindButton) {
            phone = phoneInput.getText().toString();
            code = codeInput.getText().toString();

            // Both phone and code must be present. The task reads codeSign and timeout from this
            // view's fields.
            if (!isPhoneValid(phone)) {
                ToastUitl.ToastMessage(getContext(), "手机号码不正确");
            } else {
                if (!TextUtils.isEmpty(code)) {
                    binding = true;
                    if (bindMode) {
                        // 执行绑定手机操作
                        BindPhoneView$BindPhone bindPhone = new BindPhoneView$BindPhone(this);//绑定手机
                        bindPhone.execute(1);

                    } else {
                        // 执行解除绑定操作
                        BindPhoneView$BindPhone bindPhone = new BindPhoneView$BindPhone(this);//解除绑定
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
}
