/*
 * Real-name registration screen: its submit button is bound to command 17, and realNameRegister
 * validates the account, password, name and id number fields before sending them with a
 * LoginAnswer(2) callback.
 */
package cn.dalvotor.sdk.ui.stackview;

import android.app.Activity;
import android.view.View;

import cn.dalvotor.sdk.api.ApiRequester;

/**
 * 账号实名注册界面
 */
public class AccountRealNameRegisterView extends BaseStackView {

    public AccountRealNameRegisterView(Activity activity, View.OnClickListener listener) {
        super(activity, listener, "dalvotor_register_real_name_account");
        bind("dalvotor_login_submit", 17);
    }

    public void realNameRegister(Activity activity) {
        if (check(activity)) {
            showProgress(activity);
            ApiRequester.getInstance(activity).registerByAccountWithRealName(text(accountEt), text(passwordEt), text(nameEt),
                    text(idEt), new LoginAnswer(2));
        }
    }
}
