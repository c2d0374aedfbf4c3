/*
 * Shared base for the login stack screens and, when built with the one-argument constructor, the
 * real-name and notice screen itself. It inflates a layout by name, looks up whichever standard
 * input fields it has, and tags clickable views with Integer commands sent to one listener; fire
 * sends a command without a real view. Subclasses call check, showProgress and an ApiRequester
 * method with a LoginAnswer, which runs checkResult, saves the session and then fires command 23
 * or calls notifyLoginSuccess. requestCode and countDown drive the verification code button and
 * set the codeSign that check later requires.
 */
package cn.dalvotor.sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.SdkCenterManger;
import cn.dalvotor.sdk.api.ApiRequester;
import cn.dalvotor.sdk.api.AccountApiRequester;
import cn.dalvotor.sdk.api.ResultCallback;
import cn.dalvotor.sdk.entry.Session;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.Logger;
import cn.dalvotor.sdk.util.ResourceUtil;
import cn.dalvotor.sdk.util.ToastUitl;
import cn.dalvotor.sdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面的基类，本身是实名提示/通知界面。
 * 按钮的点击带Integer命令号交给LoginActivity处理
 */
public class BaseStackView {

    /**
     * 最近一次获取验证码返回的超时时间，手机登录注册时使用
     */
    public static String timeout2 = "";

    public View contentView;

    protected Activity activity;
    protected View.OnClickListener listener;
    protected EditText accountEt, passwordEt, phoneEt, codeEt, nameEt, idEt;
    /**
     * Set only by a successful requestCode; on screens with a code field, check rejects submission
     * while it is empty.
     */
    protected String codeSign;
    /**
     * 取消后不再处理登录返回(自动登录)
     */
    protected boolean cancelled;
    /**
     * Bound to the constructing thread's Looper, so countdown ticks and the delayed auto-login run
     * on that thread.
     */
    protected Handler handler = new Handler();
    private Dialog progressDialog;

    public BaseStackView(Activity activity) {
        this(activity, null, "dalvotor_login_notice");
    }

    protected BaseStackView(Activity activity, View.OnClickListener listener, String layout) {
        this.activity = activity;
        this.listener = listener;
        contentView = LayoutInflater.from(activity).inflate(ResourceUtil.getResId(activity, "layout", layout), null);
        // Each lookup yields null when the layout lacks that id, and check skips null fields, so
        // one check serves every screen.
        accountEt = (EditText) find("dalvotor_login_account_et");
        passwordEt = (EditText) find("dalvotor_login_password_et");
        phoneEt = (EditText) find("dalvotor_login_phone_et");
        codeEt = (EditText) find("dalvotor_login_code_et");
        nameEt = (EditText) find("dalvotor_login_name_et");
        idEt = (EditText) find("dalvotor_login_id_et");
        // Register links go to commands 15 and 16 instead of 6 and 8 when real-name registration
        // is configured.
        boolean realName = realNameRegister();
        bind("dalvotor_login_back", 11);
        bind("dalvotor_login_agreement", 9);
        bind("dalvotor_login_privacy", 91);
        bind("dalvotor_login_to_register", realName ? 15 : 6);
        bind("dalvotor_login_to_phone_register", realName ? 16 : 8);
    }

    protected View find(String name) {
        return contentView.findViewById(ResourceUtil.getResId(activity, "id", name));
    }

    /**
     * 给按钮设置命令号，点击交给LoginActivity
     */
    protected View bind(String name, int cmd) {
        View v = find(name);
        if (v != null) {
            // The Integer tag is what the listener reads as the command; a view missing from the
            // layout is skipped and null is returned.
            v.setTag(Integer.valueOf(cmd));
            v.setOnClickListener(listener);
        }
        return v;
    }

    /**
     * 向LoginActivity发出命令号
     */
    protected void fire(int cmd) {
        // A throwaway View carries the tag, so the listener sees the command just as from a bound
        // button; listener must be non-null here.
        View v = new View(activity);
        v.setTag(Integer.valueOf(cmd));
        listener.onClick(v);
    }

    /**
     * 注册界面配置为1时使用实名注册界面
     */
    protected boolean realNameRegister() {
        // String.valueOf lets whatever getRegUiCfg returns be compared with "1"; a missing config
        // counts as off.
        return DalvotorService.loginConfig != null
                && "1".equals(String.valueOf(DalvotorService.loginConfig.getRegUiCfg()));
    }

    protected String text(EditText et) {
        return et.getText().toString().trim();
    }

    /**
     * 检查界面上的输入框，为空或格式不对时提示
     */
    protected boolean check(Activity activity) {
        // Tests in a fixed order and reports only the first problem, e.g. with account and
        // password both empty only 请输入账号 is shown.
        String tip = null;
        if (accountEt != null && TextUtils.isEmpty(text(accountEt))) {
            tip = "请输入账号";
        } else if (passwordEt != null && TextUtils.isEmpty(text(passwordEt))) {
            tip = "请输入密码";
        } else if (phoneEt != null && TextUtils.isEmpty(text(phoneEt))) {
            tip = "请输入手机号";
        } else if (codeEt != null && TextUtils.isEmpty(text(codeEt))) {
            tip = "请输入验证码";
        } else if (codeEt != null && TextUtils.isEmpty(codeSign)) {
            tip = "请先获取验证码";
        } else if (nameEt != null && TextUtils.isEmpty(text(nameEt))) {
            tip = "请输入真实姓名";
        } else if (idEt != null && TextUtils.isEmpty(text(idEt))) {
            tip = "请输入身份证号";
        } else if (idEt != null && !Utils.idNumberValidation(text(idEt))) {
            tip = "身份证号不正确";
        }
        if (tip != null) {
            ToastUitl.ToastMessage(activity, tip);
        }
        return tip == null;
    }

    protected void showProgress(Activity activity) {
        // Kept so dismissProgress, which checkResult calls first, can close it when the reply
        // arrives.
        progressDialog = DialogHelper.showProgress(activity, "请稍候...", false);
        progressDialog.show();
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so a second dismiss does nothing.
            progressDialog = null;
        }
    }

    /**
     * 返回码为0时返回结果，否则提示服务端信息
     */
    protected JSONObject checkResult(Activity activity, String result) {
        // Closes the progress dialog on every outcome, success or error.
        dismissProgress();
        if (TextUtils.isEmpty(result)) {
            ToastUitl.ToastMessage(activity, "网络连接失败，请稍后重试");
            return null;
        }
        try {
            JSONObject obj = new JSONObject(result);
            // A missing code defaults to -1, so a reply without one counts as a failure and its
            // msg is toasted.
            if (obj.optInt("code", -1) == 0) {
                return obj;
            }
            ToastUitl.ToastMessage(activity, obj.optString("msg"));
        } catch (JSONException e) {
            ToastUitl.ToastMessage(activity, "数据异常，请稍后重试");
        }
        return null;
    }

    /**
     * 解密返回的data
     */
    protected JSONObject data(Activity activity, String result) {
        // Any exception while parsing gives an empty object, so later optString calls return empty
        // strings.
        try {
            return new JSONObject(AccountApiRequester.getInstance(activity).parseJsonData(result));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * 获取验证码并在按钮上倒计时; 请求中和倒计时中按钮不可用, 不再发送
     *
     * @param pos 1:登录 2:注册
     */
    protected void requestCode(final Activity activity, final Button codeBtn, int pos) {
        // A disabled button means a request or countdown is running, so repeated taps send
        // nothing.
        if (!codeBtn.isEnabled()) {
            return;
        }
        String phone = text(phoneEt);
        if (TextUtils.isEmpty(phone)) {
            ToastUitl.ToastMessage(activity, "请输入手机号");
            return;
        }
        if (!Utils.phoneValidation(phone)) {
            ToastUitl.ToastMessage(activity, "手机号码不正确");
            return;
        }
        // Disabled before the request; re-enabled on failure or when the countdown reaches zero.
        codeBtn.setEnabled(false);
        ApiRequester.getInstance(activity).sendCode(pos, phone, new ResultCallback() {
            @Override
            public void onFinish(String result) {
                if (checkResult(activity, result) == null) {
                    codeBtn.setEnabled(true);
                    return;
                }
                JSONObject data = data(activity, result);
                codeSign = data.optString("code_sign");
                timeout2 = data.optString("timeout");
                // 60 one-second ticks: the button shows 60秒 down to 1秒, and the call with 0
                // re-enables it as 重新获取.
                countDown(codeBtn, 60);
            }
        });
    }

    private void countDown(final Button codeBtn, final int second) {
        if (second <= 0) {
            codeBtn.setEnabled(true);
            codeBtn.setText("重新获取");
            return;
        }
        codeBtn.setText(second + "秒");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countDown(codeBtn, second - 1);
            }
        }, 1000);
    }

    /**
     * 登录注册的返回: 保存会话，需要实名时进入实名提示，否则登录成功
     */
    protected class LoginAnswer implements ResultCallback {
        /**
         * Passed to saveSession together with the reply; each screen supplies its own value.
         */
        final int type;

        protected LoginAnswer(int type) {
            this.type = type;
        }

        @Override
        public void onFinish(String result) {
            // cancelled short-circuits before checkResult, so a cancelled auto-login's reply
            // neither toasts nor saves a session.
            if (cancelled || checkResult(activity, result) == null) {
                return;
            }
            ApiRequester.getInstance(activity).saveSession(type, result);
            Session s = DalvotorService.session;
            // The real-name prompt fires when the config is non-zero and status is anything but 1,
            // e.g. cfg 2 with status 0 fires 23; cfg 0 always goes straight to success.
            if (s.loginRealNameCfg != 0 && s.realNameStatus != 1) {
                fire(23);
            } else {
                notifyLoginSuccess(activity, listener);
            }
        }
    }

    public void notifyLoginSuccess(Activity activity, View.OnClickListener listener) {
        Session s = DalvotorService.session;
        Logger.d("登录成功 uid: " + s.oldId);
        // Sets loggedIn, reports uid, timestamp and sign with code 0 to the registered callback,
        // creates the floating view, then finishes the activity.
        DalvotorService.loggedIn = true;
        if (DalvotorService.loginCallBack != null) {
            DalvotorService.loginCallBack.callback(0, s.oldId, s.timestamp, s.sign, "");
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Screen size passed as {width, height} in pixels.
        SdkCenterManger.getInstance().createFloatView(new int[]{dm.widthPixels, dm.heightPixels});
        activity.finish();
    }

    /**
     * 登录实名提示: 立即认证(19)、前往个人中心认证(20)，配置为2时可暂不认证(22)
     */
    public void showLoginRealName(Activity activity, View.OnClickListener listener) {
        // Replaces the listener so the buttons bound below reach the caller's handler, since this
        // screen may have been built without one.
        this.listener = listener;
        showNotice("实名认证", "根据国家政策要求，游戏用户需使用有效身份证进行实名认证，请完善您的实名信息");
        bind("dalvotor_login_notice_verify", 19).setVisibility(View.VISIBLE);
        bind("dalvotor_login_notice_center", 20).setVisibility(View.VISIBLE);
        // Skip appears only for config 2; any other value leaves just the two verify buttons.
        bind("dalvotor_login_notice_skip", 22).setVisibility(
                DalvotorService.session.loginRealNameCfg == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * 未实名提示，确认后进入游戏
     */
    public void showLoginNotice(final Activity activity) {
        showNotice("温馨提示", "您尚未完成实名认证，根据国家规定，游戏时长和充值将受到限制，可随时在个人中心完成认证");
        View enter = find("dalvotor_login_notice_enter");
        enter.setVisibility(View.VISIBLE);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyLoginSuccess(activity, listener);
            }
        });
    }

    /**
     * Hides all four action buttons first so each caller shows only its own; requires the notice
     * layout, whose ids are used here without null checks.
     */
    private void showNotice(String title, String content) {
        ((TextView) find("dalvotor_login_notice_title")).setText(title);
        ((TextView) find("dalvotor_login_notice_content")).setText(content);
        find("dalvotor_login_notice_verify").setVisibility(View.GONE);
        find("dalvotor_login_notice_center").setVisibility(View.GONE);
        find("dalvotor_login_notice_skip").setVisibility(View.GONE);
        find("dalvotor_login_notice_enter").setVisibility(View.GONE);
    }
}
