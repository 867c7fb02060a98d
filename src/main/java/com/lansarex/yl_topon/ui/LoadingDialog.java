package com.lansarex.yl_topon.ui;

import android.content.Context;

import com.selmero.core.dialogs.Loding;

/**
 * The spinner shown while an ad loads for a show: the app's loading dialog.
 */
public class LoadingDialog extends Loding {
    public LoadingDialog(Context context) {
        super(context);
    }
}
