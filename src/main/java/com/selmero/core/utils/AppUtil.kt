/*
 * Builds device and app identity for outgoing requests and answers process and install questions
 * about the running app. getCpData collects the Android id, the IMEI, two values held in
 * AppSetting, the manifest channel, the version code and the package name into one JSON object and
 * serializes it. isMainProcess finds the current process by pid among the running app processes
 * and compares its name with the package name. installApk hands an APK file to the system
 * installer through a FileProvider content URI.
 */
package com.selmero.core.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Process
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.FileProvider
import com.alibaba.fastjson.JSONObject
import java.io.File

object AppUtil {
    /**
     * The common parameters sent with every API request (the cp header), as JSON.
     */
    fun getCpData(context: Context): String {
        val json = JSONObject()
        json["androidId"] = getAndroidId(context)
        // getIMEI throws SecurityException without READ_PHONE_STATE; catching it here lets the
        // rest of the JSON still be built, with imei set to null.
        json["imei"] = try { getIMEI(context) } catch (e: SecurityException) { null }
        json["oaid"] = AppSetting.oaid
        json["uuid"] = AppSetting.UUID
        json["channel"] = getChannel(context)
        json["versionCode"] = getVersionCode(context)
        json["package"] = context.packageName
        return json.toJSONString()
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /**
     * Throws SecurityException without READ_PHONE_STATE.
     */
    @SuppressLint("HardwareIds", "MissingPermission")
    fun getIMEI(context: Context): String? =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).imei

    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
}

/**
 * The channel the app was built for: the UMENG_CHANNEL meta-data of the manifest.
 */
fun getChannel(context: Context): String? = context.packageManager
    .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.getString("UMENG_CHANNEL")

fun getCurProcessName(context: Context): String? {
    val pid = Process.myPid()
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // runningAppProcesses may be null, and the list may lack this pid; either way the safe-call
    // chain yields null.
    return manager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
}

/**
 * False when the name cannot be found, and for any secondary process whose name differs from the
 * bare package name.
 */
fun isMainProcess(context: Context) = getCurProcessName(context) == context.packageName

/**
 * Asks the system to install the APK at path, shared through the app's FileProvider.
 */
fun installApk(context: Context, path: String) {
    // The authority must match the provider declared for packageName + ".fileprovider";
    // getUriForFile throws IllegalArgumentException for a file outside the provider's configured
    // paths.
    val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path))
    // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
    // installer open the content URI.
    val intent = Intent(Intent.ACTION_VIEW)
        .setDataAndType(uri, "application/vnd.android.package-archive")
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    context.startActivity(intent)
}
