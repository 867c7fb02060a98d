/*
 * Extensions that treat an Int as an Android resource id, either showing a string resource as a
 * toast or inflating a layout resource into a view.
 */
package com.selmero.core.extension

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

/**
 * Show a short toast message.
 */
fun Int.showToast(context: Context, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(context, this, duration).show()
}

/**
 * Inflate the layout.
 */
fun Int.inflate(parent: ViewGroup, attachToRoot: Boolean = false): View =
    LayoutInflater.from(parent.context).inflate(this, parent, attachToRoot)

/**
 * With the default null parent, attachToRoot has no effect and the root gets no layout parameters
 * from a parent.
 */
fun Int.inflate(context: Context, parent: ViewGroup? = null, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(this, parent, attachToRoot)
