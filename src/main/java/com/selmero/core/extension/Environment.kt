package com.selmero.core.extension

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View

@SuppressLint("StaticFieldLeak")
object Environment {
    /**
     * Set in App.onCreate; reading earlier throws UninitializedPropertyAccessException.
     */
    lateinit var APP_CONTEXT: Context

    /**
     * Time of the last click that fastClickDisable let through.
     */
    var lastClickTime = 0L
}

fun logD(tag: String, msg: String?) {
    Log.d(tag, msg ?: "null")
}

fun View.gone() {
    visibility = View.GONE
}
