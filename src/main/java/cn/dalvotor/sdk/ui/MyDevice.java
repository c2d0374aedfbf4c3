/*
 * Plain holder pairing a device name with a time string, both package-visible.
 */
package cn.dalvotor.sdk.ui;

/**
 * 登录过的设备
 */
class MyDevice {
	String name;
	String time;

	MyDevice(LoginDeviceView loginView) {
		super();
	}
}
