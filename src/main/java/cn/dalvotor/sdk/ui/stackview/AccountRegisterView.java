/*
 * Plain account registration screen: submit is bound to command 10, and accountRegister validates
 * the inputs, shows progress and registers with account and password, handing the reply to
 * LoginAnswer.
 */
package cn.dalvotor.sdk.ui.stackview;

import android.app.Activity;
import android.view.View;

import cn.dalvotor.sdk.api.ApiRequester;

/**
 * 账号注册界面
 */
public class AccountRegisterView extends BaseStackView {

    public AccountRegisterView(Activity activity, View.OnClickListener listener) {
        super(activity, listener, "dalvotor_register_account");
        bind("dalvotor_login_submit", 10);
    }

    public void accountRegister(Activity activity) {
        if (check(activity)) {
            showProgress(activity);
            ApiRequester.getInstance(activity).registerByAccount(text(accountEt), text(passwordEt), new LoginAnswer(2));
        }
    }
}
