/*
 * A lazily created singleton that is the SDK's public entry point. Most calls go straight to one
 * SdkCenterDelegate created with the instance. Account queries read DalvotorService.session
 * directly and return defaults when no one is logged in. The two charge-check methods build hint
 * dialogs and keep at most one in hintDialog, closing the previous dialog before showing a new
 * one.
 */
package cn.dalvotor.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.dalvotor.sdk.api.AnimationCallBack;
import cn.dalvotor.sdk.api.Common3KCallBack;
import cn.dalvotor.sdk.api.ExitCallBack;
import cn.dalvotor.sdk.api.InitCallBack;
import cn.dalvotor.sdk.api.LoginCallBack;
import cn.dalvotor.sdk.entry.DalvotorPayInfo;
import cn.dalvotor.sdk.entry.GowaninitInfo;
import cn.dalvotor.sdk.entry.RoleData;
import cn.dalvotor.sdk.ui.BaseHintDialog;
import cn.dalvotor.sdk.util.ToastUitl;

/**
 * sdk操作接口集合
 */

public class SdkCenterManger {

    /**
     * Created on the first getInstance call; getInstance is synchronized so two threads cannot
     * each create one.
     */
    private static SdkCenterManger instance;

    private SdkCenterDelegate delegate;

    /**
     * 更改相关提示的弹框
     */
    BaseHintDialog hintDialog = null;

    private SdkCenterManger() {
        delegate = new SdkCenterDelegate();
    }

    public static synchronized SdkCenterManger getInstance() {
        if (instance == null) {
            instance = new SdkCenterManger();
        }
        return instance;
    }
    /**
     * 注销方法
     */
    public void DoRelease(Context context) {
        delegate.release(context);
    }
    /**
     * 判断是否实名认证
     *
     * @return
     */
    public boolean isRealName() {
        // Only realNameStatus 1 counts as verified; with no session the answer is false.
        return DalvotorService.session != null && 1 == DalvotorService.session.realNameStatus;
    }

    /**
     * 获取用户注册年龄
     *
     * @return
     */
    public int getUserAge() {
        // Returns 0 when there is no session, so callers cannot tell that case from a stored age
        // of 0.
        if (DalvotorService.session != null) {
            return DalvotorService.session.age;
        }
        return 0;
    }

    /**
     * 获取用户id
     *
     * @return
     */
    public String getUid() {
        // The empty string stands for no logged-in user; otherwise the session's oldId is
        // returned.
        if (DalvotorService.session == null) {
            return "";
        }
        return DalvotorService.session.oldId;
    }

    /**
     * The body is empty, so calling this has no effect.
     */
    public void initPluginInApplication(Context context) {
    }

    public void controlFlowView(Activity aty, boolean isShow) {
        delegate.controlFlowView(aty, isShow);
    }

    public void animation(Activity aty, AnimationCallBack animationCallBack) {
        delegate.animation(aty, animationCallBack);
    }

    public void sendExtendDataRoleCreate(Activity activity, RoleData roleData) {
        delegate.sendExtendDataRoleCreate(activity, roleData);
    }

    public void showloginView(Activity activity, final LoginCallBack loginCallBack) {
        delegate.showLoginView(activity, loginCallBack);
    }

    public void submitExtendDataRoleLogin(Activity activity, RoleData roleData) {
        delegate.submitExtendDataRoleLogin(activity, roleData);
    }

    public void init(Activity activty, GowaninitInfo info, InitCallBack initCallBack) {
        delegate.init(activty, info, initCallBack);
    }

    public void setDebuggable(boolean debuggable) {
        delegate.setDebuggable(debuggable);
    }

    public void showReloginView(Activity activity, final LoginCallBack loginCallBack) {
        delegate.showReloginView(activity, loginCallBack);
    }

    public void showExitView(Activity activity, final ExitCallBack exitCallBack) {
        delegate.showExitView(activity, exitCallBack);
    }

    public void showPersonView(Activity activity) {

        // Both the loggedIn flag and a session are required; otherwise the user only sees a toast.
        if (DalvotorService.loggedIn && DalvotorService.session != null) {
            AccountActivity.start(activity, 3);
        } else {
            ToastUitl.ToastMessage(activity, "请先登录");
        }
    }

    public void showChargeView(Activity activity, DalvotorPayInfo payInfo) {
        delegate.showChargeView(activity, payInfo);
    }

    public void createFloatView(int[] screenSize) {
        delegate.createFloatView(screenSize);
    }

    public void setCommon3KSdkCallBack(Common3KCallBack common3KCallBack) {
        delegate.setCommon3KSdkCallBack(common3KCallBack);
    }

    /**
     * 实名验证
     * @param activity
     * @param checkType 1:只能去填写实名信息 2:可继续充值或填写信息
     * @param continueListener 实名验证失败 继续充值
     * @param editListener 实名验证失败，去认证
     */
    public void showChargeCheckRealName(final Activity activity, int checkType, View.OnClickListener continueListener, View.OnClickListener editListener) {
        // The earlier dialog is dismissed even when the new checkType shows nothing, so checkType
        // 0 simply closes any open hint.
        if (hintDialog != null) {
            hintDialog.dismiss();
            hintDialog = null;
        }

        if (checkType == 0) {
            return;
        }

        // checkType 1 gives one action wired to RealNameActionListener; checkType 2 gives two
        // bottom buttons wired to the caller's listeners; any other value shows nothing.
        if (checkType == 1) {
            hintDialog = new BaseHintDialog(activity);
            hintDialog.setTitle("请完善您的个人信息");
            hintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
            hintDialog.setAction("填写我的实名信息");
            hintDialog.setActionClick(new RealNameActionListener(this, activity));
            hintDialog.show();
        }
        if (checkType == 2) {
            hintDialog = new BaseHintDialog(activity);
            hintDialog.setTitle("请完善您的个人信息");
            hintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
            hintDialog.showBottomAction();
            hintDialog.setAction("继续充值", "填写信息");
            hintDialog.setBottomActionClick(continueListener, editListener);
            hintDialog.show();
        }
    }
    /**
     * 充值限额提示
     *
     * @param checkType 0:不提示 1:只能前往设置 2:可继续充值或前往设置
     * @param payLimitStatus 0:未设置限额 其他:已超过限额
     */
    public void showChargeCheck(Activity activity, int checkType, int payLimitStatus, View.OnClickListener continueListener, View.OnClickListener settingListener) {
        // Same one-dialog rule as the real-name check: the previous hint is always closed before
        // checkType is examined.
        if (hintDialog != null) {
            hintDialog.dismiss();
            hintDialog = null;
        }

        if (checkType == 0) {
            return;
        }

        if (checkType == 1) {
            hintDialog = new BaseHintDialog(activity);

            // payLimitStatus 0 asks the user to set a limit; any other value, for example 2, shows
            // the over-limit text with a close image.
            if (payLimitStatus == 0) {
                hintDialog.setTitle("请设置每日充值限额");
                hintDialog.setContent("根据国家政策要求,游戏账号充值前需对每日充值额度进行限定");
                hintDialog.setAction("前往设置限额");
            } else {
                hintDialog.setTitle("超过充值限额");
                hintDialog.setContent("您的充值总金额已超过您设置的充值限制，建议前往设置中心进行限额修改");
                hintDialog.setAction("调整充值限额");
                hintDialog.showCloseImage();
            }

            hintDialog.setActionClick(new ChargeActionListener(this, activity));
            hintDialog.show();
        }

        if (checkType == 2) {
            hintDialog = new BaseHintDialog(activity);
            // Only the no-limit case uses the caller's two listeners; the over-limit case ignores
            // them and uses ChargeSettingListener.
            if (payLimitStatus == 0) {
                hintDialog.setTitle("请设置每日充值限额");
                hintDialog.setContent("根据国家政策要求,游戏账号充值前需对每日充值额度进行限定");
                hintDialog.setAction("继续充值", "前往设置");

                hintDialog.setBottomActionClick(continueListener, settingListener);
                hintDialog.showBottomAction();
            } else {
                hintDialog.setTitle("超过充值限额");
                hintDialog.setContent("您的充值总金额已超过您设置的充值限制，建议前往设置中心进行限额修改");
                hintDialog.setAction("调整限额设置");
                hintDialog.showCloseImage();
                hintDialog.setActionClick(new ChargeSettingListener(this, activity));
            }
            hintDialog.show();
        }
    }
}
