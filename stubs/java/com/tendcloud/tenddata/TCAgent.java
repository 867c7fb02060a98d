// Stand-in for the TalkingData analytics agent: logs each call it receives (tag "TalkingData").
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    private static final String TAG = "TalkingData";
    // The SDK's own debug output; the call logs below are written regardless.
    public static boolean LOG_ON;

    public static void init(Context context, String appKey, String channel) {
        Log.d(TAG, "init: appKey=" + appKey + " channel=" + channel);
    }

    public static void setReportUncaughtExceptions(boolean report) {
        Log.d(TAG, "setReportUncaughtExceptions: " + report);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "onEvent: " + eventId + " " + label);
    }
}
