package cn.dalvotor.control;

import android.text.TextUtils;

import cn.dalvotor.commonsdk.log.DebugLog;
import cn.dalvotor.commonsdk.util.AdNoticeDialogUtil;
import cn.dalvotor.commonsdk.util.NoticeDialogUtil;

class NoticeDialogTask implements Runnable {
    final CommonSdkImpl sdk;
    final String portraitAdUrl;
    final String title;
    final String message;
    final String positiveText;
    final String negativeText;
    final String extra;
    final String landscapeAdUrl;

    NoticeDialogTask(CommonSdkImpl sdk, String portraitAdUrl, String title, String message,
                     String positiveText, String negativeText, String extra, String landscapeAdUrl) {
        this.sdk = sdk;
        this.portraitAdUrl = portraitAdUrl;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.extra = extra;
        this.landscapeAdUrl = landscapeAdUrl;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(portraitAdUrl)) {
            DebugLog.log((Object) "newNoticeDialog");
            sdk.dialog = NoticeDialogUtil.createNoticeDialog(CommonSdkImpl.mActivity, title, message, positiveText, negativeText, null, extra);
        } else {
            DebugLog.log((Object) "newNoticeAdDialog");
            String adUrl;
            if (CommonSdkImpl.mActivity.getResources().getConfiguration().orientation == 1) {
                adUrl = portraitAdUrl;
            } else {
                adUrl = landscapeAdUrl;
            }
            sdk.dialog = AdNoticeDialogUtil.createAdNoticeDialog(CommonSdkImpl.mActivity, adUrl, title, message, extra);
        }
        sdk.dialog.show();
    }
}
