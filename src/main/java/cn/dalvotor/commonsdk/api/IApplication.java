package cn.dalvotor.commonsdk.api;

import android.app.Application;
import android.content.Context;

/**
 * Calls made from the game's Application.
 */
public interface IApplication {
	void initGamesApi(Application application);

	void initPluginInAppcation(Application application, Context context);
}
