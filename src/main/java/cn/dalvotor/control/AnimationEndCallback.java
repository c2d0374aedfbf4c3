/*
 * Turns the end of an Android animation into a success report on a DALVOTORCallback, passing null
 * as the result. Animation start and repeat events do nothing.
 */
package cn.dalvotor.control;

import android.view.animation.Animation;

import cn.dalvotor.commonsdk.api.DALVOTORCallback;

class AnimationEndCallback implements Animation.AnimationListener {
    final CommonSdkImpl sdk;
    final DALVOTORCallback callback;

    AnimationEndCallback(CommonSdkImpl sdk, DALVOTORCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        callback.onSuccess(null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
