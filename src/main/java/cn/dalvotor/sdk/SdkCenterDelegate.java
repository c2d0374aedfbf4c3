/*
 * Carries out the SDK's public actions by updating DalvotorService's static state and starting the
 * login, account and web activities. Payment runs through a chain of checks: login, then an
 * optional real-name dialog, then an optional charge limit dialog, where each continue button
 * leads to the next step and finally to the web payment page. The floating icon is a single
 * ImageView kept in a field and attached to the decor view of the current activity; it is rebuilt
 * when the resumed activity changes. activity is updated by init, the login calls and
 * controlFlowView, and cleared by release, while initInfo holds the icon position from init.
 */
package cn.dalvotor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.dalvotor.sdk.api.AnimationCallBack;
import cn.dalvotor.sdk.api.ApiUrls;
import cn.dalvotor.sdk.api.Common3KCallBack;
import cn.dalvotor.sdk.api.ExitCallBack;
import cn.dalvotor.sdk.api.InitCallBack;
import cn.dalvotor.sdk.api.LoginCallBack;
import cn.dalvotor.sdk.entry.DalvotorPayInfo;
import cn.dalvotor.sdk.entry.GowaninitInfo;
import cn.dalvotor.sdk.entry.LoginConfig;
import cn.dalvotor.sdk.entry.RoleData;
import cn.dalvotor.sdk.entry.Session;
import cn.dalvotor.sdk.util.DeviceIdStore;
import cn.dalvotor.sdk.util.Logger;
import cn.dalvotor.sdk.util.ResourceUtil;
import cn.dalvotor.sdk.util.ToastUitl;

import java.io.File;

/**
 * SdkCenterManger 各操作的实现
 */
class SdkCenterDelegate {

    /**
     * 最近一次传入的游戏界面, 悬浮图标创建在它上面
     */
    private Activity activity;

    /**
     * Supplies the icon position; before init it is null and the icon goes to the top-left corner.
     */
    private GowaninitInfo initInfo;

    /**
     * At most one icon exists, because createFloatView removes the previous one first.
     */
    private ImageView floatView;

    void init(Activity activity, GowaninitInfo info, InitCallBack initCallBack) {
        this.activity = activity;
        this.initInfo = info;
        if (floatView != null) {
            // 游戏界面 onResume 时图标已显示(还没有位置): 移到设定的位置
            int visibility = floatView.getVisibility();
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // Rebuilding discards the old view, so its visibility is saved first and then
            // reapplied to the new one.
            createFloatView(new int[]{dm.widthPixels, dm.heightPixels});
            floatView.setVisibility(visibility);
        }
        // The test server switch is set before DalvotorService.init, so init already sees the
        // chosen server.
        ApiUrls.setUseTestServer(info.isTestEnvironment());
        DalvotorService.init(true, activity, info.getFromId(), info.getGameId(), initCallBack);
    }

    void setDebuggable(boolean debuggable) {
        Logger.DEBUG = debuggable;
    }

    void setCommon3KSdkCallBack(Common3KCallBack common3KCallBack) {
        DalvotorService.common3KCallBack = common3KCallBack;
    }

    void sendExtendDataRoleCreate(Activity activity, RoleData roleData) {
        // Role creation and role login both only store the role, replacing any earlier one;
        // nothing is sent from here.
        DalvotorService.roleData = roleData;
    }

    void submitExtendDataRoleLogin(Activity activity, RoleData roleData) {
        DalvotorService.roleData = roleData;
    }

    void showLoginView(Activity activity, LoginCallBack loginCallBack) {
        startLogin(activity, loginCallBack, 0);
    }

    /**
     * 重新登录: 总是显示账号登录界面
     */
    void showReloginView(Activity activity, LoginCallBack loginCallBack) {
        // Login state is cleared and the icon hidden before the login screen opens.
        DalvotorService.loggedIn = false;
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
        startLogin(activity, loginCallBack, 1);
    }

    private void startLogin(Activity activity, LoginCallBack loginCallBack, int type) {
        this.activity = activity;
        // The callback is stored before the config check, so it replaces any earlier one even when
        // only the toast appears.
        DalvotorService.loginCallBack = loginCallBack;
        // A null loginConfig means init has not completed with a usable config; the user gets a
        // toast and nothing opens.
        if (DalvotorService.loginConfig == null) {
            ToastUitl.ToastMessage(activity, "初始化未完成, 请稍后再试");
            return;
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        // type is 0 when called from showLoginView and 1 when called from showReloginView.
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    void showExitView(Activity activity, final ExitCallBack exitCallBack) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The positive button reports code 0 and the negative one code 2; because the
                // dialog is not cancelable, the user has to press a button to close it.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    exitCallBack.onFinish("退出游戏", 0);
                } else {
                    exitCallBack.onFinish("继续游戏", 2);
                }
            }
        };
        new AlertDialog.Builder(activity).setTitle("退出游戏").setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", listener).setNegativeButton("取消", listener)
                .setCancelable(false).show();
    }

    /**
     * 充值: 登录检查, 实名提示, 限额提示, 然后打开支付页
     */
    void showChargeView(final Activity activity, final DalvotorPayInfo payInfo) {
        final Session session = DalvotorService.session;
        // Without onlyPay, a logged-in session is required; with onlyPay and no session, payment
        // opens directly and every check below is skipped.
        if (!payInfo.isOnlyPay() && (!DalvotorService.loggedIn || session == null)) {
            ToastUitl.ToastMessage(activity, "请先登录");
            return;
        }
        if (session == null) {
            pay(activity, payInfo);
            return;
        }
        // 已实名不提示; 否则按实名配置: 1 只能去填写, 2 可继续充值或填写
        int realNameType = session.realNameStatus == 1 ? 0 : session.loginRealNameCfg;
        if (realNameType == 1 || realNameType == 2) {
            SdkCenterManger manager = SdkCenterManger.getInstance();
            // Continue goes on to the limit check with the same session, and the action button
            // opens the real-name page.
            manager.showChargeCheckRealName(activity, realNameType, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkChargeLimit(activity, payInfo, session);
                }
            }, new RealNameActionListener(manager, activity));
        } else {
            checkChargeLimit(activity, payInfo, session);
        }
    }

    /**
     * 限额提示: 未设置限额(0)或本次金额超过限额时, 按 chargeLimitViewCfg 提示
     */
    private void checkChargeLimit(final Activity activity, final DalvotorPayInfo payInfo, Session session) {
        // chargeLimit 0 gives 0; a positive limit that the amount exceeds gives 1; anything else
        // gives -1 and no hint. For example, limit 100 with amount 150 gives 1, amount 50 gives
        // -1, and a negative limit also gives -1.
        int payLimitStatus = session.chargeLimit == 0 ? 0
                : (session.chargeLimit > 0 && payInfo.getAmount() > session.chargeLimit ? 1 : -1);
        int checkType = session.chargeLimitViewCfg;
        // The dialog appears only for checkType 1 or 2 together with status 0 or 1; in every other
        // case payment opens at once.
        if ((checkType == 1 || checkType == 2) && payLimitStatus != -1) {
            SdkCenterManger manager = SdkCenterManger.getInstance();
            manager.showChargeCheck(activity, checkType, payLimitStatus, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pay(activity, payInfo);
                }
            }, new ChargeSettingListener(manager, activity));
        } else {
            pay(activity, payInfo);
        }
    }

    private void pay(Activity activity, DalvotorPayInfo payInfo) {
        SdkCenterManger manager = SdkCenterManger.getInstance();
        // Any hint dialog still open from the checks is closed before the payment page opens.
        if (manager.hintDialog != null) {
            manager.hintDialog.dismiss();
            manager.hintDialog = null;
        }
        Intent intent = new Intent(activity, WebviewPageActivity.class);
        intent.putExtra("webview_url", payInfo.getChargeUrl());
        // Notices open the same web activity with flag 1; payment uses flag 2.
        intent.putExtra("flag", 2);
        activity.startActivity(intent);
    }

    /**
     * 悬浮图标: 可拖动, 点击打开账号中心
     *
     * @param screenSize {宽, 高}
     */
    void createFloatView(int[] screenSize) {
        if (activity == null) {
            return;
        }
        removeFloatView();
        final Activity aty = activity;
        // A 48 dp square; for example, at density 3 it is 144 px.
        int size = (int) (48 * aty.getResources().getDisplayMetrics().density);
        int x = initInfo == null ? 0 : initInfo.getxLocation();
        int y = initInfo == null ? 0 : initInfo.getyLocation();
        // Clamped so the icon stays on screen: with a 1080 px width, a size of 144 and an
        // xLocation of 2000, x becomes 936, and negative results are raised to 0 below.
        x = Math.min(x, screenSize[0] - size);
        y = Math.min(y, screenSize[1] - size);
        floatView = new ImageView(aty);
        floatView.setImageResource(ResourceUtil.getResId(aty, "drawable", "dalvotor_suspend_n"));
        floatView.setX(Math.max(0, x));
        floatView.setY(Math.max(0, y));
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkCenterManger.getInstance().showPersonView(aty);
            }
        });
        // Moves no larger than the system touch slop still count as taps.
        final int touchSlop = ViewConfiguration.get(aty).getScaledTouchSlop();
        floatView.setOnTouchListener(new View.OnTouchListener() {
            float downX, downY, startX, startY;
            boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used, so the offset is not affected by the
                        // view moving under the finger.
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = v.getX();
                        startY = v.getY();
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // Once past the slop, dragging continues even if the finger returns inside
                        // it.
                        if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                            moved = true;
                            v.setX(startX + dx);
                            v.setY(startY + dy);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A touch without a drag becomes a click that opens the account center;
                        // since the listener consumes every event, this is the only path to the
                        // click.
                        if (!moved) {
                            v.performClick();
                        }
                        break;
                }
                return true;
            }
        });
        ((ViewGroup) aty.getWindow().getDecorView()).addView(floatView, new FrameLayout.LayoutParams(size, size));
    }

    /**
     * 显示(游戏界面 onResume)或隐藏(onPause)悬浮图标
     */
    void controlFlowView(Activity activity, boolean isShow) {
        if (!isShow) {
            if (floatView != null) {
                floatView.setVisibility(View.GONE);
            }
            return;
        }
        // Rebuilt when missing or when it belongs to another activity, for example after the game
        // switches screens.
        if (floatView == null || floatView.getContext() != activity) {
            this.activity = activity;
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            createFloatView(new int[]{dm.widthPixels, dm.heightPixels});
        }
        floatView.setVisibility(View.VISIBLE);
    }

    private void removeFloatView() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        // Cleared even when it had no parent, so the next create starts fresh.
        floatView = null;
    }

    /**
     * 闪屏: 额外资源图片(已下载时)淡入 1.5 秒, 结束后回调
     */
    void animation(Activity activity, final AnimationCallBack animationCallBack) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final ImageView splash = new ImageView(activity);
        splash.setBackgroundColor(Color.WHITE);
        // Falls back to the saved config when init has not loaded one yet.
        LoginConfig config = DalvotorService.loginConfig != null ? DalvotorService.loginConfig
                : LoginConfig.parse(DeviceIdStore.readConfig(activity));
        if (config != null && config.getExtraResource() != null) {
            File file = DeviceIdStore.getResourceFile(0, config.getExtraResource().getUrl());
            // Without a downloaded file the splash stays plain white.
            if (file != null && file.exists()) {
                splash.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            }
        }
        decor.addView(splash, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Fades from 30% to full opacity over 1500 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3F, 1.0F);
        alphaAnimation.setDuration(1500);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The splash is removed on a later pass of the UI loop, so the game's callback
                // below runs while the splash is still attached.
                decor.post(new Runnable() {
                    @Override
                    public void run() {
                        decor.removeView(splash);
                    }
                });
                animationCallBack.onFinish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        splash.startAnimation(alphaAnimation);
    }

    /**
     * 注销: 移除悬浮图标, 清除登录状态和平台会话
     */
    void release(Context context) {
        removeFloatView();
        // initInfo is kept, so the icon position survives release; the next controlFlowView
        // supplies a new activity.
        activity = null;
        DalvotorService.loggedIn = false;
        DalvotorService.loginCallBack = null;
        DalvotorService.session = null;
        DalvotorService.roleData = null;
    }
}
