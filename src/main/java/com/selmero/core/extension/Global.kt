package com.selmero.core.extension

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

/**
 * Whether the click event should be disabled.
 */
fun fastClickDisable(max: Long = 250): Boolean {
    val time = System.currentTimeMillis()
    // lastClickTime only moves on an accepted click, so every tap within max of the last accepted
    // one is rejected. Example: accepted at 1000, taps at 1200 (blocked) and 1260 (allowed).
    val timed = time - Environment.lastClickTime
    if (timed >= max) {
        Environment.lastClickTime = time
    }
    // True means the click should be ignored.
    return timed < max
}

/**
 * Set the same click listener on multiple views.
 */
fun setOnClickListener(vararg v: View?, block: View.() -> Unit) {
    // One listener instance is shared by every view; block runs with the clicked view as receiver.
    val listener = View.OnClickListener {
        block(it)
    }
    v.forEach {
        it?.setOnClickListener(listener)
    }
}

/**
 * Set the same click listener on all views of an optional array.
 */
fun setOnClickListenerForAll(v: Array<out View>?, block: View.() -> Unit) {
    val listener = View.OnClickListener {
        block(it)
    }
    v?.forEach {
        it.setOnClickListener(listener)
    }
}

/**
 * Set the same long click listener on multiple views.
 */
fun setOnLongClickListener(vararg v: View?, block: View.() -> Boolean) {
    // The Boolean from block tells the framework whether the long click was consumed.
    val listener = View.OnLongClickListener {
        block(it)
    }
    v.forEach {
        it?.setOnLongClickListener(listener)
    }
}

/**
 * Null entries are skipped.
 */
fun setOnClickListener(vararg v: View?, listener: View.OnClickListener) {
    v.forEach {
        it?.setOnClickListener(listener)
    }
}

/**
 * Shared preferences holding the app settings.
 */
val appSetting: SharedPreferences =
    Environment.APP_CONTEXT.getSharedPreferences(
        Environment.APP_CONTEXT.packageName + "_app_setting",
        Context.MODE_PRIVATE
    )

/**
 * The real size of the screen.
 */
fun getScreenSize(): IntArray {
    val wh = IntArray(2)
    val rs = Environment.APP_CONTEXT.resources
    // Returns 0 when the resource is absent, leaving h at 0.
    val id: Int = rs.getIdentifier("navigation_bar_height", "dimen", "android")
    var h = 0

    if (id > 0) {
        h = rs.getDimensionPixelSize(id)
    }
    val hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME)

    val windowManager = Environment.APP_CONTEXT.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val d = windowManager.defaultDisplay

    val realDisplayMetrics = DisplayMetrics()
    d.getMetrics(realDisplayMetrics)

    val realWidth = realDisplayMetrics.widthPixels
    val realHeight = realDisplayMetrics.heightPixels
    val point = Point()

    when {
        // From API 17, getRealSize includes system bars. The older branches assume a hardware home
        // key means no navigation bar. Otherwise they add its height to the metrics height.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 -> {
            d.getRealSize(point)
            wh[0] = point.x
            wh[1] = point.y
        }
        hasHomeKey -> {
            wh[0] = realWidth
            wh[1] = realHeight
        }
        else -> {
            //Add the height of the navigation bar
            wh[0] = realWidth
            wh[1] = realHeight + h
        }
    }
    return wh
}

/**
 * The height of the status bar.
 */
fun getStatusBarHeight(): Int {
    val rs = Environment.APP_CONTEXT.resources
    val id: Int = rs.getIdentifier("status_bar_height", "dimen", "android")
    val h = rs.getDimensionPixelSize(id)
    // Falls back to 20dp when the reported height is 0.
    return if (h > 0) h else dp2px(20f)
}

/**
 * Converts units from dp to px.
 */
fun dp2px(dp: Float): Int {
    val scale = Environment.APP_CONTEXT.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds to nearest for positive values: 10dp at density 2.75
    // gives 27.5 + 0.5, so 28.
    return (dp * scale + 0.5f).toInt()
}

/**
 * Converts units from dp to px.
 */
fun dp2pxFloat(dp: Float): Float {
    val scale = Environment.APP_CONTEXT.resources.displayMetrics.density
    // Keeps the same 0.5 offset without truncating: 10dp at density 2.0 gives 20.5.
    return dp * scale + 0.5f
}

/**
 * Converts units from px to dp.
 */
fun px2dp(px: Float): Int {
    val scale = Environment.APP_CONTEXT.resources.displayMetrics.density
    // Example: 46px at density 3 gives 15.33 + 0.5, so 15.
    return (px / scale + 0.5f).toInt()
}

/**
 * Set the font style.
 */
fun TextView.setFont(fontResId: Int) {
    typeface = ResourcesCompat.getFont(context, fontResId)
}

/**
 * Removes trailing zeros and dot from a decimal string: 5.5000 ---> 5.5, 5.0 ---> 5
 */
fun String.subZeroAndDot(): String {
    var s = this
    // Only strings with a dot after the first character are trimmed, so "100" keeps its zeros.
    // "5.0" becomes "5." and then "5".
    if (s.indexOf(".") > 0) {
        s = s.replace("0+?$".toRegex(), "")//Remove the trailing zeros
        s = s.replace("[.]$".toRegex(), "")//Remove a trailing dot
    }
    return s
}
