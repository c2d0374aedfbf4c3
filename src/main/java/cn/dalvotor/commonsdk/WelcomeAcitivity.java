/*
 * Builds a logo screen in code and hands itself to the SDK's welcome hook. When the hook reports
 * success, it starts the game activity named in the meta-data and closes itself. The background
 * color and the logo drawable are looked up by name at run time, so they must exist in the host
 * package under those names.
 */
package cn.dalvotor.commonsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.dalvotor.commonsdk.api.DALVOTORCallback;
import cn.dalvotor.commonsdk.log.DebugLog;
import cn.dalvotor.commonsdk.util.PhoneInfoUtil;

/**
 * The launcher: shows the logo while the SDK plays it, then opens the game activity named by the
 * meta-data dalvotor_game_activity.
 */
public class WelcomeAcitivity extends Activity {
	private ImageView logo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects a window feature request made
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(getResources().getColor(res("dalvotor_common_welcome_bg", "color")));
		logo = new ImageView(this);
		logo.setImageResource(res("dalvotor_welcome_logo", "drawable"));
		root.addView(logo, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);
		// openGame runs only from onSuccess. The game starts when the welcome hook reports done,
		// and until then this screen stays up.
		CommonSdkManger.getInstance().initWelcomeActivity(this, new DALVOTORCallback() {
			@Override
			public void onSuccess(Object result) {
				openGame();
			}
		});
	}

	public void startLogoAnimation(Animation animation) {
		logo.startAnimation(animation);
	}

	private void openGame() {
		String gameActivity = PhoneInfoUtil.getMetaString(this, "dalvotor_game_activity");
		// A class name that does not resolve is only logged. finish below still runs, so the
		// welcome screen closes either way.
		try {
			startActivity(new Intent(this, Class.forName(gameActivity)));
		} catch (ClassNotFoundException e) {
			DebugLog.error("dalvotor_common", "dalvotor_game_activity配置错误:" + gameActivity);
		}
		finish();
	}

	private int res(String name, String type) {
		// getIdentifier returns 0 for a name with no matching resource in this package.
		return getResources().getIdentifier(name, type, getPackageName());
	}
}
