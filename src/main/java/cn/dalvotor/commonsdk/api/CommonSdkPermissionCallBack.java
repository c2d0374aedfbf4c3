package cn.dalvotor.commonsdk.api;

/**
 * Answer of a permission request: the granted permissions, and the denied ones (null when none).
 */
public interface CommonSdkPermissionCallBack {
	void OnPermissionResult(String[] grantedPermission, String[] deniedPermission);
}
