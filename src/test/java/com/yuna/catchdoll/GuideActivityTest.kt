/*
 * Covers the guide screen's start flow: the update offer and its download, where the device id is
 * kept, and the storage-permission dialogs. Each test sets update answers on the test server,
 * builds a GuideActivity and pumps the main looper with until, which also moves the clock for
 * delayed posts. It waits for a new UpdateDialog, for the splash line under the TopOnStub log tag,
 * or for the activity to finish. Download tests first bind the downloader's service into this
 * process, so the download really runs against the server.
 */
package com.yuna.catchdoll

import android.Manifest.permission.*
import android.app.AlertDialog
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.liulishuo.filedownloader.MessageSnapshotGate
import com.liulishuo.filedownloader.message.MessageSnapshotFlow
import com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService
import com.selmero.core.dialogs.UpdateDialog
import com.selmero.core.permission.HiPermission
import com.selmero.core.utils.AppSetting
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.javascript.GuideActivity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File
import java.net.Socket
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class GuideActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestHost.server }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val storage = arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
    private val idFile = File(Environment.getExternalStorageDirectory(), "new_guess_cache/.uuid")

    @After fun clean() {
        TestHost.data.keys.removeIf { "$it".startsWith("update.") }
        forgetFileProviderRoots()
    }

    // FileProvider keeps its roots for the JVM, but each test has its own storage dirs.
    private fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    private fun guide() = Robolectric.buildActivity(GuideActivity::class.java).setup()
    // FileDownloader's batching posts with a delay, so the clock moves while waiting.
    private fun until(done: () -> Boolean) = TestHost.idleUntil(20) { TestHost.advance(10); done() }
    private fun dialog(old: Dialog? = null): Dialog {
        // Passing the previous dialog makes the wait skip it, since the latest-dialog record keeps
        // the old one until a new dialog shows.
        until { ShadowDialog.getLatestDialog().let { it is UpdateDialog && it !== old } }
        return ShadowDialog.getLatestDialog()
    }
    // FileDownloader binds its service; the host runs it here and hands its binder to the bind.
    // The service takes the download messages that, in its own process, it would send to the
    // app's process: the host hands them back to the app's side.
    private fun bindDownloader() {
        val svc = Robolectric.buildService(SeparateProcessService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SeparateProcessService::class.java), svc.onBind(Intent()))
        MessageSnapshotFlow.getImpl().setReceiver(MessageSnapshotGate())
    }
    /**
     * The splash line shows the flow has moved past the update check to the ad, which is how a
     * test knows no dialog is coming.
     */
    private fun splashLoaded() = ShadowLog.getLogsForTag("TopOnStub").any { it.msg.startsWith("splash") }

    @Test
    fun agreeDownloadsUpdateWithNotificationAndInstallsIt() {
        TestHost.data["update.version"] = "5"
        TestHost.data["update.description"] = "new"
        shadowOf(app).grantPermissions(*storage)
        // Cleared before the guide starts too, so roots cached earlier in this JVM don't point at
        // other storage dirs.
        forgetFileProviderRoots()
        bindDownloader()
        val g = guide().get()
        val d = dialog()
        assertEquals("new", d.findViewById<TextView>(R.id.dialog_update_content).text.toString())
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        // A request that never sends its body holds the server's only thread, so the download waits.
        Socket("127.0.0.1", URL(TestHost.server.url()).port).use {
            it.getOutputStream().write("POST /ad/event HTTP/1.1\r\nHost: h\r\nContent-Length: 9\r\n\r\n".toByteArray())
            // The click comes while the socket holds the server, so the notification is seen
            // before the download can finish and remove it.
            d.findViewById<View>(R.id.dialog_update_agree).performClick()
            until { nm.allNotifications.isNotEmpty() }
            val n = nm.allNotifications[0]
            assertEquals("filedownloader_channel", n.channelId)
            assertEquals("下载更新包", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        }
        // Closing the socket frees the server; the download then completes, the notification goes
        // away and the guide finishes once it has asked to install.
        until { g.isFinishing }
        assertTrue(nm.allNotifications.isEmpty())
        val i = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, i.action)
        assertEquals("application/vnd.android.package-archive", i.type)
        // The uri path runs through the provider root named downloads to supper_save/update.apk,
        // the same file in the external files dir that is read below.
        assertEquals("content://com.yuna.catchdoll.fileprovider/downloads/supper_save/update.apk", i.data.toString())
        // With no update.apk key set, the saved file must equal target/resources.ap_ byte for
        // byte.
        assertArrayEquals(File("target/resources.ap_").readBytes(), File(g.getExternalFilesDir(null), "supper_save/update.apk").readBytes())
    }

    @Test
    fun failedUpdateDownloadGoesOnToTheGame() {
        TestHost.data["update.version"] = "5"
        // A path that does not exist makes the download fail, and the flow must still end in the
        // game activity.
        TestHost.data["update.apk"] = "target/no-such.apk"
        shadowOf(app).grantPermissions(*storage)
        bindDownloader()
        val g = guide().get()
        dialog().findViewById<View>(R.id.dialog_update_agree).performClick()
        until { g.isFinishing }
        assertEquals(AppActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun updateOfferedAboveVersion3AndForceHidesDecline() {
        shadowOf(app).grantPermissions(*storage)
        TestHost.data["update.version"] = "3"
        // Version 3 matches the app's version, so no offer appears, and the splash line marks that
        // the flow has gone past it.
        guide()
        until { splashLoaded() }
        assertFalse(ShadowDialog.getLatestDialog() is UpdateDialog)
        TestHost.data["update.version"] = "4"
        TestHost.data["update.force"] = "1"
        guide()
        val forced = dialog()
        assertEquals(View.GONE, forced.findViewById<View>(R.id.dialog_disagree).visibility)
        TestHost.data["update.force"] = "0"
        val g = guide().get()
        val d = dialog(forced)
        // Cleared so the next started activity is the one the decline click starts, not one left
        // by the earlier guides.
        shadowOf(app).clearNextStartedActivities()
        d.findViewById<View>(R.id.dialog_disagree).performClick()
        assertEquals(AppActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(g.isFinishing)
    }

    @Test
    fun deviceIdComesFromFileThenSettingThenNewUuid() {
        shadowOf(app).grantPermissions(*storage)
        idFile.parentFile!!.mkdirs()
        // Three cases in order: the file wins over the setting; with no file, the setting is
        // written out to it; with neither, a new 36-character UUID goes to both.
        idFile.writeText("dev-1")
        AppSetting.UUID = "set-1"
        guide()
        assertEquals("dev-1", AppSetting.UUID)
        idFile.delete()
        AppSetting.UUID = "set-2"
        guide()
        assertEquals("set-2", idFile.readText())
        idFile.delete()
        AppSetting.UUID = null
        guide()
        assertEquals(36, AppSetting.UUID!!.length)
        assertEquals(AppSetting.UUID, idFile.readText())
    }

    @Test
    fun permissionDeniedForGoodOffersSettingsAndRechecksOnReturn() {
        idFile.delete()
        fun denied(g: GuideActivity): AlertDialog {
            // Hands a denial straight to the activity as if the system dialog had returned it,
            // with both entries denied.
            g.onRequestPermissionsResult(HiPermission.REQUEST_PERMISSION, storage, intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED))
            return ShadowAlertDialog.getLatestAlertDialog()
        }
        // Declining the settings offer lets the flow go on to the splash, but the id file is never
        // written because storage stays denied.
        denied(guide().get()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        until { splashLoaded() }
        assertFalse(idFile.exists())
        val c = guide()
        val alert = denied(c.get())
        assertTrue(shadowOf(alert).message.contains("读写文件"))
        shadowOf(app).clearNextStartedActivities()
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The looper runs here so the intent the click leads to is started before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val i = shadowOf(app).nextStartedActivity
        assertEquals("miui.intent.action.APP_PERM_EDITOR", i.action)
        assertEquals(app.packageName, i.getStringExtra("extra_pkgname"))
        shadowOf(app).grantPermissions(*storage)
        // Coming back to the activity checks the permission again; now that it is granted, the id
        // file is written.
        c.pause().stop().restart().resume()
        assertTrue(idFile.exists())
    }

    @Test
    fun deniedWithNoRejectActionAndAnEmptyOptionKeepsTheDefaultText() {
        val a = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val p = HiPermission(a, HiPermission.Option())
        // The granted callback fails the test if it is ever called, since every permission is
        // denied.
        p.invokeWithPermission(storage, null, { fail() }, null)
        val denied = intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED)
        p.handlePermissionsResult(HiPermission.REQUEST_PERMISSION, storage, denied)
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(shadowOf(alert).message.startsWith("读写文件为必要权限"))
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // the system may still ask again: no dialog and nothing to run
        shadowOf(a.packageManager).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true)
        p.handlePermissionsResult(HiPermission.REQUEST_PERMISSION, storage, denied)
        // The same dialog instance means no new alert was shown.
        assertSame(alert, ShadowAlertDialog.getLatestAlertDialog())
    }
}
