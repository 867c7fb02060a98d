/*
 * Setters store the words, message and delegate and return this for chaining, and show() builds a
 * fresh AlertDialog from them on each call.
 */
package com.selmero.core.dialogs

import android.app.Activity
import android.app.AlertDialog

/**
 * A message with a cancel button (index 0) and an action button (index 1).
 */
class UIAlertView(private val activity: Activity) {
    private var cancelWord: String? = null
    private var actionWord: String? = null
    private var message: String? = null
    private var delegate: UIAlertDelegate? = null

    /**
     * The cancel button reports through onAlertViewCancel and the action button through
     * onAlertViewButtonClick with index 1.
     */
    interface UIAlertDelegate {
        fun onAlertViewButtonClick(alertView: UIAlertView, buttonIndex: Int)

        fun onAlertViewCancel(alertView: UIAlertView)
    }

    fun setButtonWord(cancel: String, action: String): UIAlertView {
        cancelWord = cancel
        actionWord = action
        return this
    }

    fun setMessage(message: String): UIAlertView {
        this.message = message
        return this
    }

    fun setClickListener(delegate: UIAlertDelegate): UIAlertView {
        this.delegate = delegate
        return this
    }

    fun show() {
        // The delegate is read at click time, so a null one just dismisses the dialog; because it
        // is not cancelable, back presses and outside touches do not close it.
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setCancelable(false)
            .setNegativeButton(cancelWord) { _, _ -> delegate?.onAlertViewCancel(this) }
            .setPositiveButton(actionWord) { _, _ -> delegate?.onAlertViewButtonClick(this, 1) }
            .show()
    }
}
