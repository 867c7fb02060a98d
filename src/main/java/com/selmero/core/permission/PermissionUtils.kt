package com.selmero.core.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtils {
    fun hasSelfPermissions(context: Context, vararg permissions: String) = permissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The required and optional permissions not granted yet, each once, required first.
     */
    fun concatPermission(activity: Activity, required: Array<out String>, optional: Array<String>?): Array<String> =
        (required.toList() + optional.orEmpty()).distinct().filterNot { hasSelfPermissions(activity, it) }.toTypedArray()

    /**
     * True when no required permission among the results was denied; an empty result is a cancelled request.
     */
    fun verifyPermissions(permissions: Array<out String>, grantResults: IntArray, required: Array<String>) =
        grantResults.isNotEmpty() && permissions.indices.none {
            permissions[it] in required && grantResults[it] != PackageManager.PERMISSION_GRANTED
        }

    fun shouldShowRequestPermissionRationale(activity: Activity, vararg permissions: String) = permissions.any {
        ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
    }
}
