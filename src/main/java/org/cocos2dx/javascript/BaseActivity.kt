/*
 * Lets subclasses run an action only once the required permissions are granted, delegating to one
 * HiPermission created on first use. Every permission result the activity receives is forwarded to
 * it, so it can choose between the pending and the reject action.
 */
package org.cocos2dx.javascript

import androidx.appcompat.app.AppCompatActivity
import com.selmero.core.permission.HiPermission

/**
 * Screens that ask for permissions through HiPermission; the results are handed on to it.
 */
open class BaseActivity : AppCompatActivity() {
    private val hiPermission by lazy { HiPermission(this, null) }

    fun invokeWithPermission(
        requirePermissions: Array<String>, optionPermissions: Array<String>?,
        pendingAction: Runnable, rejectAction: Runnable?
    ) {
        hiPermission.invokeWithPermission(requirePermissions, optionPermissions, pendingAction, rejectAction)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        hiPermission.handlePermissionsResult(requestCode, permissions, grantResults)
    }
}
