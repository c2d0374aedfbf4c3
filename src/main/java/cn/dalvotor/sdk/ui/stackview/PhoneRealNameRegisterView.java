/*
 * Phone registration with real name: get-code is bound as 12 and submit as 18, waitCode requests a
 * code with type 2, and realNameRegister, once check passes, shows progress and sends phone, code,
 * codeSign, timeout2, name and id number to registerByPhoneWithRealName, answered by
 * LoginAnswer(3).
 */
package cn.dalvotor.sdk.ui.stackview;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import cn.dalvotor.sdk.api.ApiRequester;

/**
 * 手机实名注册界面
 */
public class PhoneRealNameRegisterView extends BaseStackView {

    private Button codeButton;

    public PhoneRealNameRegisterView(Activity activity, View.OnClickListener listener) {
        super(activity, listener, "dalvotor_register_real_name_phone");
        codeButton = (Button) bind("dalvotor_register_real_name_phone_get_code", 12);
        bind("dalvotor_login_submit", 18);
    }

    public void waitCode(Activity activity) {
        requestCode(activity, codeButton, 2);
    }

    public void realNameRegister(Activity activity) {
        if (check(activity)) {
            showProgress(activity);
            ApiRequester.getInstance(activity).registerByPhoneWithRealName(text(phoneEt), text(codeEt), codeSign,
                    timeout2, text(nameEt), text(idEt), new LoginAnswer(3));
        }
    }
}
