/*
 * Static holders for the application context and an activity.
 */
package org.cocos2dx.javascript

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context

@SuppressLint("StaticFieldLeak")
object AppContext {
    lateinit var APP_CONTEXT: Context
    lateinit var APP_ACTIVITY:Activity;
}
