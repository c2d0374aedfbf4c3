// Stand-in for the Toutiao AppLog SDK's config: the settings TeaConfigBuilder collected.
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfig {
    public Context context;
    public String appName;
    public String channel;
    public int aid;
}
