package com.lansarex.yl_topon.net;

public class SignUtils {
    // The ad server base URL; the setting "ad.home.url" points it elsewhere.
    public static String getHomeUrl() {
        return System.getProperty("ad.home.url", "https://ad.service.example/");
    }
}
