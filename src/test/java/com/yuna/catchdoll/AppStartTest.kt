/*
 * Checks what App.onCreate sets up in the main process and what it skips in other processes. The
 * companion puts this class's config answers into the test server's data and records how many
 * device logins the server had already seen, so the start test can wait for a new one; clean
 * removes those answers afterwards. Log lines tagged per SDK show which SDK inits ran.
 */
package com.yuna.catchdoll

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.os.Environment
import android.os.Process
import com.lansarex.yl_topon.AdConfigStore
import com.lansarex.yl_topon.net.NetConfig
import com.liulishuo.filedownloader.download.CustomComponentHolder
import com.liulishuo.filedownloader.util.FileDownloadHelper
import com.selmero.core.update.OkHttp3Connection
import com.selmero.core.utils.AppSetting
import com.tencent.bugly.crashreport.CrashReport
import org.cocos2dx.javascript.App
import org.cocos2dx.javascript.AppContext
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import com.selmero.core.extension.Environment as Env

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    companion object {
        private val config = mapOf("config.close_channel" to "huawei,official", "config.reward_close_version" to "3",
            "config.show_privacy_channel" to "official")

        /**
         * A baseline, so the wait below needs a login made after this class began.
         */
        private var logins = 0

        @BeforeClass @JvmStatic fun server() {
            logins = TestHost.server.deviceLogins().size
            TestHost.data.putAll(config)
        }

        @AfterClass @JvmStatic fun clean() { config.keys.forEach(TestHost.data::remove) }
    }

    private val app = RuntimeEnvironment.getApplication() as App

    @After fun reset() { AppSetting.closeAd = false; AppSetting.privacyCanShow = false }

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun startStartsSdksAdsAndServerConfig() {
        // The main looper has not run since App.onCreate, so its config answer is still to come.
        AppSetting.closeAd = false
        AppSetting.privacyCanShow = false
        assertSame(app, AppContext.APP_CONTEXT)
        assertSame(app, Env.APP_CONTEXT)
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID())
        assertSame(app, FileDownloadHelper.getAppContext())
        assertTrue(CustomComponentHolder.getImpl().createConnection("http://h/") is OkHttp3Connection)
        assertEquals(listOf("init: appKey=YOUR_TALKINGDATA_APP_KEY channel=official", "setReportUncaughtExceptions: true"), logs("TalkingData"))
        assertTrue(logs("Umeng").contains("init: appKey=YOUR_UMENG_APP_KEY channel=official deviceType=1"))
        assertEquals(listOf("official", "3", TestHost.server.url() + "/"), listOf(NetConfig.channel, NetConfig.version, NetConfig.baseUrl()))
        // The file name joins the cache folder name and the package name with no separator, and
        // its content must match the ad store's uuid.
        val uuid = File(Environment.getExternalStorageDirectory(), "yl_ad_cachecom.yuna.catchdoll/.uuid").readText()
        assertEquals(AdConfigStore.getIns(app).uuid, uuid)
        assertTrue(uuid.isNotEmpty())
        // All three come from background work, so the looper runs until the config answer has set
        // both flags and a new device login has reached the server.
        TestHost.idleUntil { AppSetting.closeAd && AppSetting.privacyCanShow && TestHost.server.deviceLogins().size > logins }
        assertEquals(app.packageName, TestHost.server.deviceLogins().last()["packageName"])
    }

    @Test
    fun otherProcessesSkipHttpAdsAndApi() {
        // Reporting the current pid under the downloader's process name makes the app see itself
        // as that secondary process.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(RunningAppProcessInfo().apply {
            processName = app.packageName + ":filedownloader"
            pid = Process.myPid()
        }))
        NetConfig.channel = null
        app.onCreate()
        // Two inits, one from the runner's own onCreate and one from this call, show these SDKs
        // start in the secondary process as well.
        assertEquals(2, logs("TalkingData").count { it.startsWith("init") })
        assertEquals(2, logs("Umeng").count { it.startsWith("init") })
        // Channel is cleared before the call and is still null after, so the network config step
        // did not run here.
        assertNull(NetConfig.channel)
    }
}
