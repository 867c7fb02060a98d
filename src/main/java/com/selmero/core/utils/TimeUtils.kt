/*
 * Converts between date-time strings and Date or epoch-millisecond values with SimpleDateFormat,
 * building a new formatter on each call. Failed or empty input gives null or a caller-supplied
 * fallback instead of an exception.
 */
package com.selmero.core.utils

import android.text.TextUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    const val PATTERN = "yyyy-MM-dd HH:mm:ss"

    /**
     * Null or empty input, or any ParseException, yields null.
     */
    fun parseDate(dateString: String?, pattern: String? = PATTERN): Date? {
        if (TextUtils.isEmpty(dateString)) return null
        val format = SimpleDateFormat(pattern)
        try {
            return format.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return null
    }

     /**
      * Blank input or any parse exception returns defaultTime, e.g. "  " gives 0 by default.
      */
     fun getTimestamp(s: String?, defaultTime: Long = 0L): Long {
        if (s ==null || s.isBlank()) return defaultTime
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        try {
            return format.parse(s).time
        } catch (e: Exception) {
        }
        return defaultTime
    }

    fun formatTime(pattern: String? = "yyyy-MM-dd HH:mm:ss", date: Date? = Date()): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
    }
}
