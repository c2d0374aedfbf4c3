/*
 * Permission callback that initializes the advert module with the stored activity as soon as a
 * result arrives. It ignores which permissions were granted or denied.
 */
package cn.dalvotor.control;

import android.app.Activity;

import cn.dalvotor.commonsdk.api.CommonSdkPermissionCallBack;

class PermissionResultHandler implements CommonSdkPermissionCallBack {
    final CommonSdkImpl sdk;
    final Activity activity;

    PermissionResultHandler(CommonSdkImpl sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    @Override
    public void OnPermissionResult(String[] grantedPermission, String[] deniedPermission) {
        sdk.advertImpl.init(activity);
    }
}
