/*
 * Wraps a private SharedPreferences file in a lazily created, process-wide singleton that holds ad
 * configuration strings, including the saved device UUID. Writes go through apply(), so they are
 * saved asynchronously. Any exception thrown while writing is swallowed, so a failed write is
 * silent.
 */
package com.lansarex.yl_topon;

import android.content.Context;
import android.content.SharedPreferences;

public final class AdConfigStore {
    private SharedPreferences prefs;
    private AdConfigStore(Context ctx) {
        prefs = ctx.getSharedPreferences("ad_config_pref", Context.MODE_PRIVATE);
    }

    private static AdConfigStore instance;

    /**
     * Synchronized so that concurrent first calls create only one instance. Only the context from
     * the first call is used; contexts passed on later calls are ignored.
     */
    public static synchronized AdConfigStore getIns(Context context) {
        if (instance == null) {
            instance = new AdConfigStore(context);
        }
        return instance;
    }


    /**
     * 设置String
     *
     * @param key   键
     * @param value 值
     */
    public void setString(String key, String value) {
        try {
            SharedPreferences.Editor prefsEd = prefs.edit();
            prefsEd.putString(key, value);
            prefsEd.apply();
        } catch (Exception e) {
        }
    }

    /**
     * 获取String
     *
     * @param key      键
     * @param defValue 默认值
     * @return 值
     */
    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }


    /**
     * 保存UUID
     *
     * @param uuid 设备编号
     */
    public void setUUID(String uuid) {
        setString("key_uuid", uuid);
    }

    public String getUUID() {
        // Returns an empty string until setUUID has stored a value.
        return getString("key_uuid", "");
    }
}
