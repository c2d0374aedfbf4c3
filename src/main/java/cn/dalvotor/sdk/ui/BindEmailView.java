package cn.dalvotor.sdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.util.ToastUitl;
import cn.dalvotor.sdk.util.Utils;
import cn.kkk.sdk.util.StrUtil;

/**
 * Email binding page. It switches between bind and unbind modes depending on whether the current
 * user has an email.
 */
public class BindEmailView extends BaseAccountView implements View.OnClickListener {

    private Button bindButton;
    private TextView hintView;
    private EditText emailInput;

    /**
     * Mirrors the mode last drawn. onClick uses it to decide whether a click binds or unbinds.
     */
    private boolean bound;
    /**
     * Set on click to block duplicate requests. It is cleared by either show*State method, by a
     * failed format check, or when the task's result arrives.
     */
    boolean submitting;//正在提交
    private int requestType = 0;// 1代表绑定邮箱,2代表解绑邮箱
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
        // Clearing submitting here means any refresh also releases the click guard.
        bound = false;
        submitting = false;

        hintView.setText("绑定邮箱可提升账号安全等级\n请输入提示进行验证绑定");

        emailInput.setText("");
        emailInput.setEnabled(true);
        bindButton.setText("绑定邮箱");
    }

    private void initViews(Context context) {
        LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("dalvotor_bound_mail", "layout", getContext().getPackageName()), this);

        bindButton = (Button) findViewById(getResources().getIdentifier("dalvotor_btn_bind_email", "id", getContext().getPackageName()));
        hintView = (TextView) findViewById(getResources().getIdentifier("dalvotor_hint", "id", getContext().getPackageName()));
        emailInput = (EditText) findViewById(getResources().getIdentifier("dalvotor_et_email", "id", getContext().getPackageName()));

        bindButton.setOnClickListener(this);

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

        // Only reached when currentUser has a non-empty email (see refreshView). The field is
        // disabled, so unbinding uses the stored address, not typed text.
        emailInput.setText("" + StrUtil.getDisplayEmail(AccountActivity.currentUser.getEmail()));
        emailInput.setEnabled(false);
        bindButton.setText("解除绑定");
    }

    @Override
    public void onClick(View v) {
        if (v == bindButton) {
            if (submitting) {
                return;
            }
            submitting = true;
            if (bound) {
                // 执行解除绑定操作
                email = AccountActivity.currentUser.getEmail();
                // Only the bind request sends the address held in email; unbind sends none.
                requestType = 2;
                BindEmailView$BindEmail bindEmail = new BindEmailView$BindEmail(this);//解除绑定邮箱
                bindEmail.execute(requestType);

            } else {
                // 执行绑定邮箱操作
                email = emailInput.getText().toString();
                if (!Utils.emailValidation(email)) {//邮箱不正确
                    ToastUitl.ToastMessage(getContext(), "邮箱格式不正确");
                    // No task was started, so the guard has to be released here.
                    submitting = false;
                    return;
                }
                requestType = 1;
                BindEmailView$BindEmail bindEmail = new BindEmailView$BindEmail(this);//绑定邮箱
                bindEmail.execute(requestType);
            }
        }
    }

    @Override
    public void refreshView() {
        // A null user or an empty email both count as unbound. This also keeps showBoundState from
        // reading a null user.
        if (AccountActivity.currentUser == null || TextUtils.isEmpty(AccountActivity.currentUser.getEmail())) {
            updateState(true);
        } else {
            updateState(false);
        }
    }
}
