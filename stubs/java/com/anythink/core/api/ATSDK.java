// Stand-in for the TopOn ad SDK's entry point: stores settings and marks the SDK initialized.
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

public class ATSDK {

    static boolean initialized;
    static Context appContext;
    private static Map<String, Object> customMap;
    private static boolean networkLogDebug;
    private static String channel;

    public static void initCustomMap(Map<String, Object> map) {
        customMap = map;
        StubAds.log("initCustomMap " + map);
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
        StubAds.log("setNetworkLogDebug " + debug);
    }

    public static void setChannel(String c) {
        channel = c;
        StubAds.log("setChannel " + c);
    }

    /**
     * appKey is ignored here and no server is contacted; TopOn initializes against its servers
     * with both keys.
     */
    public static void init(Context context, String appId, String appKey) {
        appContext = context.getApplicationContext();
        initialized = true;
        StubAds.log("init appId=" + appId + " channel=" + channel + " customMap=" + customMap
                + " networkLogDebug=" + networkLogDebug);
    }
}
