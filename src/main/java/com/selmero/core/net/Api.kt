/*
 * Builds form-encoded POST requests to the host's /api/ path, packing all parameters into one JSON
 * string sent as the form field "data". update returns its request for the caller to observe.
 * updateFeedBack and config observe their own requests and, when a response carries a payload,
 * copy its fields into AppSetting. mapRequestData and decodeResult apply AES only in production,
 * and productionEnvironment fixes that to true.
 */
package com.selmero.core.net

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.galmedor.core.http.RequestLiveData
import com.selmero.core.bean.ConfigBean
import com.selmero.core.bean.FeedEventBean
import com.selmero.core.bean.UpdateData
import com.selmero.core.extension.Environment
import com.selmero.core.utils.AppSetting
import com.selmero.core.utils.AppUtil
import com.selmero.core.utils.NetUtil
import com.selmero.core.utils.getChannel
import java.net.URLEncoder

object Api {

    val host: String
        get() {
            // The setting "api.host" points the app at another server; the defaults stay.
            return System.getProperty("api.host") ?: if (productionEnvironment()) {
                "https://service.example"
            } else {
                "http://test.service.example"
            }
        }

    /**
     * Without a body the "data" field is sent empty. Otherwise the lambda fills a fresh
     * JSONObject, so setting it["a"] = 1 sends data={"a":1}.
     */
    private fun <T> post(
        url: String,
        clazz: Class<T>,
        body: ((json: JSONObject) -> Unit)? = null
    ): RequestLiveData<T> {
        // For example, "common/update" becomes host + "/api/common/update".
        val data = RequestLiveData(host + "/api/" + url, clazz)
            .method("POST")
            .contentType("application/x-www-form-urlencoded")
        if (body == null) {
            data.formBody("data", "")
        } else {
            val json = JSONObject()
            body.invoke(json)
            data.formBody("data", json.toJSONString())
        }
        return data
    }

    fun mapRequestData(data: String): String {
        return if (productionEnvironment()) AESUtils.encrypt(data) else data
    }

    fun decodeResult(data: String): String {
        return if (productionEnvironment()) AESUtils.decrypt(data) else data
    }

    fun update() = post("common/update", UpdateData::class.java)

    fun updateFeedBack(event_type: Int = 1) {
        post("track/jrttEvent", FeedEventBean::class.java) {
            it["androidId"] = AppUtil.getAndroidId(Environment.APP_CONTEXT)
            // If the IMEI lookup throws, the MAC is skipped too, but androidId, oaid and
            // event_type are still sent.
            try {
                val imei = AppUtil.getIMEI(Environment.APP_CONTEXT)
                if (!TextUtils.isEmpty(imei)) {
                    it["imei"] = imei
                }
                val mac = NetUtil.getLocalMacAddress(Environment.APP_CONTEXT)
                if (!TextUtils.isEmpty(mac)) {
                    // URL-encoding turns each colon of the MAC into %3A.
                    it["mac"] = URLEncoder.encode(mac, "utf-8")
                }
            } catch (e: Throwable) {
            }
            val oaid = AppSetting.oaid
            if (!TextUtils.isEmpty(oaid)) {
                it["oaid"] = oaid
            }
            it["event_type"] = event_type
        }.observe {
            // The nested payload is null when there is no response body or data, and then the
            // stored feed values are left as they were.
            it.data?.data?.let { result ->
                AppSetting.feedAdid = result.adid
                AppSetting.feedCid = result.cid
                AppSetting.feedAdName = result.adName
                AppSetting.feedAdGroup = result.group
            }
        }
    }

    fun config() {
        post("Common/config", ConfigBean::class.java).observe {
            it.data?.data?.apply {
                // A missing reward_close_version counts as 0. Ads close only when the channel is
                // listed and that version equals the app's version code, so a listed channel on
                // version 5 with reward_close_version 4 keeps ads on.
                AppSetting.closeAd =
                    close_channel?.contains(getChannel(Environment.APP_CONTEXT)) == true
                            && (reward_close_version
                        ?: 0) == AppUtil.getVersionCode(Environment.APP_CONTEXT)
                // A null show_privacy_channel list makes this false.
                AppSetting.privacyCanShow =
                    show_privacy_channel?.contains(getChannel(Environment.APP_CONTEXT)) == true
            }
        }
    }

    // Always targets the production server, with encrypted request data.
    private fun productionEnvironment(): Boolean {
        return true
    }
}
