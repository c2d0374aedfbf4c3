/*
 * Real-name step during login: addRealName checks the name and id inputs, submits them with
 * realNameType and the session id, and on an accepted answer updates the shared
 * DalvotorService.session, saves it, reports the age to common3KCallBack when one is set, and
 * finishes the login through notifyLoginSuccess.
 */
package cn.dalvotor.sdk.ui.stackview;

import android.app.Activity;
import android.view.View;

import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.api.ApiRequester;
import cn.dalvotor.sdk.api.ResultCallback;
import cn.dalvotor.sdk.entry.Session;

import org.json.JSONObject;

/**
 * 登录时的实名认证界面
 */
public class RealNameView extends BaseStackView {

    /**
     * 提交时的pos: 1 登录界面实名
     */
    public int realNameType;

    public RealNameView(Activity activity, View.OnClickListener listener) {
        super(activity, listener, "dalvotor_login_real_name");
        bind("dalvotor_login_submit", 21);
        bind("dalvotor_login_real_name_back", 23);
    }

    public void addRealName(final Activity activity) {
        // Invalid input stops here, before any progress dialog or request.
        if (!check(activity)) {
            return;
        }
        // The session is read once; the callback later writes to this same object.
        final Session s = DalvotorService.session;
        showProgress(activity);
        ApiRequester.getInstance(activity).submitRealName(realNameType, s.sessionId, text(nameEt), text(idEt),
                new ResultCallback() {
                    @Override
                    public void onFinish(String result) {
                        // A null from checkResult ends the callback with realNameStatus and age
                        // untouched.
                        if (checkResult(activity, result) == null) {
                            return;
                        }
                        s.realNameStatus = 1;
                        JSONObject data = data(activity, result);
                        // Without an age in the data, the previous s.age is kept and still
                        // reported below.
                        if (data.has("age")) {
                            s.age = data.optInt("age");
                        }
                        // Saved before the game callback and the login notification run.
                        ApiRequester.getInstance(activity).persistSession(s);
                        if (DalvotorService.common3KCallBack != null) {
                            DalvotorService.common3KCallBack.realNameOnFinish(s.age);
                        }
                        notifyLoginSuccess(activity, listener);
                    }
                });
    }
}
