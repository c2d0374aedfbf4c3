/*
 * Resolves layout and view ids by name in the app's own package, using the application context
 * that init keeps. init must run before getInstance, which returns null until then, and each init
 * replaces the instance.
 */
package cn.dalvotor.commonsdk.tools;

import android.content.Context;

/**
 * Resource ids by name, for code that has no R class.
 */
public class ResourceHelper {
	private static ResourceHelper instance;
	private final Context context;

	private ResourceHelper(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		instance = new ResourceHelper(context.getApplicationContext());
	}

	public static ResourceHelper getInstance() {
		return instance;
	}

	public int getLayoutId(String name) {
		return getIdentifier(name, "layout");
	}

	public int getId(String name) {
		return getIdentifier(name, "id");
	}

	/**
	 * getIdentifier returns 0 when no resource has that name and type.
	 */
	private int getIdentifier(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
