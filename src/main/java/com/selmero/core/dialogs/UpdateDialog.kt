/*
 * Shows an update prompt whose text comes from the bean's description, with agree and decline
 * buttons. Each button passes the choice to block (true to update, false to decline) and then
 * dismisses; outside touches do not close it, and force equal to 1 applies gone to the decline
 * button.
 */
package com.selmero.core.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle

import androidx.appcompat.widget.AppCompatTextView

import com.selmero.core.R
import com.selmero.core.bean.UpdateData
import com.selmero.core.extension.gone
import com.selmero.core.views.StrokeText

class UpdateDialog(context: Context, val data: UpdateData.Bean) : Dialog(context, R.style.BaseDialog) {

    private val TAG = "UpdateDialog"
    /**
     * If block is still null when a button is tapped, the choice is dropped but the dialog still
     * dismisses.
     */
    var block: ((update: Boolean) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update)
        setCanceledOnTouchOutside(false)
        if (data.force == 1) {
            findViewById<StrokeText>(R.id.dialog_disagree).gone()
        }
        findViewById<AppCompatTextView>(R.id.dialog_update_content).text = data.description
        findViewById<StrokeText>(R.id.dialog_disagree).setOnClickListener {
            block?.invoke(false)
            dismiss()
        }
        findViewById<StrokeText>(R.id.dialog_update_agree).setOnClickListener {
            block?.invoke(true)
            dismiss()
        }
    }

    // The back key is ignored; the dialog closes only through its buttons.
    override fun onBackPressed() {

    }

}
