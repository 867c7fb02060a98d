/*
 * Reads the device's Android ID and reports ad events to the ad server through the shared
 * RetrofitClient, sending the request off the caller's thread.
 */
package com.lansarex.yl_topon.device;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.lansarex.yl_topon.net.RetrofitClient;
import com.lansarex.yl_topon.net.api.ApiService;

import io.reactivex.schedulers.Schedulers;

public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing ID becomes "", so callers never get null.
        return id == null ? "" : id;
    }

    // Reports one ad event to the ad server; the answer is only logged.
    public static void upload(String networkPlacementId, String type, String msg, String firmId, String adType, String position) {
        // Without observeOn, both log callbacks also run on an io thread; the Disposable is
        // dropped, so the upload cannot be cancelled.
        RetrofitClient.getInstance().service(ApiService.class)
                .adEvent(networkPlacementId, type, msg, firmId, adType, position)
                .subscribeOn(Schedulers.io())
                .subscribe(bean -> Log.d(TAG, "upload " + type + ": " + bean.code + " " + bean.msg),
                        e -> Log.w(TAG, "upload " + type + " failed: " + e));
    }
}
