package cn.dalvotor.control;

class ShowDialogTask implements Runnable {
    final CommonSdkImpl sdk;
    final String first;
    final String second;

    ShowDialogTask(CommonSdkImpl sdk, String first, String second) {
        this.sdk = sdk;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        sdk.showBanDialog(CommonSdkImpl.mActivity, first, second);
    }
}
