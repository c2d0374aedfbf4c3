/*
 * Click handler that dismisses sdk.banDialog. Any exception, including one from a null dialog, is
 * logged instead of reaching the click dispatcher.
 */
package cn.dalvotor.control;

import android.view.View;

import cn.dalvotor.commonsdk.log.DebugLog;

class NoticeDismissListener implements View.OnClickListener {
    final CommonSdkImpl sdk;

    NoticeDismissListener(CommonSdkImpl sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onClick(View v) {
        try {
            sdk.banDialog.dismiss();
        } catch (Exception e) {
            DebugLog.logError("acme_common", e);
        }
    }
}
