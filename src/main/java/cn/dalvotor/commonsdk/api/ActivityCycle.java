/*
 * Declares the activity lifecycle callbacks an implementation can receive, each with the activity
 * concerned. onNewIntent and onActivityResult also carry the intent and result values.
 */
package cn.dalvotor.commonsdk.api;

import android.app.Activity;
import android.content.Intent;

/**
 * Lifecycle calls an implementation wants from the game's activity.
 */
public interface ActivityCycle {
	void onPause(Activity activity);

	void onResume(Activity activity);

	void onStart(Activity activity);

	void onStop(Activity activity);

	void onRestart(Activity activity);

	void onNewIntent(Activity activity, Intent intent);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
