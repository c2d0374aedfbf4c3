package cn.dalvotor.commonsdk.api;

import android.app.Activity;

import java.util.HashMap;

/**
 * A platform that adds its own fields to the fusion server's init request.
 */
public interface IDataShare {
	HashMap getDataMap(Activity activity, Object extra);
}
