/*
 * Robolectric tests for BridgeUtil, whose answers to the game are callback templates such as
 * "rv(%s,'%s')" filled in and logged under the "Cocos2dxJS" tag when run. Each test builds a fresh
 * AppActivity after resetting AppSetting.closeAd, and TestHost.server is read once before any
 * test. The js helper polls through TestHost.idleUntil until a matching call is logged, and json
 * pulls the quoted JSON out of its arguments. Other checks use toasts, Android shadows, the
 * analytics and TopOnStub log tags, and the ad events TestHost.server records.
 */
package org.cocos2dx.javascript

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.lansarex.yl_topon.R
import com.lansarex.yl_topon.ads.AdManager
import com.selmero.core.cocos.AdvertConstants
import com.selmero.core.extension.appSetting
import com.selmero.core.utils.AppSetting
import com.sun.net.httpserver.HttpServer
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA.QQ
import com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN
import com.yuna.catchdoll.TestHost
import org.cocos2dx.lib.Cocos2dxHelper
import org.junit.Assert.*
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CountDownLatch
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class BridgeUtilTest {
    companion object {
        /**
         * Reading TestHost.server here makes whatever its access sets up happen once, before the
         * first test.
         */
        @BeforeClass @JvmStatic fun server() { TestHost.server }
    }

    private lateinit var act: AppActivity

    @Before
    fun start() {
        // This is static, so it is reset before each activity is built; otherwise a value left by
        // another test would carry over.
        AppSetting.closeAd = false
        act = Robolectric.buildActivity(AppActivity::class.java).setup().get()
    }

    // Waits until the engine ran the script calling fn; returns its arguments, URL-decoded.
    private fun js(fn: String): String {
        var s: String? = null
        TestHost.idleUntil {
            // Each poll waits for one no-op task to run on the GL thread before the log is
            // searched.
            val gl = CountDownLatch(1)
            Cocos2dxHelper.runOnGLThread { gl.countDown() }
            gl.await()
            // The leading space keeps fn from matching a longer name that ends in it, such as "r1"
            // inside "xr1("; the first matching line wins.
            s = ShadowLog.getLogsForTag("Cocos2dxJS").map { it.msg }.firstOrNull { it.contains(" $fn(") }
            s != null
        }
        // Example: a logged "... r1(true)" gives "true", the text after "r1(" without its closing
        // parenthesis; URLDecoder also turns any "+" into a space.
        return URLDecoder.decode(s!!.substringAfter("$fn(").dropLast(1), "UTF-8")
    }

    /**
     * Takes the text after the first single quote and drops the last character, so
     * "true,'{"a":1}'" gives {"a":1}.
     */
    private fun json(s: String) = JSON.parseObject(s.substringAfter("'").dropLast(1))

    @Test
    fun rewardVideoAnswersJsThenIsReadyAfterPreload() {
        val id = AdvertConstants.POSITION_REWARD
        BridgeUtil.showRewardAd("coin", "rv(%s,'%s')")
        val r = js("rv")
        val o = json(r)
        assertTrue(r.startsWith("true,"))
        // desc comes back as passed, showId and adid both equal the reward position, and data
        // holds a JSON string of its own, parsed again below.
        assertEquals(listOf("coin", id, id), listOf(o["desc"], o["showId"], o["adid"]))
        assertEquals(id, JSON.parseObject(o.getString("data"))["adunit_id"])
        BridgeUtil.isVideoReady("r1(%s)")
        // Right after the show, the video is not ready; it becomes ready only once AdManager
        // reports the preload for the same position as done.
        assertEquals("false", js("r1"))
        TestHost.idleUntil { AdManager.getIns().isPreloadSuccess(id) }
        BridgeUtil.isVideoReady("r2(%s)")
        assertEquals("true", js("r2"))
    }

    @Test
    fun fullVideoAndSetConfigAnswerJs() {
        BridgeUtil.showFullRewardAd("life", "fv(%s,'%s')")
        val r = js("fv")
        val o = json(r)
        assertTrue(r.startsWith("true,"))
        // For the full video, showId is "local" rather than a position, and the placement comes
        // back under network_placement_id in data.
        assertEquals(listOf("life", "local"), listOf(o["desc"], o["showId"]))
        assertEquals(AdvertConstants.POSITION_DRAW_INSERT, JSON.parseObject(o.getString("data"))["network_placement_id"])
        BridgeUtil.setConfig("cfg(%s,'%s')")
        assertEquals("true,'成功'", js("cfg"))
    }

    @Test
    fun loginAnswersProfileOrToasts() {
        fun login(type: Int, fn: String = "x") = BridgeUtil.login(type, "$fn(%s)").also { TestHost.advance(0) }
        fun toast() = ShadowToast.getTextOfLatestToast()
        try {
            login(0)
            assertEquals("未安装微信", toast())
            login(1)
            assertEquals("未安装QQ", toast())
            for (p in listOf("com.tencent.mm", "com.tencent.mobileqq"))
                shadowOf(act.packageManager).installPackage(PackageInfo().apply { packageName = p })
            login(0)
            // With both packages installed but no profile set, a WeChat login still toasts instead
            // of answering.
            assertEquals("WeChat sign-in is not available on this host", toast())
            // Login answers with these profiles; the finally block clears them so that they cannot
            // leak into other tests.
            UMShareAPI.setProfileForTest(WEIXIN, mapOf("openid" to "o1", "name" to "Ann", "gender" to "男", "iconurl" to "h", "unionid" to "u1"))
            UMShareAPI.setProfileForTest(QQ, mapOf("openid" to "o2", "gender" to "女", "unionid" to ""))
            login(0, "wx")
            login(1, "qq")
            // openid becomes uid, iconurl becomes head, and gender "男" becomes 1.
            assertEquals(mapOf("uid" to "o1", "name" to "Ann", "gender" to 1, "head" to "h", "unionid" to "u1"), JSON.parseObject(js("wx")))
            // "女" becomes 2, and keys missing from the profile are left out of the answer, as is
            // the empty unionid.
            assertEquals(mapOf("uid" to "o2", "gender" to 2), JSON.parseObject(js("qq")))
        } finally {
            UMShareAPI.setProfileForTest(WEIXIN, null)
            UMShareAPI.setProfileForTest(QQ, null)
        }
    }

    @Test
    fun eventsReachAnalyticsAndOnceEventsStayOnce() {
        // A fresh suffix keeps log lines and preference keys from other tests or runs out of the
        // filters below.
        val a = "a" + System.nanoTime()
        BridgeUtil.reportEvent("c", a)
        BridgeUtil.reportOnceEvent("o", a)
        BridgeUtil.reportOnceEvent("o", a)
        for (tag in listOf("Umeng", "TalkingData"))
            // Each tag logs the plain event and the once event exactly once, in that order,
            // although reportOnceEvent was called twice.
            assertEquals(listOf("onEvent: c $a", "onEvent: o $a"), ShadowLog.getLogsForTag(tag).map { it.msg }.filter { it.endsWith(a) })
        // remembered in the app's preferences, so it stays once after a restart
        assertEquals(listOf(true), appSetting.all.filterKeys { it.endsWith(a) }.values.toList())
    }

    @Test
    fun bannerLoadsOnceClosesAndHides() {
        val content = act.findViewById<ViewGroup>(android.R.id.content)
        val banner = content.getChildAt(content.childCount - 1) as ViewGroup
        BridgeUtil.showBannerAd(true)
        TestHost.idleUntil { banner.childCount > 0 }
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals(AdvertConstants.POSITION_INFO, banner.findViewById<TextView>(R.id.native_ad_title).text.toString())
        TestHost.idleUntil { TestHost.server.adEvents().any { it["type"] == "show" && it["position"] == "banner" } }
        banner.findViewById<View>(R.id.close).performClick()
        TestHost.advance(0)
        assertEquals(View.GONE, banner.visibility)
        // Showing again after a close makes the banner visible at once, and the final count of one
        // request log shows that no second native ad was requested.
        BridgeUtil.showBannerAd(true)
        assertEquals(View.VISIBLE, banner.visibility)
        BridgeUtil.hideBannerAd()
        assertEquals(View.GONE, banner.visibility)
        assertEquals(1, ShadowLog.getLogsForTag("TopOnStub").count { it.msg.contains(" request ") })
    }

    @Test
    fun photoPickerAnswersDataUrlOrEmpty() {
        val uri = Uri.parse("content://pics/1")
        // The resolver serves the bytes 1, 2, 3 for this uri, which base64-encode to "AQID" in the
        // data URL checked below.
        shadowOf(act.contentResolver).registerInputStream(uri, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        BridgeUtil.getPhoto("ph('%s')")
        val pick = shadowOf(act).nextStartedActivity
        assertEquals(Intent.ACTION_PICK, pick.action)
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, Intent().setData(uri))
        assertEquals("'data:image/*;base64,AQID'", js("ph"))
        BridgeUtil.getPhoto("pc('%s')")
        shadowOf(act).receiveResult(shadowOf(act).nextStartedActivity, Activity.RESULT_CANCELED, null)
        assertEquals("''", js("pc"))
    }

    @Test
    fun appInfoClipboardScreenAndCrashReport() {
        assertEquals("3", BridgeUtil.getAppVersionCode())
        assertEquals("1.0.3", BridgeUtil.getAppVersionName())
        val cp = JSON.parseObject(BridgeUtil.getCpData())
        assertEquals(listOf("com.yuna.catchdoll", 3, "official"), listOf(cp["package"], cp["versionCode"], cp["channel"]))
        assertTrue(BridgeUtil.saveToClipboard("hi"))
        assertEquals("hi", act.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        BridgeUtil.keepScreenLight(true)
        assertNotEquals(0, act.window.attributes.flags and FLAG_KEEP_SCREEN_ON)
        BridgeUtil.keepScreenLight(false)
        assertEquals(0, act.window.attributes.flags and FLAG_KEEP_SCREEN_ON)
        BridgeUtil.postException(4, "TypeError", "x is undefined", "at game.js:1")
    }

    @Test
    fun saveImageDownloadsIntoMediaStore() {
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        // Port 0 lets the system pick a free port, which is read back from http.address.
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/a.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { o -> o.write(png) } }
        http.start()
        try {
            val url = "http://127.0.0.1:${http.address.port}/a.png"
            BridgeUtil.saveImage(url)
            // The insert is checked only after saveImage has logged its success line for this url.
            TestHost.idleUntil { ShadowLog.getLogsForTag("BridgeUtil").any { it.msg == "saveImage: success $url" } }
            assertTrue(shadowOf(act.contentResolver).insertStatements.any { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI })
        } finally {
            http.stop(0)
        }
    }
}
