/*
 * Compound layout that shows the current phone's model with a matching icon, and below it rows for
 * other devices that have logged into the account. Construction inflates the layout, caches the
 * child views and both icons in package-visible fields, then starts a LoadLoginDeviceData task
 * that reads those fields when it finishes. Each constructed instance therefore sends its own
 * request. isIphone and pareJson are the helpers that task uses to label and build the rows.
 */
package cn.dalvotor.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kkk.sdk.util.PhoneInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginDeviceView extends RelativeLayout{
	int loadState = 0;
	LinearLayout deviceContainer;
	TextView deviceText;
	LayoutInflater inflater;
	Drawable iphoneIcon;
	Drawable androidIcon;
	LinearLayout moreLayout;
	
	public LoginDeviceView(Context context) {
		super(context);
		initViews(context);
	}

	public LoginDeviceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public LoginDeviceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Layout, ids and drawables are looked up by name at runtime with getIdentifier, so the
	 * resource names must exist in the host package. Every field must be assigned before the task
	 * is started at the end.
	 */
	private void initViews(Context context){
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(getResources().getIdentifier("dalvotor_login_device", "layout", getContext().getPackageName()), this);
		deviceText = (TextView) findViewById(getResources().getIdentifier("dalvotor_current_device", "id", getContext().getPackageName()));
		deviceContainer = (LinearLayout) findViewById(getResources().getIdentifier("dalvotor_parent", "id", getContext().getPackageName()));
		moreLayout = (LinearLayout) findViewById(getResources().getIdentifier("dalvotor_ll_more", "id", getContext().getPackageName()));
		iphoneIcon = context.getResources().getDrawable(getResources().getIdentifier("dalvotor_login_device_iphone", "drawable", getContext().getPackageName()));
		androidIcon = context.getResources().getDrawable(getResources().getIdentifier("dalvotor_login_device_android", "drawable", getContext().getPackageName()));
		ImageView icon = (ImageView) findViewById(getResources().getIdentifier("dalvotor_drvice_icon", "id", getContext().getPackageName()));
		
		String myDevice = PhoneInfoUtil.getPhoneType();
		if (isIphone(myDevice)) {
			icon.setImageDrawable(iphoneIcon);
		}else {
			icon.setImageDrawable(androidIcon);
		}
		deviceText.setText(myDevice);
		
		new LoadLoginDeviceData(this).execute();
	}
	
	/**
	 * Case-sensitive check for these two spellings only: "iphone" and "iPhone" match, while
	 * "IPHONE" gets the Android icon.
	 */
	boolean isIphone(String device){
		return device.contains("iphone") || device.contains("iPhone");
	}

	/**
	 * Expects a JSON array of objects, each with string fields name and time; for example
	 * [{"name":"A","time":"B"}] gives one MyDevice. Returns null for null input or on any parse
	 * error, including a missing field, so one bad entry discards the whole list.
	 */
	public List pareJson(String json) {
		if (json == null) {
			return null;
		}
		try {
			List<MyDevice> deviceList = new ArrayList<MyDevice>();
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++){
				JSONObject object = array.getJSONObject(i);
				MyDevice myDevice = new MyDevice(this);
				myDevice.name = object.getString("name");
				myDevice.time = object.getString("time");
				deviceList.add(myDevice);
			}
			return deviceList;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
