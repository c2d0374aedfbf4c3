/*
 * Holds the SDK's shared state in static fields (login config, user session, init and login flags,
 * callbacks) and the static steps that fill them, inside a Service that cannot be bound.
 * loadLoginConfig drives the start-up path: it parses the stored config and, only when the result
 * code is 0, marks the SDK initialized, downloads any missing resource images, shows the notice
 * and restores a session. downloadResources and showNotice read the static loginConfig, so that
 * field must be assigned before they run. loadSession restores a user from the first cached
 * session, or else from a saved account, which it then stores as a session.
 */
package cn.dalvotor.sdk;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.text.TextUtils;

import cn.dalvotor.sdk.api.ApiRequester;
import cn.dalvotor.sdk.api.Common3KCallBack;
import cn.dalvotor.sdk.api.InitCallBack;
import cn.dalvotor.sdk.api.LoginCallBack;
import cn.dalvotor.sdk.download.FileDownloader;
import cn.dalvotor.sdk.entry.AccountInfo;
import cn.dalvotor.sdk.entry.LoginConfig;
import cn.dalvotor.sdk.entry.NoticeInfo;
import cn.dalvotor.sdk.entry.RoleData;
import cn.dalvotor.sdk.entry.Session;
import cn.dalvotor.sdk.storage.SessionStore;
import cn.dalvotor.sdk.util.DeviceIdStore;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.Logger;

import java.io.File;
import java.util.Timer;

/**
 * 服务
 */

public class DalvotorService extends Service {

    /**
     * Cached parsed config; it stays null until a parse returns code 0, so later callers either
     * get the same object or trigger a new parse.
     */
    public static LoginConfig loginConfig;

    /**
     * Current user; loadSession fills it only while it is still null.
     */
    public static Session session;

    /**
     * Set to true by loadLoginConfig on a successful load; nothing here sets it back to false.
     */
    public static boolean initialized;

    /**
     * Read by SdkCenterManger.showPersonView, which also requires a non-null session before
     * opening the account page.
     */
    public static boolean loggedIn;

    /**
     * Static, so one timer is shared by every instance; onDestroy cancels it through cancelTimer.
     */
    private static Timer timer;

    public static LoginCallBack loginCallBack;

    public static RoleData roleData;

    public static Common3KCallBack common3KCallBack;


    /**
     * Returning null means clients cannot bind, so the service is only usable by being started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The null check covers the case where no timer was ever created.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // The false argument removes foreground status without removing the notification.
        stopForeground(false);
        Logger.d("DalvotorService onDestroy");
        cancelTimer();
        super.onDestroy();
    }

    /**
     * Synchronized so that concurrent first calls parse the config only once; after a successful
     * load every later call returns the cached object without re-reading storage.
     */
    public synchronized static LoginConfig loadLoginConfig(Activity activity) {
        if (loginConfig == null) {
            loginConfig = LoginConfig.parse(DeviceIdStore.readConfig(activity));
            if (loginConfig == null || loginConfig.getCode() != 0) {
                // Clearing the field keeps a failed or non-zero config from being cached, so the
                // next call parses the stored config again.
                loginConfig = null;
                return null;
            } else {
                initialized = true;
                // downloadResources reads DalvotorService.loginConfig rather than a parameter,
                // which is why the field is assigned above first.
                downloadResources(activity);
                showNotice(activity, loginConfig.getNotice());
                loadSession(activity);
                return loginConfig;
            }
        } else {
            return loginConfig;
        }
    }

    /**
     * Does nothing when a session already exists, so an existing login is never replaced by stored
     * data.
     */
    public static void loadSession(Context context) {
        SessionStore sessionStore = SessionStore.getInstance(context);
        if (session == null) {
            // 查找本地缓存的用户
            Session[] sessions = sessionStore.getSessions();
            if (sessions != null && sessions.length > 0) {
                // With several cached sessions, only the one at index 0 is restored.
                session = sessions[0];
            } else {
                // 没有缓存时读取保存的账号
                AccountInfo accountInfo = DeviceIdStore.readAccount(context);
                if (accountInfo != null) {
                    session = new Session();
                    session.userName = accountInfo.getUserName();
                    session.password = accountInfo.getPassword();
                    // Saving the rebuilt session means the next load finds it in the session store
                    // and skips the account fallback.
                    sessionStore.saveSession(session);
                }
            }
        } else {
            Logger.d("init no user");
        }
    }

    /**
     * The request result always goes to InitResultCallBack; when asyncInit is false the caller
     * also gets code 0 immediately, before the request has answered.
     */
    protected static void init(boolean asyncInit, final Activity activity, String fromId, String gameId,
                               InitCallBack initCallBack) {
        ApiRequester.getInstance(activity).init(activity, fromId, gameId,
                new InitResultCallBack(asyncInit, activity, initCallBack));

        if (!asyncInit) {
            initCallBack.callback(0, "初始化成功");
        }
    }

    /**
     * Logs the display first, then picks the image by orientation: portrait uses the portrait URL
     * and any other orientation uses the landscape URL; without an image a text dialog is shown.
     */
    static void showNotice(Activity activity, NoticeInfo noticeInfo) {
        if (noticeInfo == null) {
            return;
        }

        // 记录展示log
        ApiRequester.getInstance(activity).sendNoticeLog(0, noticeInfo.getId(), 0);

        String imageUrl;
        int screenOrientation = activity.getResources().getConfiguration().orientation;
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            imageUrl = noticeInfo.getPortraitImageUrl();
        } else {
            imageUrl = noticeInfo.getLandscapeImageUrl();
        }

        if(!TextUtils.isEmpty(imageUrl)) {
            DialogHelper.showNoticeAdDialog(activity, imageUrl, noticeInfo.getLinkUrl(), noticeInfo.getTitle());
        }else{
            // A link turns the confirm button into a details button; the same flag is passed to
            // the confirm listener.
            boolean btnVisiable = !TextUtils.isEmpty(noticeInfo.getLinkUrl());
            String posbuttonName = btnVisiable ? "查看详情" : "好的, 我知道了";
            DialogHelper.showTipsOnlyNoCancel(activity,
                    noticeInfo.getTitle(), noticeInfo.getContent(), posbuttonName)
                    .setOnConfirmListener(new NoticeConfirmListener(btnVisiable, activity, noticeInfo));
        }
    }

    /**
     * Resource files are indexed from 1 (list position plus one), so the third resource uses index
     * 3 while index 0 is kept for the extra resource; a file is downloaded only when it does not
     * exist locally yet.
     */
    protected static void downloadResources(Context context) {
        if (DalvotorService.loginConfig != null && DalvotorService.loginConfig.getResources() != null) {
            for (int i = 1; i <= DalvotorService.loginConfig.getResources().size(); i++) {
                File portraitFile = DeviceIdStore.getResourceFile(i,
                        DalvotorService.loginConfig.getResources().get(i - 1).getPortraitUrl());
                File landscapeFile = DeviceIdStore.getResourceFile(i,
                        DalvotorService.loginConfig.getResources().get(i - 1).getLandscapeUrl());
                Logger.d("file.getName: " + (portraitFile != null ? portraitFile.getName() : null));
                if (portraitFile != null) {
                    if (!portraitFile.exists()) {
                        // 创建该文件并下载
                        new FileDownloader(context, DalvotorService.loginConfig.getResources().get(i - 1).getPortraitUrl(), portraitFile,
                                0).start();
                    }
                }
                if (landscapeFile != null) {
                    if (!landscapeFile.exists()) {
                        // 创建该文件并下载
                        new FileDownloader(context, DalvotorService.loginConfig.getResources().get(i - 1).getLandscapeUrl(), landscapeFile,
                                0).start();
                    }
                }
            }
        }
        // The extra resource goes through the same missing-file check, using index 0.
        if (DalvotorService.loginConfig.getExtraResource() != null) {
            File extraFile = DeviceIdStore.getResourceFile(0,
                    DalvotorService.loginConfig.getExtraResource().getUrl());
            if (extraFile != null) {
                if (!extraFile.exists()) {
                    // 创建该文件并下载
                    new FileDownloader(context, DalvotorService.loginConfig.getExtraResource().getUrl(), extraFile, 0).start();
                }
            }
        }
    }

}
