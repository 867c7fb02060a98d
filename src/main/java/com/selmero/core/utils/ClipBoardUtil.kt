package com.selmero.core.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/**
 * Puts content on the clipboard; false when the clipboard cannot be reached.
 */
fun clip(context: Context, content: String?): Boolean {
    val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return false
    manager.setPrimaryClip(ClipData.newPlainText("text", content))
    return true
}
