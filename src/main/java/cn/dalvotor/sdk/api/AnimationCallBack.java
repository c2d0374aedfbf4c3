/*
 * Callback run once the splash animation finishes.
 */
package cn.dalvotor.sdk.api;

/**
 * 闪屏动画结束回调
 */
public interface AnimationCallBack {

	void onFinish();
}
