/*
 * Extensions that show a character sequence to the user as a toast, either as a plain short or
 * long toast or through an inflated custom layout shown centred on the screen.
 */
package com.selmero.core.extension

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.selmero.core.R

/**
 * Show a short toast message.
 */
fun CharSequence.showToast(context: Context, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(context, this, duration).show()
}

/**
 * Show a long toast message.
 */
fun CharSequence.showLongToast(context: Context) {
    Toast.makeText(context, this, Toast.LENGTH_LONG).show()
}

/**
 * Show a custom layout toast message.
 */
fun CharSequence.showCustomToast(context: Context) {
    val toast = Toast(context)
    // Inflating with a null parent gives the layout root no parent layout parameters; the text is
    // set on the child with id textView.
    val view = LayoutInflater.from(context).inflate(R.layout.toast_withdraw, null)
    val text = view.findViewById<TextView>(R.id.textView)
    text.text = this
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.view = view
    toast.show()
}
