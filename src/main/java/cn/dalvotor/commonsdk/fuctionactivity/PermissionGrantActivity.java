package cn.dalvotor.commonsdk.fuctionactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import cn.dalvotor.commonsdk.api.CommonSdkPermissionCallBack;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A see-through screen that asks the system for the missing permissions, answers
 * OnPermissionResult(granted, denied or null) and closes. The granted list includes the
 * permissions that were granted before the request.
 */
public class PermissionGrantActivity extends Activity {
	private static final int REQUEST_CODE = 0x99;
	/** Requests waiting for their screen, by the id the screen's intent carries. */
	private static final HashMap<Integer, Request> requests = new HashMap<Integer, Request>();
	private static int lastId;
	private Request request;

	private static class Request {
		ArrayList<String> granted;
		ArrayList<String> toAsk;
		CommonSdkPermissionCallBack callBack;
	}

	/**
	 * May be called from a worker thread: the screen is started from the UI thread.
	 */
	public static void requestPermissions(final Activity activity, ArrayList granted, ArrayList toAsk, int mode,
			CommonSdkPermissionCallBack callBack) {
		Request request = new Request();
		request.granted = new ArrayList<String>(granted);
		request.toAsk = new ArrayList<String>(toAsk);
		request.callBack = callBack;
		final int id;
		synchronized (requests) {
			id = ++lastId;
			requests.put(id, request);
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity, PermissionGrantActivity.class);
				intent.putExtra("request_id", id);
				activity.startActivity(intent);
			}
		});
	}

	public static boolean shouldShowRationale(Activity activity, String permission) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return false;
		}
		return activity.shouldShowRequestPermissionRationale(permission);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		synchronized (requests) {
			request = requests.remove(getIntent().getIntExtra("request_id", 0));
		}
		if (request == null) {
			finish();
			return;
		}
		String[] permissions = request.toAsk.toArray(new String[request.toAsk.size()]);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(permissions, REQUEST_CODE);
		} else {
			onRequestPermissionsResult(REQUEST_CODE, permissions, new int[permissions.length]);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE || request == null) {
			return;
		}
		ArrayList<String> granted = request.granted;
		ArrayList<String> denied = new ArrayList<String>();
		// A cancelled request comes back with no results: everything asked counts as denied.
		for (String permission : request.toAsk) {
			int index = indexOf(permissions, permission);
			if (index >= 0 && index < grantResults.length && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permission);
			} else {
				denied.add(permission);
			}
		}
		CommonSdkPermissionCallBack callBack = request.callBack;
		request = null;
		callBack.OnPermissionResult(granted.toArray(new String[granted.size()]),
				denied.isEmpty() ? null : denied.toArray(new String[denied.size()]));
		finish();
	}

	private static int indexOf(String[] array, String value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}
}
