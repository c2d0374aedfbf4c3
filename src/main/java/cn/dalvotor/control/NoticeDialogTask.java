/*
 * Builds a notice dialog, stores it in sdk.dialog and shows it. Without a portrait ad URL it shows
 * a plain text notice. With one it shows an ad notice whose image URL is chosen from the
 * activity's current orientation.
 */
package cn.dalvotor.control;

import android.content.res.Configuration;
import android.text.TextUtils;

import cn.dalvotor.commonsdk.log.DebugLog;
import cn.dalvotor.commonsdk.util.AdNoticeDialogUtil;
import cn.dalvotor.commonsdk.util.NoticeDialogUtil;

class NoticeDialogTask implements Runnable {
    final CommonSdkImpl sdk;
    final String portraitAdUrl;
    final String url;
    final String title;
    final String content;
    final String align;
    final String urlType;
    final String landscapeAdUrl;

    NoticeDialogTask(CommonSdkImpl sdk, String portraitAdUrl, String url, String title,
                     String content, String align, String urlType, String landscapeAdUrl) {
        this.sdk = sdk;
        this.portraitAdUrl = portraitAdUrl;
        this.url = url;
        this.title = title;
        this.content = content;
        this.align = align;
        this.urlType = urlType;
        this.landscapeAdUrl = landscapeAdUrl;
    }

    @Override
    public void run() {
        // Only portraitAdUrl decides which kind of dialog is built. A landscape URL on its own
        // never produces an ad dialog.
        if (TextUtils.isEmpty(portraitAdUrl)) {
            DebugLog.log("newNoticeDialog");
            sdk.dialog = NoticeDialogUtil.createNoticeDialog(CommonSdkImpl.mActivity, url, title, content, align, null, urlType);
        } else {
            DebugLog.log("newNoticeAdDialog");
            String adUrl;
            // Any orientation other than portrait, including undefined, uses landscapeAdUrl.
            if (CommonSdkImpl.mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                adUrl = portraitAdUrl;
            } else {
                adUrl = landscapeAdUrl;
            }
            sdk.dialog = AdNoticeDialogUtil.createAdNoticeDialog(CommonSdkImpl.mActivity, adUrl, url, title, urlType);
        }
        // Overwrites the reference in sdk.dialog, so later dismiss calls through sdk.dialog act on
        // this dialog.
        sdk.dialog.show();
    }
}
