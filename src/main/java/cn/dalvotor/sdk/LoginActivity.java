/*
 * Hosts the login and registration screens as stack views inside one FrameLayout, and showView
 * swaps exactly one of them in at a time. onCreate opens account login when there is no session or
 * when the intent asks for it with type 1, and otherwise opens auto login. Every button reports to
 * onClick through an Integer tag; the switch there either creates a view once and reuses it, or
 * forwards the action to a view that is already built. Real-name results come back through
 * onActivityResult, and WeChat login results come back through onNewIntent.
 */
package cn.dalvotor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.dalvotor.sdk.ui.stackview.AccountLoginView;
import cn.dalvotor.sdk.ui.stackview.AccountRealNameRegisterView;
import cn.dalvotor.sdk.ui.stackview.AccountRegisterView;
import cn.dalvotor.sdk.ui.stackview.AutoLoginView;
import cn.dalvotor.sdk.ui.stackview.BaseStackView;
import cn.dalvotor.sdk.ui.stackview.PhoneLoginView;
import cn.dalvotor.sdk.ui.stackview.PhoneRealNameRegisterView;
import cn.dalvotor.sdk.ui.stackview.PhoneRegisterView;
import cn.dalvotor.sdk.ui.stackview.RealNameView;
import cn.dalvotor.sdk.util.LocalCache;
import cn.dalvotor.sdk.util.Logger;
import cn.dalvotor.sdk.util.ResourceUtil;
import cn.dalvotor.sdk.util.ToastUitl;

public class LoginActivity extends Activity implements View.OnClickListener {

    /**
     * Root of the screen; showView sets it as the content view again each time it switches views.
     */
    private FrameLayout container;
    /**
     * Each stack view is created the first time it is needed and kept for reuse, so its entered
     * state survives switching away and back.
     */
    private PhoneLoginView phoneLoginView;
    private AutoLoginView autoLoginView;
    private AccountLoginView accountLoginView;
    private AccountRegisterView accountRegisterView;
    private AccountRealNameRegisterView accountRealNameRegisterView;
    private PhoneRegisterView phoneRegisterView;
    private PhoneRealNameRegisterView phoneRealNameRegisterView;

    private RealNameView realNameView;

    /**
     * Shared by the real-name result path and by commands 22 and 23.
     */
    private BaseStackView noticeView;

    /**
     * 记录即将展示的View
     */
    private BaseStackView currentView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        // An extra named type equal to 1 forces account login even when a session exists.
        if (DalvotorService.session == null || (getIntent().getIntExtra("type", 0) == 1)) {
            // Uses counter 1, the same counter as command 11.
            recordLogCount(this, 1);
            accountLoginView = new AccountLoginView(this, this);
            showView(accountLoginView);
        } else {
            autoLoginView = new AutoLoginView(this, this);
            showView(autoLoginView);
        }
    }

    /**
     * Increments a per-key counter stored under "log2_" plus the id; for example, a stored value
     * of 4 for id 3 becomes 5 under key log2_3.
     */
    private void recordLogCount(Context context, int logId) {
        // 记录关键log次数
        int count = LocalCache.getInt(context, "log2_" + logId);
        LocalCache.putInt(context, "log2_" + logId, ++count);
    }

    /**
     * 统一隐藏所有的view.并将root view加入到管理容器中，显示到界面。
     * 并记录显示的view
     * @param view
     */
    private void showView(BaseStackView view) {
        // Clearing first keeps only one stack view in the container.
        container.removeAllViews();
        container.addView(view.contentView);
        setContentView(container);
        container.requestFocus();
        currentView = view;
        // Only the auto-login, real-name and notice views get a transparent background.
        if (view == autoLoginView ||
                view == realNameView||
                view == noticeView) {
            container.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A success needs both request code 0 and non-null data; any other combination shows the
        // real-name prompt again.
        if(requestCode == 0 && data != null){
            Logger.d("实名验证成功");
            if (noticeView == null) {
                noticeView = new BaseStackView(this);
            }
            showView(noticeView);
            noticeView.notifyLoginSuccess(this, this);
        }else{
            Logger.d("实名验证失败");
            if (noticeView == null) {
                noticeView = new BaseStackView(this);
            }
            showView(noticeView);
            noticeView.showLoginRealName(this, this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back only cancels the auto-login task; because super.onBackPressed is not called, back
        // never closes this activity.
        if (currentView != null) {
            if (autoLoginView != null && currentView == autoLoginView) {
                autoLoginView.cancelTask();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every clickable view must carry an Integer tag, because unboxing a missing tag throws.
        int cmd = (Integer) v.getTag();
        Intent intent;
        switch (cmd) {
            case 1:
                // 切换账号
                if (autoLoginView != null) {
                    autoLoginView.switchAccount(this);
                }
                break;
            case 2:
                // 切换登录
                recordLogCount(this, 3);
                if (phoneLoginView == null) {
                    phoneLoginView = new PhoneLoginView(this, this);
                }
                showView(phoneLoginView);
                break;
            case 3:
                // 选择账号
                if (accountLoginView != null) {
                    accountLoginView.selectAccount(this);
                }
                break;
            case 4:
                // 一键注册
                recordLogCount(this, 5);
                // Commands 4 and 7 only show a tip from the config, so loginConfig must already be
                // loaded.
                String toastMsg = DalvotorService.loginConfig.getRegisterTip();
                ToastUitl.ToastMessage(this, toastMsg, Toast.LENGTH_LONG);
                break;
            case 5:
                // 登录
                if (accountLoginView != null) {
                    accountLoginView.accountLogin(this);
                }
                break;
            case 6:
                // 账号注册
                recordLogCount(this, 2);
                if (accountRegisterView == null) {
                    accountRegisterView = new AccountRegisterView(this, this);
                }
                showView(accountRegisterView);
                break;
            case 7:
                // 一键注册
                recordLogCount(this, 6);
                toastMsg = DalvotorService.loginConfig.getQuickRegisterTip();
                ToastUitl.ToastMessage(this, toastMsg, Toast.LENGTH_LONG);
                break;
            case 8:
                // 手机注册
                recordLogCount(this, 4);
                if (phoneRegisterView == null) {
                    phoneRegisterView = new PhoneRegisterView(this, this);
                }
                showView(phoneRegisterView);
                break;
            case 9:
                //用户协议
                recordLogCount(this, 7);
                intent = new Intent(this, WebviewPageActivity.class);
                intent.putExtra("webview_url", DalvotorService.loginConfig.getAgreementUrl());
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            case 10:
                // 注册
                if (accountRegisterView != null) {
                    accountRegisterView.accountRegister(this);
                }
                break;
            case 11:
                // 老用户登录
                recordLogCount(this, 1);
                if (accountLoginView == null) {
                    accountLoginView = new AccountLoginView(this, this);
                }
                showView(accountLoginView);
                break;
            case 12:
                // 获取验证码
                int id = v.getId();
                if (id == ResourceUtil.getIdentifier(this, "id", "dalvotor_login_phone_get_code")) {// 快捷登录获取验证吗
                    phoneLoginView.waitCode(this);
                } else if (id == ResourceUtil.getIdentifier(this, "id", "dalvotor_register_phone_get_code")) {// 手机注册获取验证码
                    phoneRegisterView.waitCode(this);
                } else if (id == ResourceUtil.getIdentifier(this, "id", "dalvotor_register_real_name_phone_get_code")) {// 实名注册获取验证码
                    phoneRealNameRegisterView.waitCode(this);
                }
                break;
            case 13:
                // 快捷登录
                if (phoneLoginView != null) {
                    phoneLoginView.phoneLogin(this);
                }
                break;
            case 14:
                // 手机注册
                if (phoneRegisterView != null) {
                    phoneRegisterView.phoneRegister(this);
                }
                break;
            case 15:
                //实名认证注册
                recordLogCount(this, 2);
                if (accountRealNameRegisterView == null) {
                    accountRealNameRegisterView = new AccountRealNameRegisterView(this, this);
                }
                showView(accountRealNameRegisterView);
                break;
            case 16:
                //实名认证注册
                recordLogCount(this, 4);
                if (phoneRealNameRegisterView == null) {
                    phoneRealNameRegisterView = new PhoneRealNameRegisterView(this, this);
                }
                showView(phoneRealNameRegisterView);
                break;
            case 17:
                // 实名认证注册
                if (accountRealNameRegisterView != null) {
                    accountRealNameRegisterView.realNameRegister(this);
                }
                break;
            case 18:
                //实名认证注册
                if (phoneRealNameRegisterView != null) {
                    phoneRealNameRegisterView.realNameRegister(this);
                }
                break;
            case 19:
                if (realNameView == null) {
                    realNameView = new RealNameView(this, this);
                }
                // The type is set before the view is shown, every time command 19 runs.
                realNameView.realNameType = 1;
                showView(realNameView);
                break;
            case 20:
                //实名认证
                AccountActivity.startWithOptions(this, 3, 1, "2");
                break;
            case 21:
                if (realNameView != null) {
                    realNameView.addRealName(this);
                }
                break;

            case 22:
                if (noticeView == null) {
                    noticeView = new BaseStackView(this);
                }
                showView(noticeView);
                noticeView.showLoginNotice(this);
                break;

            case 23:
                if (noticeView == null) {
                    noticeView = new BaseStackView(this);
                }
                showView(noticeView);
                noticeView.showLoginRealName(this, this);
                break;

            case 24:
                //微信登录
                if (accountLoginView != null) {
                    accountLoginView.wxaccountLogin(this);
                }
                break;

            // Opens the privacy URL through the same web page activity and flag as the agreement
            // link in command 9.
            case 91:
                intent = new Intent(this, WebviewPageActivity.class);
                intent.putExtra("webview_url", DalvotorService.loginConfig.getPrivacyUrl());
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Expects a bundle under the key bundle; a non-empty accessTokenResult is passed with
        // userInfoResult to the account login view, which exists only if account login has been
        // shown.
        Bundle bundle = intent.getBundleExtra("bundle");
        if(bundle == null ) return;
        String result = bundle.getString("accessTokenResult");
        if(!TextUtils.isEmpty(result)) {
            accountLoginView.wxResultLogin(this,bundle.getString("accessTokenResult"),bundle.getString("userInfoResult"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
