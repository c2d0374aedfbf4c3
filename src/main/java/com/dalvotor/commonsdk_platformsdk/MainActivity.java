/*
 * Drives a test screen for the platform SDK: onCreate configures the singleton manager and
 * initializes it with the callback object, fills one shared charge-info object, builds a column of
 * buttons and shows the MD5 of another package's signing certificate. onClick dispatches on button
 * ids to login, charge, age, role-report and permission calls, and each lifecycle, intent,
 * configuration and activity-result event is forwarded to the same manager. Login results flow
 * back through the callback, which stores the user id on the charge info before a charge is
 * attempted.
 */
package com.dalvotor.commonsdk_platformsdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.dalvotor.commonsdk.CommonSdkManger;
import cn.dalvotor.commonsdk.api.CommonSdkCallBack;
import cn.dalvotor.commonsdk.api.CommonSdkPermissionCallBack;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;
import cn.dalvotor.commonsdk.entry.CommonSdkInitInfo;
import cn.dalvotor.commonsdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
	private CommonSdkManger manger;
	private int REQUEST_CODE_PERMISSION = 0x099;
	/**
	 * Shared charge request: filled once in onCreate, given its uid by a successful login callback
	 * and its amount by each charge button just before the charge view is shown.
	 */
	CommonSdkChargeInfo info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CommonSdkInitInfo initInfo = new CommonSdkInitInfo();
		initInfo.setLandScape(false);
		initInfo.setLocation(4);//横竖屏登陆窗口展示位置
		initInfo.setRate(10);
		initInfo.setProductName("元宝");
		initInfo.setDebug(true);
		manger = CommonSdkManger.getInstance();
		// The callback field is an instance initializer, so it is already set when this runs
		// during onCreate.
		manger.initCommonSdk(MainActivity.this, initInfo, sdkCallBack);
		Log.e("dalvotor","channel: "+manger.getChanleId(MainActivity.this));
		info = new CommonSdkChargeInfo();
		info.setServerId("123");
		info.setRoleId("11");
		info.setRoleName("角色名");
		info.setRate(10);
		info.setProductName("元宝");
		info.setServerName("服务器名");
		info.setCallBackInfo("");
		info.setProductId("1");
		info.setCallbackURL("http://netgame.example/platform_api/pay_notify.php");
		info.setLastMoney("0");
		info.setRoleLevel("22");
		info.setSociaty("帮派名字");
		info.setVipLevel("2");
		initView();
		
		PackageManager pm = getPackageManager();
		PackageInfo packageInfo = null;
		try {
			// If the package is absent the stack trace is printed and packageInfo stays null,
			// which leads to the no-signature toast below.
			packageInfo = pm.getPackageInfo("com.hw.sgj.mi", PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Hashes only the first signing certificate's encoded bytes, giving a 32-character
		// lowercase hex string.
		String sign = packageInfo == null ? null : MD5.hexdigest(packageInfo.signatures[0].toByteArray());
		if (sign!=null) {
			Toast.makeText(this, "签名"+sign, Toast.LENGTH_LONG).show();
		}else {
			Toast.makeText(this, "没获得签名", Toast.LENGTH_LONG).show();
		}
	}

	@SuppressLint("ResourceType")
	private void initView(){
		ScrollView sV = new ScrollView(this);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		this.setContentView(sV);
		Button loginBT = new Button(this);
		loginBT.setText("登陆");
		// Each id here must match a case in onClick; ids 5 and 6 are skipped and would fall to the
		// default branch.
		loginBT.setId(0);
		loginBT.setOnClickListener(this);
		ll.addView(loginBT);
		
		
		Button sgBT = new Button(this);
		sgBT.setText("社区功能");
		sgBT.setId(1);
		sgBT.setOnClickListener(this);
		ll.addView(sgBT);
		
		Button dEBT = new Button(this);
		dEBT.setText("定额充值");
		dEBT.setId(2);
		dEBT.setOnClickListener(this);
		ll.addView(dEBT);
		
		Button ndEBT = new Button(this);
		ndEBT.setText("非定额充值");
		ndEBT.setId(3);
		ndEBT.setOnClickListener(this);
		ll.addView(ndEBT);
		
		Button gAdultBT = new Button(this);
		gAdultBT.setText("查询年龄");
		gAdultBT.setId(4);
		gAdultBT.setOnClickListener(this);
		ll.addView(gAdultBT);
		
		Button roleC = new Button(this);
		roleC.setText("角色等创建");
		roleC.setId(7);
		roleC.setOnClickListener(this);
		ll.addView(roleC);
		
		Button roleL = new Button(this);
		roleL.setText("角色登录");
		roleL.setId(8);
		roleL.setOnClickListener(this);
		ll.addView(roleL);
		
		Button roleLU = new Button(this);
		roleLU.setText("角色等级变化");
		roleLU.setId(9);
		roleLU.setOnClickListener(this);
		ll.addView(roleLU);

		Button apply = new Button(this);
		apply.setText("申请相机功能权限");
		apply.setId(10);
		apply.setOnClickListener(this);
		ll.addView(apply);

		// The scroll view holds this single vertical layout, so the button column scrolls when it
		// exceeds the screen.
		sV.addView(ll);
	}
	private void sendExtData(){
		CommonSdkExtendData data = new CommonSdkExtendData();
		data.setRoleId("123");
		data.setRoleName("角色名");
		data.setRoleLevel("33");
		data.setServceId("333");
		data.setServceName("所在服名");
		data.setVipLevel("1");
		data.setUserMoney("100");
		// Reports the same role fields as the role-login button, case 8 in onClick.
		manger.sendExtendData(MainActivity.this, data);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When the SDK supplies its own exit view, closing is left to exitViewOnFinish;
			// otherwise the activity ends and the process exits at once. Both branches return true
			// so the default back handling never runs.
			if (manger.hasExitView(MainActivity.this)) {
				manger.ShowExitView(MainActivity.this);
			}else {
				exit();
			}
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	private void exit(){
		finish();
		// System.exit(0) ends the whole process after finish, not only this activity.
		System.exit(0);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		CommonSdkManger.getInstance().onNewIntent(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		CommonSdkManger.getInstance().onStart(MainActivity.this);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		CommonSdkManger.getInstance().onRestart(MainActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Passes true while the activity is resumed and false once paused, so the SDK's view state
		// tracks the foreground.
		CommonSdkManger.getInstance().controlFlowView(MainActivity.this, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CommonSdkManger.getInstance().controlFlowView(MainActivity.this, false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		CommonSdkManger.getInstance().onStop(MainActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CommonSdkManger.getInstance().DoRelease(MainActivity.this);
		// Releases the SDK first; the process is then killed, so nothing scheduled after
		// destruction runs.
		System.exit(0);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		CommonSdkManger.getInstance().onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CommonSdkManger.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	private CommonSdkCallBack sdkCallBack = new CommonSdkCallBack() {

		@Override
		public void loginOnFinish(String json, int result) {
			System.out.println(json);
			if (result == 0) {//登入成功
			    try {
			    	// Any missing key throws JSONException: the getInt call's value is discarded,
			    	// yet a missing platformChanleId still skips the toast and setUid.
			    	JSONObject jsonObject = new JSONObject(json);
					String uid = jsonObject.getString("userId");
					Logger.d("uid: "+uid, "commonsdk");
					jsonObject.getInt("platformChanleId");
					Toast.makeText(MainActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();
					// An empty userId falls back to the manager's current user id; if that is
					// empty too the login view is reopened, and the empty uid is still stored.
					if (TextUtils.isEmpty(uid)) {
						uid = manger.getCurrentUserId(MainActivity.this);
						if (TextUtils.isEmpty(uid)) {
							manger.showLoginView(MainActivity.this, null);
						}
					}
					info.setUid(uid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		
		}
		
		@Override
		public void initOnFinish(String ErrMsg, int result) {
			System.out.println(ErrMsg);
			Logger.d("initOnFinish:"+ErrMsg+" code:"+result);
		}
		
		@Override
		public void exitViewOnFinish(String json, int result) {
				// Only result 0 closes the activity, which then reaches onDestroy and exits the
				// process.
				if (result == 0) {
					finish();
				}
		};
		
		@Override
		public void ReloginOnFinish(String json, int result) {
			// Results 0 and 3 are treated alike and only logged; the game is not returned to login
			// here.
			if (result == 0 || result == 3) {
				Logger.d("收到回调，立即退出游戏回到登陆页面，让用户重新调用sdk登陆页面");
			}
		}

		@Override
		public void chargeOnFinish(String json, int result) {
			
		}

		@Override
		public void getAdultOnFinish(String json, int result) {
			
		}

		@Override
		public void realNameOnFinish(int age) {
			System.out.println("age:"+age);
		}
		
		@Override
		public void logoutOnFinish(String json, int result) {
			
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0:
			manger.showLoginView(MainActivity.this,null);
			break;
		case 1:
			manger.openImmersive();
			break;
		case 2:
			// Sets the amount on the shared info just before showing the charge view: 100 here, 1
			// in case 3, so uid and role fields come from onCreate and the login callback.
			info.setAmount(100);
			manger.showChargeView(MainActivity.this, info);
			break;
		case 3:
			info.setAmount(1);
			manger.showChargeView(MainActivity.this, info);
			break;
		case 4:
			System.out.println("age:"+CommonSdkManger.getInstance().getUserAge());
			break;
		case 7:
			CommonSdkExtendData data = new CommonSdkExtendData();
			data.setRoleId("123");
			data.setRoleName("角色名");
			data.setRoleLevel("33");
			data.setServceId("333");
			data.setServceName("所在服名");
			data.setVipLevel("1");
			data.setUserMoney("100");
			// Only the role-creation report carries a creation time, the current epoch
			// milliseconds as a decimal string.
			data.setRoleCTime(System.currentTimeMillis()+"");
			manger.sendExtendDataRoleCreate(MainActivity.this, data);
			break;
		case 8:
			CommonSdkExtendData data1 = new CommonSdkExtendData();
			data1.setRoleId("123");
			data1.setRoleName("角色名");
			data1.setRoleLevel("33");
			data1.setServceId("333");
			data1.setServceName("所在服名");
			data1.setVipLevel("1");
			data1.setUserMoney("100");
			manger.sendExtendData(MainActivity.this, data1);
			break;
		case 9:
			CommonSdkExtendData data2 = new CommonSdkExtendData();
			data2.setRoleId("123");
			data2.setRoleName("角色名");
			data2.setRoleLevel("33");
			data2.setServceId("333");
			data2.setServceName("所在服名");
			data2.setVipLevel("1");
			data2.setUserMoney("100");
			manger.sendExtendDataRoleLevelUpdate(MainActivity.this, data2);
			break;
		case 10:
			// Requests camera and fine location through the SDK; the result callback ignores both
			// granted and denied lists.
			String[] permissions = new String[]{
					Manifest.permission.CAMERA,
					Manifest.permission.ACCESS_FINE_LOCATION,
			};
			manger.dalvotorApiApplyforPermission(this, permissions, new CommonSdkPermissionCallBack() {
				@Override
				public void OnPermissionResult(String[] grantedPermission, String[] deniedPermission) {

				}
			});
			break;
		default:
			break;
		}
	}
}
