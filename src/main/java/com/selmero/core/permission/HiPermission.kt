/*
 * Runs an action only once the activity holds a set of required runtime permissions, asking the
 * system for them when they are missing. invokeWithPermission either runs the action at once or
 * stores the required list, the request list and both callbacks in fields and starts a request.
 * The host activity must forward its permission results to handlePermissionsResult, which reads
 * those fields. When a required permission is denied and no rationale would be shown, a dialog
 * offers a chain of settings screens, and a lifecycle observer rechecks on return, then runs the
 * action or asks again.
 */
package com.selmero.core.permission

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.selmero.core.dialogs.UIAlertView
import java.util.HashMap
import java.util.HashSet

/**
 * It allows a personality setting, default value is "%s is required permission, ......", %s equals the required permission names.
 * If you need to customize the script,you could input them through Option param.
 */
class HiPermission {


    /**
     * Written by invokeWithPermission and read by the result and settings-return paths, so a
     * second call before the answer arrives replaces the first call's lists and callbacks.
     */
    var requirePermissions: Array<String> = arrayOf()
    /**
     * Built by concatPermission from the required and optional lists; this is what the system
     * dialog asks for, while only requirePermissions decides success.
     */
    var requestPermissions: Array<String> = arrayOf()
    var pendingAction :Runnable ?=null
    var rejectAction:Runnable ?=null
    private var toastWord: String? = "%s为必要权限，禁用会导致功能使用异常，请到权限设置界面授权。"
    private var activity : Activity
    constructor(activity:Activity){
        this.activity = activity
    }
    /**
     * Only this constructor takes an Option; the plain Activity constructor keeps the default
     * text.
     */
    constructor(activity: FragmentActivity,option: Option?) {
        this.activity = activity
        // An Option's toastWord, when set, replaces the default text. The text should hold one %s.
        option?.toastWord?.let {
            this.toastWord = it
        }
    }


    fun invokeWithPermission(
        requirePermissions: Array<String>, optionPermissions: Array<String>?,
        pendingAction: Runnable,
        rejectAction: Runnable?
    ) {
        // When the required permissions are already held, the action runs synchronously and no
        // field is touched.
        if (PermissionUtils.hasSelfPermissions(activity,*requirePermissions)){
            pendingAction.run()
            return
        }

        this.requirePermissions = requirePermissions
        this.requestPermissions = PermissionUtils.concatPermission(activity, requirePermissions, optionPermissions)
        this.pendingAction = pendingAction
        this.rejectAction = rejectAction
        // The fixed request code is how handlePermissionsResult picks out this answer from others
        // the activity receives.
        ActivityCompat.requestPermissions(activity, this.requestPermissions, REQUEST_PERMISSION)
    }


    fun handlePermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results with other codes are ignored, so the activity can forward every result here.
        if (requestCode == REQUEST_PERMISSION) {
            handleResult(permissions, grantResults)
        }
    }

    private fun handleResult(permissions: Array<out String>, grantResults: IntArray) {
        // Only the required list is checked, so a denied optional permission does not block the
        // action.
        if (PermissionUtils.verifyPermissions(permissions,grantResults,requirePermissions)) {
            pendingAction!!.run()
        } else {
            // No rationale for any required permission means asking again would show no system
            // dialog, so the user is pointed to settings; otherwise the denial goes straight to
            // rejectAction.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(activity,*requirePermissions)){
                // 提示用户去设置界面授权
                UIAlertView(activity)
                    .setButtonWord("取消", "去设置")
                    .setMessage(String.format(toastWord!!, getPermissionWord(requirePermissions)))
                    .setClickListener(object : UIAlertView.UIAlertDelegate{
                        // The button index is not checked, so this button always leads to the
                        // settings chain.
                        override fun onAlertViewButtonClick(alertView: UIAlertView, buttonIndex: Int) {
                            gotoPermissionSettingActivity()
                        }

                        override fun onAlertViewCancel(alertView: UIAlertView) {
                            //用户拒绝了权限
                            rejectAction?.run()
                        }
                    })
                    .show()
            }else {
                rejectAction?.run()
            }
        }
    }

    /**
     * 用户已永久拒绝权限
     */
    private fun gotoPermissionSettingActivity() {
        // The activity must be a LifecycleOwner here; a FragmentActivity is one.
        val lifecycle = (activity as LifecycleOwner).lifecycle
        lifecycle.addObserver(object : LifecycleEventObserver {
            // addObserver replays ON_RESUME at once on a resumed screen; only a resume after a pause counts.
            private var left = false

            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_PAUSE) left = true
                // 从设置界面返回后重新检查权限
                if (event == Lifecycle.Event.ON_RESUME && left) {
                    // Removed before acting, so each trip to settings triggers one recheck.
                    lifecycle.removeObserver(this)
                    if (PermissionUtils.hasSelfPermissions(activity,*requirePermissions)) {
                        pendingAction!!.run()
                    } else {
                        // Passing no optional list asks again for the required permissions; a
                        // further denial can bring the dialog back.
                        invokeWithPermission(requirePermissions, null, pendingAction = pendingAction!!,rejectAction = rejectAction)
                    }
                }
            }
        })
        // The observer is added before leaving, so the pause caused by the settings screen sets
        // the flag.
        gotoMiuiPermission()
    }

    /**
     * 跳转miui权限设置
     */
    @SuppressLint("WrongConstant")
    private fun gotoMiuiPermission() {
        // Each vendor screen is tried in turn; startActivity throws when no activity matches,
        // which moves on to the next intent.
        try {
            val localIntent = Intent("miui.intent.action.APP_PERM_EDITOR")
            localIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
            localIntent.putExtra("extra_pkgname", activity.packageName)
            activity.startActivity(localIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            val localIntent = Intent("miui.intent.action.APP_PERM_EDITOR")
            localIntent.component = ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity")
            localIntent.putExtra("extra_pkgname", activity.packageName)
            try {
                activity.startActivity(localIntent)
            } catch (e1: Exception) {
                e1.printStackTrace()
                gotoMeizuPermission()
            }
        }

    }

    /**
     * 跳转魅族权限设置
     */
    private fun gotoMeizuPermission() {
        // If this intent finds no activity, the standard app details screen is the last attempt.
        val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.putExtra("packageName", activity.packageName)
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            gotoDefaultPermission()
        }

    }

    /**
     * 跳转默认权限设置
     */
    private fun gotoDefaultPermission() {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // On API 9 and above the standard details screen is opened with a URI such as
        // package:<packageName>.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", activity.packageName, null)
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.action = Intent.ACTION_VIEW
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
            intent.putExtra("com.android.settings.ApplicationPkgName", activity.packageName)
        }
        // A failure here is swallowed, and the observer then waits for the next pause and resume.
        try {
            activity.startActivity(intent)
        } catch (ignore: Exception) {

        }

    }

    /**
     * 获取需要权限的文字显示,格式如 XX、XX、XXX ......
     * @return String 权限名
     */
    private fun getPermissionWord(permissions: Array<out String>): String {
        // Labels are built only from what concatPermission returns when given no optional list.
        val notGranted = PermissionUtils.concatPermission(activity, permissions,null)
        if (notGranted?.isNotEmpty() == true) {
            val stringBuilder = StringBuilder()
            val set = HashSet<String?>()
            for (i in notGranted.indices) {
                // The set drops repeated labels, so read and write storage appear once as 读写文件.
                // Set order is not kept. A permission with no label shows its own name.
                set.add(mapText[notGranted[i]] ?: notGranted[i])
            }
            for (str in set) {
                stringBuilder.append(str).append("、")
            }
            // Drops the trailing separator: labels A and B build "A、B、", and cutting the last char
            // gives "A、B". With nothing returned, the empty string below is used.
            return stringBuilder.subSequence(0, stringBuilder.length - 1).toString()
        }
        return ""
    }


    /**
     * setToastWord returns the same Option, so calls can be chained.
     */
    class Option {
        var toastWord: String? = null
        fun setToastWord(toastWord: String?): Option {
            this.toastWord = toastWord
            return this
        }
    }

    companion object {
        /**
         * Must differ from other request codes used by the same activity, or their results would
         * be handled here.
         */
        const val REQUEST_PERMISSION = 10012
        /**
         * Shared by every instance and filled once in the companion init; lookups that miss fall
         * back to the permission name.
         */
        val mapText = HashMap<String, String>()

        init {
            mapText[Manifest.permission.WRITE_EXTERNAL_STORAGE] = "读写文件"
            mapText[Manifest.permission.READ_EXTERNAL_STORAGE] = "读写文件"
            mapText[Manifest.permission.ACCESS_COARSE_LOCATION] = "定位信息"
            mapText[Manifest.permission.ACCESS_FINE_LOCATION] = "定位信息"
            mapText[Manifest.permission.READ_CALENDAR] = "读取系统日程"
            mapText[Manifest.permission.READ_PHONE_STATE] = "获取设备信息"
            mapText[Manifest.permission.RECORD_AUDIO] = "访问麦克风"
            mapText[Manifest.permission.CAMERA] = "访问摄像头"
            mapText[Manifest.permission.SYSTEM_ALERT_WINDOW] = "显示悬浮窗"
            mapText[Manifest.permission.ACCESS_NETWORK_STATE] = "获取网络状态"
            mapText[Manifest.permission.ACCESS_WIFI_STATE] = "获取WIFI链接状态"
        }
    }

}
