package org.welbetra;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Reads the device through Android's own APIs: its id, its name and its settings by key.
 */
public class DeviceInfoManager {
    private static DeviceInfoManager instance;
    private final Context context;

    private DeviceInfoManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoManager(context);
        }
        return instance;
    }

    /**
     * Whether the device gives an id at all.
     */
    public boolean isEnabled() {
        return !TextUtils.isEmpty(getId());
    }

    @SuppressLint("HardwareIds")
    public String getId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The device setting with this key, from the secure, global or system table; null when none has it.
     */
    public String getValue(String id) {
        ContentResolver resolver = context.getContentResolver();
        String value = Settings.Secure.getString(resolver, id);
        if (value == null) {
            value = Settings.Global.getString(resolver, id);
        }
        if (value == null) {
            value = Settings.System.getString(resolver, id);
        }
        return value;
    }

    /**
     * As getValue, with "" in place of a missing setting.
     */
    public String getStringValue(String id) {
        String value = getValue(id);
        return value == null ? "" : value;
    }

    /**
     * The name the user gave the device, else its model.
     */
    public String getName() {
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        return TextUtils.isEmpty(name) ? Build.MODEL : name;
    }
}
