/*
 * Confirm handler for the maintenance notice from InitTask. It dismisses the dialog, finishes the
 * activity, then terminates the process with System.exit(0).
 */
package cn.dalvotor.control;

import android.view.View;

class NoticeConfirmListener implements View.OnClickListener {
    final InitTask task;

    NoticeConfirmListener(InitTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.sdk.dialog.dismiss();
        CommonSdkImpl.mActivity.finish();
        System.exit(0);
    }
}
