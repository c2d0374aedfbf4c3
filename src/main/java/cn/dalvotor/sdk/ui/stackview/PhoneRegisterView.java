/*
 * Phone registration screen: get-code is bound as 12 and submit as 14, waitCode requests a code
 * with type 2 like the real-name variant, and phoneRegister, once check passes, shows progress and
 * sends phone, code, codeSign and timeout2 to registerByPhone, answered by LoginAnswer(3).
 */
package cn.dalvotor.sdk.ui.stackview;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import cn.dalvotor.sdk.api.ApiRequester;

/**
 * 手机注册界面
 */
public class PhoneRegisterView extends BaseStackView {

    private Button codeButton;

    public PhoneRegisterView(Activity activity, View.OnClickListener listener) {
        super(activity, listener, "dalvotor_register_phone");
        codeButton = (Button) bind("dalvotor_register_phone_get_code", 12);
        bind("dalvotor_login_submit", 14);
    }

    public void waitCode(Activity activity) {
        requestCode(activity, codeButton, 2);
    }

    public void phoneRegister(Activity activity) {
        if (check(activity)) {
            showProgress(activity);
            ApiRequester.getInstance(activity).registerByPhone(text(phoneEt), text(codeEt), codeSign, timeout2,
                    new LoginAnswer(3));
        }
    }
}
