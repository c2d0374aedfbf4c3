/*
 * Fetches the account's login-device list off the UI thread and adds one row per device to a
 * LoginDeviceView. doInBackground hands off to loadDevices, which gets the raw JSON from
 * AccountApiRequester and lets the view's pareJson build MyDevice objects. onPostExecute then
 * passes that list to showDevices on the UI thread, which reads the view's inflater, icons and
 * containers directly.
 */
package cn.dalvotor.sdk.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalvotor.sdk.api.AccountApiRequester;

import java.util.List;

class LoadLoginDeviceData extends AsyncTask<Void, Void, List>{
	final LoginDeviceView loginView;

	LoadLoginDeviceData(LoginDeviceView loginView) {
		super();
		this.loginView = loginView;
	}

	/**
	 * Runs on the worker thread; a null result here means the request returned null or the JSON
	 * could not be parsed.
	 */
	protected List loadDevices(Void... params) {
		// 获取列表数据
		String result = AccountApiRequester
				.getInstance(loginView.getContext()).getLoginDevices();
		return loginView.pareJson(result);
	}

	protected void showDevices(List result) {
		// Null and empty lists are handled alike: the more section and its divider line are hidden
		// and no rows are added.
		if (result == null || result.isEmpty()) {
			loginView.moreLayout.setVisibility(View.GONE);
			loginView.findViewById(loginView.getResources().getIdentifier("dalvotor_line_more", "id", loginView.getContext().getPackageName())).setVisibility(View.GONE);
			return;
		}
		
		for (int i = 0; i < result.size(); i++){
			// Each row is inflated with no parent and then added to deviceContainer explicitly.
			// Rows are appended without clearing the container's existing children.
			View view = loginView.inflater.inflate(
					loginView.getResources().getIdentifier("dalvotor_login_device_item", "layout", loginView.getContext().getPackageName()), null);
			TextView name = (TextView) view.findViewById(loginView.getResources().getIdentifier("dalvotor_hint_device", "id", loginView.getContext().getPackageName()));
			TextView time = (TextView) view.findViewById(loginView.getResources().getIdentifier("dalvotor_hint_time", "id", loginView.getContext().getPackageName()));
			ImageView icon = (ImageView) view.findViewById(loginView.getResources().getIdentifier("dalvotor_icon", "id", loginView.getContext().getPackageName()));
			name.setText(((MyDevice)result.get(i)).name);
			time.setText(((MyDevice)result.get(i)).time);
			if (loginView.isIphone(((MyDevice)result.get(i)).name)) {
				icon.setImageDrawable(loginView.iphoneIcon);
			}else{
				icon.setImageDrawable(loginView.androidIcon);
			}
			loginView.deviceContainer.addView(view);
		}
	}

	@Override
	protected List doInBackground(Void... params) {
		return loadDevices(params);
	}

	@Override
	protected void onPostExecute(List result) {
		showDevices(result);
	}
}
