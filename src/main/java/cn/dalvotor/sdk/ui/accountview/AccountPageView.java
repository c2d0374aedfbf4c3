/*
 * Builds the account-center home screen by inflating layouts looked up by resource name and
 * showing the account and user id from AccountActivity.loginData. It then adds one clickable row
 * and a one-pixel divider for each menu title. Most rows ask the host activity to show a sub-page
 * title, set a heading and push a child view onto its stack; each child is created lazily and then
 * reused. The service row opens a web page instead, and the switch-account row asks for
 * confirmation in a dialog. setActivity must run before any click or goto call, because they all
 * go through the activity field; refreshView keeps the phone row's label in step with the bound
 * phone.
 */
package cn.dalvotor.sdk.ui.accountview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.WebviewPageActivity;
import cn.dalvotor.sdk.ui.BaseAccountView;
import cn.dalvotor.sdk.ui.BaseHintDialog;
import cn.dalvotor.sdk.ui.BindEmailView;
import cn.dalvotor.sdk.ui.BindPhoneView;
import cn.dalvotor.sdk.ui.LoginDeviceView;
import cn.dalvotor.sdk.ui.NoticeView;
import cn.dalvotor.sdk.ui.PasswordAmendView;
import cn.dalvotor.sdk.ui.RealNameView;
import cn.dalvotor.sdk.ui.RechargeLimitView;
import cn.dalvotor.sdk.ui.UserInfoUpdateView;
import cn.dalvotor.sdk.util.ToastUitl;
import cn.dalvotor.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 账户中心首页view
 */
public class AccountPageView extends BaseAccountView implements View.OnClickListener{

    /**
     * Receives each row followed by its divider, so row i sits at child index 2*i and its divider
     * at 2*i+1; for example, row 4 is child 8 and its divider is child 9.
     */
    private LinearLayout itemLayout;

    /**
     * Parallel arrays: itemTitles[i] and itemIcons[i] describe the same row, and i is also the
     * position ItemClick switches on, so reordering either array changes which action a row
     * triggers.
     */
    private String[] itemTitles = null;
    private String[] itemIcons = null;

    /**
     * Maps a row position (boxed as Integer) to that row's title TextView, so refreshView can
     * relabel the phone row without searching the layout.
     */
    private Map itemViews = null;

    private TextView userInfoUpdateTextView; //完善信息

    /**
     * 子view 是否正在显示.
     */
    public boolean isSubView;

    /**
     * Kept as a field so the dialog's button listeners can dismiss it; a new dialog replaces it on
     * every switch-account click.
     */
    BaseHintDialog hintDialog;

    /**
     * Every constructor runs initView, which reads AccountActivity.loginData, so the login data
     * must already be set when this view is built.
     */
    public AccountPageView(Context context) {
        super(context);
        initView(context);
    }

    public AccountPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public AccountPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Stays null until setActivity is called; every goto method and click handler dereferences it.
     */
    AccountActivity activity;

    /**
     * 修改密码的view
     */
    private PasswordAmendView passwordAmendView;

    /**
     * 绑定手机 相关view
     */
    private BindPhoneView bindPhoneView;

    /**
     * 绑定邮箱 相关view
     */
    public BindEmailView bindEmailView;

    /**
     * 绑定邮箱的view是否已创建过.
     */
    public boolean isShowEmailView;

    /**
     * 实名认证 相关view
     */
    private RealNameView realNameView;

    /**
     * 提醒通知 相关view
     */
    private NoticeView noticeView;

    /**
     * 登录设备 相关view
     */
    private LoginDeviceView loginDeviceView;

    /**
     * 完善信息view.
     */
    public UserInfoUpdateView infoUpdateView;

    /**
     * 充值限额
     */
    public RechargeLimitView rechargeLimitView;

    /**
     * 获取充值限额 相关view
     */
    final View getRechargeLimitView(){
        // Built on first request only, so each later visit pushes the same instance.
        if(rechargeLimitView == null){
            rechargeLimitView = new RechargeLimitView(getContext());
        }

        return rechargeLimitView;
    }

    /**
     * 获取修改密码相关view
     */
    final View getPasswordAmendView(){
        if(passwordAmendView == null){
            passwordAmendView = new PasswordAmendView(getContext());
        }
        return passwordAmendView;
    }

    /**
     * 获取绑定手机的view
     */
    final View getBindPhoneView(){
        if(bindPhoneView == null){
            // Captures the activity field as it is when the view is first built; later calls reuse
            // that instance.
            bindPhoneView = new BindPhoneView(getContext(),activity);
        }
        return bindPhoneView;
    }

    /**
     * 获取绑定邮箱相关view
     */
    final View getBindEmailView(){
        if(bindEmailView == null){
            bindEmailView = new BindEmailView(getContext());
            // Set only when the view is first created and never cleared here.
            isShowEmailView = true;
        }
        return bindEmailView;
    }

    /**
     * 获取提醒通知 相关的view
     */
    final View getNoticeView(){
        if(noticeView == null){
            noticeView = new NoticeView(getContext());
        }
        return noticeView;
    }

    /**
     * 获取登录设备 相关view
     */
    final View getLoginDeviceView(){
        if(loginDeviceView == null){
            loginDeviceView = new LoginDeviceView(getContext());
        }
        return loginDeviceView;
    }

    /**
     * 获取完善信息view
     */
    private View getInfoUpdateView(){
        if(infoUpdateView == null){
            infoUpdateView = new UserInfoUpdateView(getContext());
        }
        return infoUpdateView;
    }

    @Override
    public void setActivity(AccountActivity activity) {
        this.activity = activity;

    }

    /**
     * item名字和图标的初始化
     */
    private void initItemNames() {

        // Without login data no titles are set, so initView adds no rows.
        if(AccountActivity.loginData != null){
            itemTitles = new String[] {"修改密码",
                    "绑定手机", "绑定邮箱", "实名认证",
                    "充值限额", "提醒通知",
                    "联系客服", "登录设备","切换账号"};

            itemIcons = new String[] { "dalvotor_icon_updatepwd",
                    "dalvotor_icon_bind_phone", "dalvotor_icon_bind_email", "dalvotor_icon_real_name",
                    "dalvotor_icon_quota", "dalvotor_icon_notice",
                    "dalvotor_icon_service","dalvotor_icon_myphone","dalvotor_icon_switch"};
        }else{
            itemTitles = new String[0];
        }

        // When a phone is bound, the bind-phone title is replaced by the unbind-phone title; with
        // no phone, the titles stay as built.
        if(!TextUtils.isEmpty(AccountActivity.loginData.getPhone())){
            for (int i = 0; i < itemTitles.length; i++) {
                if(itemTitles[i].equals("绑定手机")){
                    itemTitles[i] = "解绑手机";
                }
            }
        }

    }

    private void initView(Context context) {
        // Resources are resolved by name against the host package at runtime, so the layouts and
        // ids must exist under these exact names in the app that embeds this code.
        LayoutInflater.from(context).inflate(getResources().getIdentifier("dalvotor_account_page",
                "layout", context.getPackageName()), this);


        itemLayout = (LinearLayout) findViewById(getResources().getIdentifier("dalvotor_item_layout",
                "id", context.getPackageName()));
        userInfoUpdateTextView = (TextView) findViewById(getResources().getIdentifier("dalvotor_user_info_update",
                "id", context.getPackageName()));

        TextView account = (TextView) findViewById(getResources().getIdentifier("dalvotor_tv_3k_account",
                "id", context.getPackageName()));
        TextView id = (TextView) findViewById(getResources().getIdentifier("dalvotor_tv_3k_id",
                "id", context.getPackageName()));

        final ImageView cat = (ImageView) findViewById(getResources().getIdentifier("dalvotor_cat",
                "id", context.getPackageName()));

        // Long-pressing the image shows a long toast with the channel meta value and, when
        // present, the ad parameters.
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // strs2str is evaluated twice, once for the null test and once for the text; a
                // null result leaves the parameter part empty.
                String strSDKPamars =
                        Utils.strs2str(Utils.initsdkParam(context)) != null ? "广告参数："
                                + Utils
                                .strs2str(Utils.initsdkParam(context)) : "";

                ToastUitl.ToastMessage(context,
                        "包id为：" + Utils
                                .getMeta(context, "DALVOTOR_ChanleId") + " " + strSDKPamars,
                        Toast.LENGTH_LONG);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        };
        cat.setOnLongClickListener(longClickListener);

        userInfoUpdateTextView.setOnClickListener(this);

        account.setText("Gowan账号:" + AccountActivity.loginData.getAccount());
        id.setText("ID:" + AccountActivity.loginData.getUserId());

        initItemNames();

        // The loop index is the array index, the map key, the view tag and the ItemClick position,
        // so all four stay aligned.
        for (int i = 0; i < itemTitles.length; i++) {
            if(itemViews == null){
                itemViews = new HashMap();
            }
            // Inflated with a null parent, so the item root's layout_ attributes are not applied;
            // the row takes default params when added to itemLayout.
            View view = LayoutInflater.from(context).inflate(
                    getResources().getIdentifier("dalvotor_account_page_item",
                            "layout", context.getPackageName()), null);

            TextView title = (TextView) view.findViewById(getResources().getIdentifier("dalvotor_tv_item_name",
                    "id", context.getPackageName()));
            ImageView icon = (ImageView) view.findViewById(getResources().getIdentifier("dalvotor_icon",
                    "id", context.getPackageName()));
            icon.setImageResource(getResources().getIdentifier(itemIcons[i],
                    "drawable", context.getPackageName()));
            title.setText(itemTitles[i]);
            itemViews.put(i,title);
            view.setTag(i);
            view.setOnClickListener(new ItemClick(i));
            itemLayout.addView(view);

            //添加分割线.
            int lineColor = getContext().getResources().getColor(getResources()
                    .getIdentifier("dalvotor_line","color", getContext().getPackageName()));
            View line = new View(context);
            // Full width, exactly one pixel tall.
            line.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, 1));
            line.setBackgroundColor(lineColor);
            itemLayout.addView(line);

            // When the recharge-limit status is 0, the row and its divider are hidden but still
            // occupy their child indexes, which matches gotoRechargeLimitView ignoring status 0.
            if(itemTitles[i].equals("充值限额")){
                if(AccountActivity.loginData.getRechargeLimitStatus() == 0){
                    view.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * 获取实名认证 相关view
     * @param type
     */
    private View getRealNameView(String type) {
        // The type is used only on first creation; for example, after a row click builds the view
        // with null, a later gotoRealNameView("x") returns that same view, still built with null.
        if(realNameView == null){
            realNameView = new RealNameView(getContext(),activity,type);
        }

        return realNameView;

    }

    /**
     * 跳转到限额充值.
     */
    public void gotoRechargeLimitView(){
        // With status 0 the call does nothing: no title change and no push.
        if(AccountActivity.loginData.getRechargeLimitStatus() != 0){
            activity.showSubPageTitle();
            activity.setTitleText("充值限额");
            activity.pushView2Stack(getRechargeLimitView());
        }
    }

    /**
     * 跳转到实名认证.
     * @param type 传给实名认证view的参数
     */
    public void gotoRealNameView(String type){
        activity.showSubPageTitle();
        activity.setTitleText("实名认证");
        activity.pushView2Stack(getRealNameView(type));
    }

    /**
     * 跳转到修改密码.
     */
    public void gotoUpdatePWD(){
        activity.showSubPageTitle();
        activity.setTitleText("修改密码");
        activity.pushView2Stack(getPasswordAmendView());
    }

    /**
     * Dispatches a row click by its fixed position in the title arrays rather than by its label.
     */
    class ItemClick implements View.OnClickListener{


        int position;

        public ItemClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {

            // Position 8 is the switch-account row, which opens a dialog and stays on this page,
            // so it skips the sub-page title.
            if(position != 8){
                activity.showSubPageTitle();
            }

            // Set for every row, including the service and switch-account rows.
            isSubView = true;

            switch (position) {
                case 0: // 修改密码
                    activity.setTitleText("修改密码");
                    activity.pushView2Stack(getPasswordAmendView());

                    break;

                case 1: // 绑定手机
                    // The heading follows the current phone state from loginData, not the row's
                    // displayed label.
                    activity.setTitleText(TextUtils.isEmpty(AccountActivity.loginData.getPhone())?"绑定手机":"解绑手机");
                    activity.pushView2Stack(getBindPhoneView());
                    break;

                case 2: // 绑定邮箱

                    activity.setTitleText("绑定邮箱");
                    activity.pushView2Stack(getBindEmailView());

                    break;

                case 3: //实名认证
                    activity.setTitleText("实名认证");
                    activity.pushView2Stack( getRealNameView(null));
                    break;

                case 4: //充值限额.
                    activity.setTitleText( "充值限额");
                    activity.pushView2Stack(getRechargeLimitView());
                    break;

                case 5: //提醒通知
                    activity.setTitleText( "提醒通知");
                    activity.pushView2Stack( getNoticeView());


                    break;

                case 6: //客服
                    // Without a session, this row only shows the sub-page title and sets
                    // isSubView.
                    if(DalvotorService.session != null) {
                        activity.prepareWebPage();
                        Intent intent = new Intent(activity, WebviewPageActivity.class);
                        intent.putExtra("webview_url", DalvotorService.session.gmUrl);
                        intent.putExtra("flag", 1);
                        // Needed because the intent is started as a new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                    break;

                case 7: //登录设备
                    activity.setTitleText("登录设备");
                    activity.pushView2Stack(getLoginDeviceView());
                    break;

                case 8: //切换账号
                    // Built fresh on each click, replacing the previous dialog in the field.
                    hintDialog = new BaseHintDialog(getContext());
                    hintDialog.setTitle("切换账号提示");
                    hintDialog.setContent("请确认是否退出当前角色" + "\n" + "使用其他账号登录游戏");
                    hintDialog.showBottomAction();

                    hintDialog.setBottomActionClick(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel only closes the dialog and leaves the account as it is.
                            hintDialog.dismiss();

                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm closes the dialog, broadcasts the change-user action and
                            // then finishes the host activity, in that order.
                            hintDialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction("cn.dalvotor.change.user");
                            getContext().sendBroadcast(intent);
                            activity.finish();
                        }
                    });
                    hintDialog.show();

                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onClick(View view) {

        // Compares by identity, since this listener is attached only to the info-update text.
        if(view == userInfoUpdateTextView) {
            activity.setTitleText("完善信息");
            activity.pushView2Stack(getInfoUpdateView());
            // Unlike the row handlers, the sub-page title is shown after the push here.
            activity.showSubPageTitle();
        }
    }

    @Override
    public void refreshView() {
        // Only rows whose label still holds the opposite text change, so repeated calls with the
        // same phone state leave everything as is.
        if(TextUtils.isEmpty(AccountActivity.loginData.getPhone())){
            for (int i = 0; i < itemTitles.length; i++) {
                if(itemTitles[i].equals("解绑手机")){
                    itemTitles[i] = "绑定手机";

                    // The map holds title views only for rows built in initView; without the
                    // guard, a missing entry would pass null to setText.
                    if(itemViews != null && itemViews.containsKey(i)){
                        TextView title = (TextView) itemViews.get(i);
                        title.setText(itemTitles[i]);
                    }
                }
            }

        }else{
            for (int i = 0; i < itemTitles.length; i++) {
                if(itemTitles[i].equals("绑定手机")){
                    itemTitles[i] = "解绑手机";

                    if(itemViews != null && itemViews.containsKey(i)){
                        TextView title = (TextView) itemViews.get(i);
                        title.setText(itemTitles[i]);
                    }
                }
            }
        }


    }

}
