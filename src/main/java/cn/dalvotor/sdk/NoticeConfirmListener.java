/*
 * Confirm button handler for the notice dialog: when btnVisible is set, it opens
 * WebviewPageActivity on the notice's link with flag 1; otherwise the click does nothing here.
 */
package cn.dalvotor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.dalvotor.sdk.entry.NoticeInfo;
import cn.dalvotor.sdk.ui.TipsDialog;

/**
 * 公告弹框的确认按钮: 有链接时("查看详情")打开链接; 弹框由 TipsDialog 关闭
 */
class NoticeConfirmListener implements TipsDialog.TipsActionListener {

    final boolean btnVisible;
    final Activity activity;
    final NoticeInfo noticeInfo;

    NoticeConfirmListener(boolean btnVisible, Activity activity, NoticeInfo noticeInfo) {
        this.btnVisible = btnVisible;
        this.activity = activity;
        this.noticeInfo = noticeInfo;
    }

    @Override
    public void onClick(View v) {
        // btnVisible is fixed when the listener is built, so it has to match whether the dialog
        // showed the detail button.
        if (btnVisible) {
            Intent intent = new Intent(activity, WebviewPageActivity.class);
            intent.putExtra("webview_url", noticeInfo.getLinkUrl());
            intent.putExtra("flag", 1);
            activity.startActivity(intent);
        }
    }
}
