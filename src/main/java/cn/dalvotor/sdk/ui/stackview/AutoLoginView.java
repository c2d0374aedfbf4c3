/*
 * Shows the saved session's user name, then after 2000 ms logs in on the view's handler with the
 * credentials stored in DalvotorService.session. cancelTask removes the pending login and sets
 * cancelled, so LoginAnswer ignores a reply already in flight; switchAccount does the same and
 * then fires command 11.
 */
package cn.dalvotor.sdk.ui.stackview;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.api.ApiRequester;

/**
 * 自动登录界面: 稍候用保存的会话登录，可取消或切换账号
 */
public class AutoLoginView extends BaseStackView {

    private TextView hintView;

    private Runnable loginTask = new Runnable() {
        @Override
        public void run() {
            ApiRequester.getInstance(activity).loginAccountAsync(DalvotorService.session.userName,
                    DalvotorService.session.password, new LoginAnswer(6));
        }
    };

    public AutoLoginView(Activity activity, View.OnClickListener listener) {
        super(activity, listener, "dalvotor_login_auto");
        hintView = (TextView) find("dalvotor_login_auto_hint");
        // Reads DalvotorService.session directly, so a session must be set before this view is
        // built.
        hintView.setText(DalvotorService.session.userName + " 正在登录...");
        bind("dalvotor_login_auto_switch", 1);
        handler.postDelayed(loginTask, 2000);
    }

    public void cancelTask() {
        cancelled = true;
        handler.removeCallbacks(loginTask);
        hintView.setText("已取消自动登录");
    }

    public void switchAccount(Activity activity) {
        cancelTask();
        fire(11);
    }
}
