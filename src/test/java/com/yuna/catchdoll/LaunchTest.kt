/*
 * Runs the whole start along one path chosen by system properties and prints each step, so a
 * person can follow the run in the console. The app starts first and the test waits for its device
 * login; then the downloader's service is bound, the guide screen is built and its permission
 * request answered. Granting leads either to an update dialog or to the splash ad. Agreeing ends
 * at the install intent, while declining or waiting out the splash ends in AppActivity.
 */
package com.yuna.catchdoll

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import com.liulishuo.filedownloader.services.FileDownloadService
import com.selmero.core.R
import com.selmero.core.dialogs.UpdateDialog
import com.selmero.core.utils.AppSetting
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.javascript.GuideActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/**
 * The README's start: the server stand-in answers from the -Dstub.* settings, the app starts, the
 * user grants the permissions (or denies them for good with -Dlaunch.permissions=deny) and answers an
 * update with -Dlaunch.answer (agree, else decline).
 */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Robolectric logs go to standard out so they mix in order with the printed steps.
            ShadowLog.stream = System.out
            // Each -Dstub.name=value becomes server data under key name, so a run can shape the
            // server's answers from the command line.
            for (name in System.getProperties().stringPropertyNames().filter { it.startsWith("stub.") }) {
                TestHost.data[name.removePrefix("stub.")] = System.getProperty(name)
            }
            // Touching server starts it, with the data already in place.
            TestHost.server
        }
    }

    @Test
    fun launchesToTheGame() {
        val app = RuntimeEnvironment.getApplication()
        // App.onCreate sends the login in the background, so the looper is pumped until the server
        // has seen one.
        TestHost.idleUntil { TestHost.server.deviceLogins().isNotEmpty() }
        println("== App started; device login: " + TestHost.server.deviceLogins())
        // The host binds the downloader's service, as the system would.
        val service = Robolectric.setupService(FileDownloadService.SeparateProcessService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FileDownloadService.SeparateProcessService::class.java), service.onBind(Intent()))

        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        // The permissions are taken from the guide's last request, so the answer matches whatever
        // list it asked for.
        val perms = shadowOf(guide).lastRequestedPermission.requestedPermissions
        println("== GuideActivity asks for " + perms.joinToString())
        if (System.getProperty("launch.permissions") == "deny") {
            shadowOf(app).clearNextStartedActivities()
            // Every permission is denied, which brings up the settings dialog.
            guide.onRequestPermissionsResult(10012, perms, IntArray(perms.size) { PackageManager.PERMISSION_DENIED })
            val alert = ShadowAlertDialog.getLatestAlertDialog()
            println("== denied for good: " + shadowOf(alert).message)
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // The test waits for the settings intent rather than reading it at once.
            TestHost.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
            val settings = shadowOf(app).nextStartedActivity
            println("== settings screen asked: $settings")
            assertEquals("miui.intent.action.APP_PERM_EDITOR", settings.action)
            return
        }
        shadowOf(app).grantPermissions(*perms)
        guide.onRequestPermissionsResult(10012, perms, IntArray(perms.size) { PackageManager.PERMISSION_GRANTED })
        // Cleared after granting so only activities started from here on are checked.
        shadowOf(app).clearNextStartedActivities()
        // The server's answer brings either the update dialog or the splash ad.
        val splash = guide.findViewById<android.view.ViewGroup>(com.yuna.catchdoll.R.id.guide_advert_container)
        TestHost.idleUntil { ShadowDialog.getLatestDialog() is UpdateDialog || splash.childCount > 0 }
        println("== closeAd=${AppSetting.closeAd} privacyCanShow=${AppSetting.privacyCanShow} uuid=${AppSetting.UUID} feed=${AppSetting.feedAdid}")

        val dialog = ShadowDialog.getLatestDialog() as? UpdateDialog
        val decline = dialog?.findViewById<android.view.View>(R.id.dialog_disagree)
        // Agree is taken when asked for, or when the decline button is hidden, as it is for a
        // forced update.
        if (dialog != null && (System.getProperty("launch.answer") == "agree" || !decline!!.isShown)) {
            println("== update offered (decline shown: ${decline!!.isShown}): agree")
            dialog.findViewById<android.view.View>(R.id.dialog_update_agree).performClick()
            // The download needs the clock moved, 50 ms per round for up to 30 seconds.
            TestHost.idleUntil(30, clockStep = 50) { shadowOf(app).peekNextStartedActivity() != null }
            val install = shadowOf(app).nextStartedActivity
            println("== install asked: $install")
            assertEquals(Intent.ACTION_VIEW, install.action)
            TestHost.idleUntil { guide.isFinishing }
            return
        }
        // Declining goes straight on; with no dialog the splash is showing, and 7000 ms of looper
        // time lets it end.
        if (decline != null) {
            println("== update offered: decline")
            decline.performClick()
        } else {
            TestHost.advance(7000)
        }
        val next = shadowOf(guide).nextStartedActivity
        println("== started $next; ad events: " + TestHost.server.adEvents())
        assertEquals(AppActivity::class.java.name, next.component!!.className)
        assertTrue(guide.isFinishing)
        // Builds AppActivity from the very intent the guide started, to show that it comes up.
        Robolectric.buildActivity(AppActivity::class.java, next).setup()
        println("== AppActivity is up")
    }
}
