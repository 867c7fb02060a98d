// Stand-in for the Umeng analytics agent: logs each call (tag "Umeng") instead of reporting it.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "Umeng";

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.d(TAG, "setPageCollectionMode: " + mode);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "onEvent: " + eventId + " " + label);
    }
}
