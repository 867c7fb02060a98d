// Stand-in for the WN ad SDK entry point: keeps the OAID and the config given to initialize, and hands out the ad manager.
package com.wannuosili.sdk;

import android.util.Log;

public class WNAdSdk {
    static final String TAG = "WNAdSdk";
    private static final WNAdManager MANAGER = new WNAdManager();
    private static WNAdConfig sConfig;
    private static String sOaid;

    public static void setOaid(String oaid) {
        sOaid = oaid;
        Log.d(TAG, "setOaid: " + oaid);
    }

    public static String getVersionName() {
        return "1.0";
    }

    public static void initialize(WNAdConfig config) {
        sConfig = config;
        Log.d(TAG, "initialize: appId=" + (config == null ? null : config.appId));
    }

    public static WNAdManager getAdManager() {
        return MANAGER;
    }

    static boolean isInitialized() {
        return sConfig != null;
    }
}
