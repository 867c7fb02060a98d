/*
 * Provides a modal loading dialog that shows a message beside an endlessly spinning view, and can
 * close itself after a delay. The message may be set before or after the layout exists: setMessage
 * stores it in a field that onCreate copies into the text view, and also updates the view directly
 * once it is built. show relies on the Dialog base class to run onCreate on first display before
 * it starts the rotation, and delayed dismissal posts to the calling thread's looper.
 */
package com.selmero.core.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.TextView

import com.selmero.core.R

/**
 * The context must be non-null, because the !! throws a NullPointerException otherwise.
 */
open class Loding(context: Context?) : Dialog(context!!, R.style.LoadingDialogTheme) {
    private var progressView: View? = null
    private var strMessage: String? = null
    private var dialogMessage: TextView? = null
    private var isShow: Boolean = false

    init {
        this.setCanceledOnTouchOutside(false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        progressView = findViewById(R.id.progress)
        dialogMessage = findViewById<TextView>(R.id.detail_tv)
        dialogMessage!!.text = strMessage
    }

    override fun show() {
        super.show()
        // Turns a full 360 degrees about the view's own centre (0.5 of its width and height), once
        // per second, repeating without end.
        val rotateAnimation = RotateAnimation(
            0F,
            360F,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5F,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5F
        )
        rotateAnimation.duration = 1000
        rotateAnimation.repeatCount = Animation.INFINITE
        // progressView is assigned in onCreate, which super.show triggers on first display, so
        // this call must stay after super.show.
        progressView!!.startAnimation(rotateAnimation)
    }


    companion object {
        fun newInstance(context: Context?): Loding {
            return Loding(context)
        }
    }

    fun setMessage(strMessage: String?): Loding {
        this.strMessage = strMessage
        dialogMessage?.text = strMessage
        return this
    }

    fun delayDismiss(l: Long) {
        delayDismiss(Runnable { dismiss() }, l)
    }

    fun delayDismiss(runnable: Runnable, l: Long) {
        val myLooper = Looper.myLooper()
        // The calling thread must have a Looper, such as the main thread; otherwise myLooper
        // returns null and the !! throws.
        val handler = Handler(myLooper!!)
        // After l milliseconds, on the looper's thread, the dialog is dismissed first and runnable
        // runs after it.
        handler.postDelayed({
            dismiss()
            runnable.run()
        }, l)
    }
}
