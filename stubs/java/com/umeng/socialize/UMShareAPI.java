// Stand-in for the Umeng share SDK's API: checks installed apps; sign-in answers only with a profile a test has set.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_INFO = 2;
    private static final Map<SHARE_MEDIA, Map<String, String>> PROFILES = new EnumMap<>(SHARE_MEDIA.class);
    private static UMShareAPI sInstance;
    private UMShareConfig config;

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    // Test hook: the profile getPlatformInfo answers with for this platform; null removes it.
    public static synchronized void setProfileForTest(SHARE_MEDIA media, Map<String, String> profile) {
        if (profile == null) {
            PROFILES.remove(media);
        } else {
            PROFILES.put(media, new HashMap<>(profile));
        }
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        try {
            activity.getPackageManager().getPackageInfo(media == SHARE_MEDIA.QQ ? "com.tencent.mobileqq" : "com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA media, final UMAuthListener listener) {
        listener.onStart(media);
        final Map<String, String> profile;
        synchronized (UMShareAPI.class) {
            profile = PROFILES.containsKey(media) ? new HashMap<>(PROFILES.get(media)) : null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (profile != null) {
                    Log.d("Umeng", "getPlatformInfo " + media + ": complete");
                    listener.onComplete(media, ACTION_INFO, profile);
                } else {
                    String name = media == SHARE_MEDIA.QQ ? "QQ" : "WeChat";
                    Log.d("Umeng", "getPlatformInfo " + media + ": not available");
                    listener.onError(media, ACTION_INFO, new Throwable(name + " sign-in is not available on this host"));
                }
            }
        });
    }
}
