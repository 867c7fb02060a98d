/*
 * Sends each event to Umeng and TalkingData alike; reportOnce gates it on a flag stored in
 * appSetting, so Environment.APP_CONTEXT must be set first.
 */
package com.selmero.core.utils

import com.selmero.core.extension.Environment
import com.selmero.core.extension.appSetting
import com.tendcloud.tenddata.TCAgent
import com.umeng.analytics.MobclickAgent

object Analytics {
    fun reportEvent(category: String, action: String) {
        MobclickAgent.onEvent(Environment.APP_CONTEXT, category, action)
        TCAgent.onEvent(Environment.APP_CONTEXT, category, action)
    }

    /**
     * Reports a category/action pair once only; the pairs sent are remembered across starts.
     */
    fun reportOnce(category: String, action: String) {
        // Example: category "ad" and action "show" give "report_once_ad_show".
        val key = "report_once_${category}_$action"
        if (appSetting.getBoolean(key, false)) return
        appSetting.edit().putBoolean(key, true).apply()
        reportEvent(category, action)
    }
}
