package com.lansarex.yl_topon.net;

// Settings sent with every ad server request, and the server's base URL.
public class NetConfig {
    public static String channel;
    public static String version;
    public static String token;
    private static String url;

    public static void baseUrl(String baseUrl) {
        url = baseUrl;
    }

    public static String baseUrl() {
        return url;
    }
}
