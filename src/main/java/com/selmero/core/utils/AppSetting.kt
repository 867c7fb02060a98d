/*
 * Each property's delegate reads appSetting on every get and writes it with apply() on every set,
 * with no copy held in memory. The first access loads appSetting, which needs
 * Environment.APP_CONTEXT to be set.
 */
package com.selmero.core.utils

import com.selmero.core.extension.appSetting
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * App settings kept in the appSetting preferences, so they survive restarts.
 */
object AppSetting {
    /**
     * Boolean settings read false until written.
     */
    var closeAd by booleanPref("close_ad")
    var privacyCanShow by booleanPref("privacy_can_show")
    var UUID by stringPref("uuid")
    var oaid by stringPref("oaid")
    var feedAdid by stringPref("feed_adid")
    var feedCid by stringPref("feed_cid")
    var feedAdName by stringPref("feed_ad_name")
    var feedAdGroup by stringPref("feed_ad_group")

    /**
     * Reads keys that have no property here.
     */
    fun getBoolean(key: String, default: Boolean) = appSetting.getBoolean(key, default)

    private fun booleanPref(key: String) = object : ReadWriteProperty<AppSetting, Boolean> {
        override fun getValue(thisRef: AppSetting, property: KProperty<*>) = appSetting.getBoolean(key, false)
        override fun setValue(thisRef: AppSetting, property: KProperty<*>, value: Boolean) =
            appSetting.edit().putBoolean(key, value).apply()
    }

    /**
     * String settings read null until written; writing null removes the key.
     */
    private fun stringPref(key: String) = object : ReadWriteProperty<AppSetting, String?> {
        override fun getValue(thisRef: AppSetting, property: KProperty<*>): String? = appSetting.getString(key, null)
        override fun setValue(thisRef: AppSetting, property: KProperty<*>, value: String?) =
            appSetting.edit().putString(key, value).apply()
    }
}
