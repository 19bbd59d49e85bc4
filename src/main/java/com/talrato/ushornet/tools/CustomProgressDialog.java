package com.talrato.ushornet.tools;

import android.app.ProgressDialog;
import android.content.Context;

/** The spinner shown while a screen waits for the server. */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
        setCancelable(false);
    }
}
