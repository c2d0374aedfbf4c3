/*
 * A dialog button listener that opens the system's application-details settings screen for this
 * app, where the user can change its permissions. Any button that uses it does the same, because
 * which button was clicked is not read.
 */
package cn.dalvotor.commonsdk.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's page in the system settings, where its permissions are granted.
 */
final class PermissionSettingListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	PermissionSettingListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The package: URI built from getPackageName selects this app's page.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivity(intent);
	}
}
