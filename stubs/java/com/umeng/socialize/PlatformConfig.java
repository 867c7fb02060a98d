// Stand-in for the Umeng share SDK's platform keys: keeps the WeChat and QQ settings.
package com.umeng.socialize;

public class PlatformConfig {
    private static String sWeixinId;
    private static String sWeixinSecret;
    private static String sQQId;
    private static String sQQSecret;
    private static String sWXFileProvider;
    private static String sQQFileProvider;

    public static void setWeixin(String id, String secret) {
        sWeixinId = id;
        sWeixinSecret = secret;
    }

    public static void setQQZone(String id, String secret) {
        sQQId = id;
        sQQSecret = secret;
    }

    public static void setWXFileProvider(String authority) {
        sWXFileProvider = authority;
    }

    public static void setQQFileProvider(String authority) {
        sQQFileProvider = authority;
    }
}
