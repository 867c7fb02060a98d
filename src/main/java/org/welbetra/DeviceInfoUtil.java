/*
 * Static facade over DeviceInfoManager: each method gets the instance for the given context
 * through getInstance and returns that instance's answer unchanged, holding no state of its own.
 */
package org.welbetra;

import android.content.Context;

public class DeviceInfoUtil {

    public static boolean isEnabled(Context context) {
        return DeviceInfoManager.getInstance(context).isEnabled();
    }

    public static String getId(Context context) {
        return DeviceInfoManager.getInstance(context).getId();
    }

    /**
     * getValue and getStringValue pass the same id through to different manager methods.
     */
    public static String getValue(Context context, String id) {
        return DeviceInfoManager.getInstance(context).getValue(id);
    }

    public static String getStringValue(Context context, String id) {
        return DeviceInfoManager.getInstance(context).getStringValue(id);
    }

    public static String getName(Context context) {
        return DeviceInfoManager.getInstance(context).getName();
    }
}
