/*
 * Shows a guide screen that asks for permissions, checks the server for an update, and then hands
 * over to AppActivity. Once permissions are handled, checkUpdate either offers an update dialog,
 * which leads to a download and install, or moves on to a splash ad via startLoad. The ad
 * callbacks and a fallback timer all call forceFinish, which posts startMain. The isFinish flag
 * makes startMain open AppActivity at most once, whichever path reaches it first. The first
 * permission callback also reads or creates a device ID on external storage.
 */
package org.cocos2dx.javascript

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAdListener
import com.anythink.splashad.api.IATSplashEyeAd
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.notification.BaseNotificationItem
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener
import com.selmero.core.bean.UpdateData
import com.selmero.core.dialogs.UpdateDialog
import com.selmero.core.extension.logD
import com.selmero.core.net.Api
import com.selmero.core.update.NotificationItem
import com.selmero.core.update.NotificationUtils
import com.selmero.core.utils.AppSetting
import com.selmero.core.utils.installApk
import com.lansarex.yl_topon.ads.SplashAdHelper
import com.yuna.catchdoll.R
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.util.UUID

class GuideActivity : BaseActivity() {

    /**
     * READ_PHONE_STATE is requested only on Android 9 (P) and below; newer versions ask for the
     * storage pair alone.
     */
    val phoneAndStoragePermissions = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    private val channelId = "filedownloader_channel"
    private var mAdvertContainer: FrameLayout? = null
    /**
     * Set only by startMain; once true, later forceFinish and startMain calls do nothing, so
     * timers racing the ad callbacks cannot open AppActivity twice.
     */
    private var isFinish = false

    private var singleTask: BaseDownloadTask? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        mAdvertContainer = findViewById(R.id.guide_advert_container)
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            requestPermission(phoneAndStoragePermissions)
        } else {
            requestPermission(storagePermissions)
        }
    }

    private fun requestPermission(permissions: Array<String>) {
        // Both callbacks check for updates and send feedback; only the first also runs
        // initDevicesId, which touches external storage.
        invokeWithPermission(permissions, null, {
            checkUpdate()
            feedBack()
            initDevicesId()
        }, {
            checkUpdate()
            feedBack()
        })
    }

    private fun checkUpdate() {
        // The channel must exist before startDownload posts its progress notification on it, so it
        // is created here on every check.
        NotificationUtils.createNotificationChannel(channelId, "下载", this)
        Api.update().observe(this, Observer { resp ->
            if (resp.data?.data != null) {
                val data = resp.data!!.data!!
                // A server version above 3 opens the dialog: 4 asks the user, while 3 or a missing
                // data field goes straight to the splash ad. Declining skips the ad and opens
                // AppActivity at once.
                if (data.version > 3) {
                    UpdateDialog(this, data).apply {
                        block = {
                            if (it) {
                                startDownload(data)
                            } else {
                                startMain()
                            }
                        }
                    }.show()
                } else {
                    startLoad()
                }
            } else {
                startLoad()
            }
        })
    }

    internal fun startDownload(bean: UpdateData.Bean) {
        val path =
            getExternalFilesDir(null)?.absolutePath + File.separator + "supper_save"
        // Passing true to setPath makes this path a directory, so the downloader chooses the file
        // name inside it.
        singleTask = FileDownloader.getImpl()
            .create(bean.url)
            .setPath(path, true)
            .setCallbackProgressTimes(300)
            .setMinIntervalUpdateSpeed(400)
            .setListener(object : FileDownloadNotificationListener(FileDownloadNotificationHelper<BaseNotificationItem>()) {
                override fun create(task: BaseDownloadTask): BaseNotificationItem {
                    return NotificationItem(
                        task.id,
                        getString(R.string.app_name),
                        "下载更新包",
                        channelId
                    )
                }

                override fun blockComplete(task: BaseDownloadTask) {
                    super.blockComplete(task)
                    // The notification is removed and the APK installer is launched, then this
                    // screen closes without startMain, so AppActivity is not opened on this path.
                    destroyNotification(task)
                    installApk(this@GuideActivity, task.targetFilePath)

                    this@GuideActivity.finish()
                }

                // A failed download goes on to the game, as declining the update does.
                override fun error(task: BaseDownloadTask, e: Throwable) {
                    super.error(task, e)
                    startMain()
                }
            })
        singleTask?.start()
    }

    var cc: Boolean? = null

    /*初始化设备号*/
    private fun initDevicesId() {
        var devicesId: String? = ""
        val sd = Environment.getExternalStorageDirectory()
        @SuppressLint("SdCardPath")
        val filePath =
            sd.absolutePath + File.separator + "new_guess_cache" + File.separator
        // filePath ends in a separator, so the ID lives in a hidden file named .uuid inside the
        // new_guess_cache folder at the storage root.
        val file = File("$filePath.uuid")
        if (file.exists()) {
            try {
                val reader = BufferedReader(FileReader(file))
                val line = reader.readLine()
                // Only the first line is read; an empty file leaves devicesId empty, so the
                // fallbacks below apply.
                if (!TextUtils.isEmpty(line)) {
                    devicesId = line
                }
                reader.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            val dir = File(filePath)
            if (!dir.isDirectory || !dir.exists()) {
                dir.mkdirs()
            }
        }
        // Sources are tried in order: the file, then the value kept in AppSetting, then a fresh
        // random UUID. With no file and an empty setting, a new UUID is made. The chosen value is
        // saved to AppSetting and written back to the file, so both agree on the next launch.
        if (TextUtils.isEmpty(devicesId)) {
            devicesId = AppSetting.UUID
        }
        if (TextUtils.isEmpty(devicesId)) {
            devicesId = UUID.randomUUID().toString()
        }
        AppSetting.UUID = devicesId
        try {
            val writer = BufferedWriter(FileWriter(file))
            writer.write(devicesId, 0, devicesId!!.length)
            writer.flush()
            writer.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    internal fun startLoad() {
        runOnUiThread { loadAdvert() }
        // Fallback: if no ad callback ends the screen first, AppActivity opens after 7000 ms.
        forceFinish(7000)
    }

    private fun feedBack() {
        // Errors from the feedback call are only logged, so they cannot stop the permission
        // callback from finishing.
        try {
            Api.updateFeedBack()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun loadAdvert() {
        SplashAdHelper(
            this, mAdvertContainer, "b60f11fb6bb1f6", "guide",
            object : ATSplashAdListener {
                override fun onAdLoaded() {
                    logD(TAG, "onAdLoad")
                }

                override fun onNoAdError(adError: AdError) {
                    // With no ad to show, the screen waits 1000 ms instead of the full 7000 ms
                    // fallback.
                    forceFinish(1000)
                }

                override fun onAdShow(atAdInfo: ATAdInfo) {
                    logD(TAG, atAdInfo.toString())
                }

                override fun onAdClick(atAdInfo: ATAdInfo) {

                }

                override fun onAdDismiss(adInfo: ATAdInfo?, splashEyeAd: IATSplashEyeAd?) {
                    // Dismissing the ad posts startMain with no delay.
                    forceFinish(0)
                }
            })
    }

    private fun forceFinish(remain: Long) {
        // The flag is checked only when posting; startMain checks it again when the delayed task
        // runs, so several pending posts still open AppActivity once. mAdvertContainer must
        // already have been set in onCreate.
        if (isFinish) return
        mAdvertContainer!!.postDelayed({
            startMain()
        }, remain)
    }

    internal fun startMain() {
        if (isFinish) return
        isFinish = true
        startActivity(Intent(this, AppActivity::class.java))
        finish()
    }


    companion object {
        private const val TAG = "GuideActivity"
    }
}
