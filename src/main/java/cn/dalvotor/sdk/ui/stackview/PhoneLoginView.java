/*
 * Phone-code login screen: the constructor binds get-code as 12 and submit as 13, waitCode passes
 * codeButton to requestCode with type 1, and phoneLogin, once check passes, shows progress and
 * sends phone, code, codeSign and timeout2 to registerPhone, answered by LoginAnswer(1).
 */
package cn.dalvotor.sdk.ui.stackview;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import cn.dalvotor.sdk.api.ApiRequester;

/**
 * 手机验证码登录界面
 */
public class PhoneLoginView extends BaseStackView {

    private Button codeButton;

    public PhoneLoginView(Activity activity, View.OnClickListener listener) {
        super(activity, listener, "dalvotor_login_phone");
        codeButton = (Button) bind("dalvotor_login_phone_get_code", 12);
        bind("dalvotor_login_submit", 13);
    }

    public void waitCode(Activity activity) {
        requestCode(activity, codeButton, 1);
    }

    public void phoneLogin(Activity activity) {
        if (check(activity)) {
            showProgress(activity);
            ApiRequester.getInstance(activity).registerPhone(text(phoneEt), text(codeEt), codeSign, timeout2,
                    new LoginAnswer(1));
        }
    }
}
