/*
 * Base RelativeLayout for account-center pages. AccountActivity hands itself in through
 * setActivity, and its refreshView calls run whatever RefreshCallback a page registered. The other
 * methods build BaseHintDialog popups for operation results: success versions take a listener that
 * runs after the dialog closes, while failure versions pass null so the button only closes it. The
 * email version also updates AccountActivity.currentUser and refreshes the page before showing.
 */
package cn.dalvotor.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.dalvotor.sdk.AccountActivity;

/**
 * 账户中心各页面的基类. AccountActivity.pushView2Stack 通过 setActivity 交给页面自己.
 * 结果弹框: 点击按钮先关闭弹框, 再执行传入的监听, 监听为null时只关闭.
 */
public class BaseAccountView extends RelativeLayout {

    AccountActivity accountActivity;

    Dialog progressDialog;

    /**
     * Null until setRefreshCallback is called, and refreshView then does nothing.
     */
    private RefreshCallback refreshCallback;

    public BaseAccountView(Context context) {
        super(context);
    }

    public BaseAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAccountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setActivity(AccountActivity activity) {
        this.accountActivity = activity;
    }

    /**
     * 页面重新显示时由 AccountActivity 调用.
     */
    public void refreshView() {
        if (refreshCallback != null) {
            refreshCallback.onRefresh();
        }
    }

    /**
     * Package-private, so only pages in this package can register; a later call replaces the
     * earlier callback.
     */
    void setRefreshCallback(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    /**
     * 单按钮的结果弹框.
     */
    BaseHintDialog showHint(String title, String content, OnClickListener listener) {
        BaseHintDialog dialog = new BaseHintDialog(getContext());
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setAction("确定");
        dialog.setActionClick(listener);
        // Shown before it is returned, so callers can keep it and dismiss it early.
        dialog.show();
        return dialog;
    }

    /**
     * 邮箱绑定或解绑成功: 记下新的邮箱(解绑后为空)并刷新页面.
     */
    public void showBindEmailDialogOk(OnClickListener listener) {
        // Chooses by the current email: a non-empty one means this was an unbind, so it is
        // cleared; an empty one means a bind, so the page's entered email is stored.
        boolean bound = !TextUtils.isEmpty(AccountActivity.currentUser.getEmail());
        // The cast to BindEmailView runs only on the bind path; from any other page class it
        // throws ClassCastException.
        AccountActivity.currentUser.setEmail(bound ? "" : ((BindEmailView) this).email);
        // Refreshes before the popup appears, so the page behind it already shows the new state.
        refreshView();
        showHint(bound ? "解绑成功" : "绑定成功", bound ? "邮箱已解除绑定" : "邮箱绑定成功", listener);
    }

    public void showBindPhoneOk(OnClickListener listener) {
        showHint("绑定成功", "手机绑定成功", listener);
    }

    public void showBindPhoneErr() {
        // With a null listener the button only closes the dialog.
        showHint("绑定失败", "手机绑定失败，请稍后重试", null);
    }

    public void showUnBindPhoneOk(OnClickListener listener) {
        showHint("解绑成功", "手机已解除绑定", listener);
    }

    public void showUnBindPhoneErr() {
        showHint("解绑失败", "手机解绑失败，请稍后重试", null);
    }

    /**
     * 解绑手机前的确认, 左边取消, 右边确认.
     */
    public BaseHintDialog showUnBindPhoneHint(String mobile, OnClickListener confirm, OnClickListener cancel) {
        BaseHintDialog dialog = new BaseHintDialog(getContext());
        dialog.setTitle("解绑手机");
        dialog.setContent("确认解除绑定手机 " + mobile + " ？\n解除绑定会降低账户的安全等级");
        // Hides the single button and shows the left/right pair.
        dialog.showBottomAction();
        dialog.setAction("取消", "确认解绑");
        // Takes left then right, so cancel goes on the left and confirm on the right, the reverse
        // of this method's parameter order.
        dialog.setBottomActionClick(cancel, confirm);
        dialog.show();
        return dialog;
    }

    public void showRealNameErr() {
        showHint("认证失败", "实名认证失败，请稍后重试", null);
    }

    public void showRechargeLimitOk(OnClickListener listener) {
        showHint("设置成功", "充值限额设置成功", listener);
    }

    public void showRechargeLimitErr() {
        showHint("设置失败", "充值限额设置失败，请稍后重试", null);
    }

    public void showPasswordLengthShort() {
        showHint("提示", "密码长度不能少于6位", null);
    }

    public void showUpdatePwdOk(OnClickListener listener) {
        showHint("修改成功", "密码修改成功，请牢记新密码", listener);
    }

    public void showUpdatePwdErr() {
        showHint("修改失败", "密码修改失败，请稍后重试", null);
    }

    public void showUpdatePwdErr(String msg) {
        // Shows the given message in place of the fixed failure text.
        showHint("修改失败", msg, null);
    }

    public void showEmailDialogOk() {
        showHint("邮件已发送", "重置密码的邮件已发送到您绑定的邮箱，请查收", null);
    }
}
