package com.yuna.catchdoll

import android.Manifest
import android.content.pm.PackageManager
import com.selmero.core.utils.AppSetting
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.javascript.GuideActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            ShadowLog.stream = System.out
            TestHost.server
        }
    }

    @Test
    fun launchesToTheGame() {
        TestHost.data["feed.adid"] = "ad-7"
        TestHost.idleUntil { TestHost.server.deviceLogins().isNotEmpty() }
        println("closeAd=" + AppSetting.closeAd)
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*perms)
        guide.onRequestPermissionsResult(10012, perms, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        TestHost.idleUntil { AppSetting.feedAdid != null }
        TestHost.advance(8000)
        assertEquals(AppActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
    }
}
