/*
 * Runnable that shows the ban dialog on CommonSdkImpl.mActivity with the stored title and content,
 * through sdk.showBanDialog.
 */
package cn.dalvotor.control;

class ShowDialogTask implements Runnable {
    final CommonSdkImpl sdk;
    final String title;
    final String content;

    ShowDialogTask(CommonSdkImpl sdk, String title, String content) {
        this.sdk = sdk;
        this.title = title;
        this.content = content;
    }

    @Override
    public void run() {
        sdk.showBanDialog(CommonSdkImpl.mActivity, title, content);
    }
}
