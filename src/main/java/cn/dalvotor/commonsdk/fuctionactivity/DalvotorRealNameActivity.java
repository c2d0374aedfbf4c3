/*
 * Collects a real name and ID number, posts them with mode "1" through ApiClient.realNameApply on
 * a worker thread, then hands the server's code and msg to the callback given to start and closes.
 * start stores the callback in a static field before it launches the screen, so the callback must
 * be passed through start; the screen reads it only when the answer arrives. After the first valid
 * tap the submit button is disabled, and the activity finishes once the answer is delivered.
 */
package cn.dalvotor.commonsdk.fuctionactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import cn.dalvotor.commonsdk.api.CommonSdkRealNameCallBack;
import cn.dalvotor.commonsdk.entry.ResultInfo;
import cn.dalvotor.commonsdk.util.ToastUtil;
import cn.dalvotor.control.api.ApiClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The real-name form: name and ID number go to the fusion server (mode "1"), its answer goes to
 * OnRealNameResult({code, msg}), then the form closes.
 */
public class DalvotorRealNameActivity extends Activity {
	/**
	 * Static so that start can hand the callback over before the activity exists. A later start
	 * replaces it, and it stays set after use.
	 */
	private static CommonSdkRealNameCallBack callBack;
	private EditText etName;
	private EditText etIdCard;
	private View submit;

	public static void start(Activity activity, CommonSdkRealNameCallBack realNameCallBack) {
		callBack = realNameCallBack;
		activity.startActivity(new Intent(activity, DalvotorRealNameActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Layout and ids are found by name in the host app's package through res, so they must
		// exist under these exact names. A missing name gives id 0.
		setContentView(res("dalvotor_realname_activity", "layout"));
		etName = (EditText) findViewById(res("realname_name", "id"));
		etIdCard = (EditText) findViewById(res("realname_id_card", "id"));
		submit = findViewById(res("realname_submit", "id"));
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		final String name = etName.getText().toString().trim();
		final String idCard = etIdCard.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.show(this, "请输入真实姓名");
			return;
		}
		if (TextUtils.isEmpty(idCard)) {
			ToastUtil.show(this, "请输入身份证号码");
			return;
		}
		// Disabled before the request so a second tap cannot send another one. The blocking
		// network call runs on its own thread, and runOnUiThread brings the answer back.
		submit.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap map = new HashMap<>();
				map.put("mode", "1");
				map.put("name", name);
				map.put("id_card", idCard);
				final ResultInfo resultInfo = ApiClient.getInstance(DalvotorRealNameActivity.this).realNameApply(map);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						answer(resultInfo);
					}
				});
			}
		}).start();
	}

	/**
	 * Only code and msg are passed on, and data is dropped. finish runs even when no callback was
	 * set.
	 */
	private void answer(ResultInfo resultInfo) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", resultInfo.code);
			json.put("msg", resultInfo.msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (callBack != null) {
			callBack.OnRealNameResult(json);
		}
		finish();
	}

	private int res(String name, String type) {
		return getResources().getIdentifier(name, type, getPackageName());
	}
}
