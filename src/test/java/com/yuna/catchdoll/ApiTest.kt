/*
 * Checks the app's API calls end to end against the local test server, whose answers are set
 * through TestHost.data keys with update., config. and feed. prefixes. After each test, clean
 * removes those keys and resets the two AppSetting flags so one test's answers don't reach the
 * next. A call either returns a RequestLiveData that answer reads, or works in the background, in
 * which case the test waits on the AppSetting field it writes. serverLog captures the server's
 * standard output to read the decrypted request a call sent.
 */
package com.yuna.catchdoll

import android.Manifest
import android.provider.Settings
import android.telephony.TelephonyManager
import com.alibaba.fastjson.JSONObject
import com.selmero.core.net.Api
import com.selmero.core.net.success
import com.selmero.core.net.messageWord
import com.selmero.core.utils.AppSetting
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class ApiTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestHost.server }
    }

    private val app = RuntimeEnvironment.getApplication()

    @After fun clean() {
        // Keys are turned into strings first because Properties keys are typed Any.
        TestHost.data.keys.removeIf { "$it".matches(Regex("(update|config|feed)\\..*")) }
        AppSetting.closeAd = false
        AppSetting.privacyCanShow = false
    }

    // What the server stand-in prints (it logs each API call's decrypted cp and data) while block runs.
    private fun serverLog(block: () -> Unit): String {
        val out = System.out
        val buf = ByteArrayOutputStream()
        System.setOut(PrintStream(buf, true))
        // The finally puts the real stream back even when block times out, so later output is not
        // swallowed.
        try { block() } finally { System.setOut(out) }
        return buf.toString()
    }

    @Test
    fun updateAnswersTheServersVersion() {
        TestHost.data.putAll(mapOf("update.version" to "7", "update.force" to "1", "update.description" to "d7"))
        val r = answer(Api.update())
        assertTrue(r.success())
        assertEquals("ok", r.messageWord("x"))
        val b = r.data!!.data!!
        // The download url is built from the server's own base url, so the expected value depends
        // on the port it bound.
        assertEquals(listOf(7, 1, "d7", TestHost.server.url() + "/apk/update.apk"), listOf(b.version, b.force, b.description, b.url))
        TestHost.data.remove("update.version")
        // Removing the version leaves the outer envelope in place but no update payload inside it.
        assertNull(answer(Api.update()).data!!.data)
    }

    @Test
    fun feedBackSendsDeviceFieldsAndStoresTheFeed() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "aid9")
        AppSetting.oaid = "oa9"
        fun sent(adid: String): JSONObject {
            TestHost.data["feed.adid"] = adid
            // The wait keys on feedAdid equal to the new value, which shows the answer was stored;
            // each call uses its own adid so the value left by the earlier call cannot end the
            // wait.
            val log = serverLog { Api.updateFeedBack(2); TestHost.idleUntil { AppSetting.feedAdid == adid } }
            // The log line for the tracking path carries the decrypted body after " data=", and it
            // is parsed as JSON to check each field sent.
            return JSONObject.parseObject(log.lines().first { it.startsWith("/api/track/jrttEvent") }.substringAfter(" data="))
        }
        TestHost.data.putAll(mapOf("feed.cid" to "c9", "feed.adName" to "n9", "feed.group" to "g9"))
        val plain = sent("a1")
        // Without READ_PHONE_STATE granted, no imei field is sent at all.
        assertEquals(listOf("aid9", "oa9", 2, null), listOf(plain["androidId"], plain["oaid"], plain["event_type"], plain["imei"]))
        assertEquals(listOf("c9", "n9", "g9"), listOf(AppSetting.feedCid, AppSetting.feedAdName, AppSetting.feedAdGroup))
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setImei("imei9")
        assertEquals("imei9", sent("a2")["imei"])
    }

    @Test
    fun configClosesAdsOnlyForListedChannelAtThisVersion() {
        fun config(close: String, version: String, privacy: String?, on: Boolean) {
            TestHost.data["config.close_channel"] = close
            TestHost.data["config.reward_close_version"] = version
            if (privacy == null) TestHost.data.remove("config.show_privacy_channel") else TestHost.data["config.show_privacy_channel"] = privacy
            // Each flag is preset to the opposite of the expected value, so the wait ends only
            // once the config answer has written it.
            AppSetting.closeAd = !on
            AppSetting.privacyCanShow = !on
            Api.config()
            TestHost.idleUntil { AppSetting.closeAd == on && AppSetting.privacyCanShow == on }
        }
        // The answer to the App's own config call at start (cached once it is in) must come first.
        TestHost.idleUntil { app.fileList().any { it.startsWith("http_") } }
        // Cases in order: official listed at version 3 turns both flags on; version 4 does not
        // match the app's version 3, so both stay off; a privacy list with several entries still
        // matches official; a list without official leaves them off.
        config("huawei,official", "3", "official", true)
        config("official", "4", null, false)
        config("official", "3", "vivo,official", true)
        config("huawei", "3", "huawei", false)
    }

    @Test
    fun requestDataIsAesEcbBase64WithTheConfiguredKey() {
        val key = "0123456789abcdef"
        System.setProperty("app.aes.key", key)
        try {
            val s = "{\"a\":\"数据\"}"
            val aes = Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES")) }
            // The expected text is built separately with the JDK cipher, which pins the exact wire
            // format rather than only a round trip; the non-ASCII characters check that multi-byte
            // text survives.
            assertEquals(Base64.getEncoder().encodeToString(aes.doFinal(s.toByteArray())), Api.mapRequestData(s))
            assertEquals(s, Api.decodeResult(Api.mapRequestData(s)))
        } finally {
            // Cleared in finally so the key set here does not reach other tests.
            System.clearProperty("app.aes.key")
        }
    }
}
