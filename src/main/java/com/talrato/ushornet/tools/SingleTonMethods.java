package com.talrato.ushornet.tools;

import android.content.Context;
import android.widget.Toast;

public class SingleTonMethods {

    private final Context context;

    public SingleTonMethods(Context context) {
        this.context = context;
    }

    /** Shows the message in a Toast, a long one when longDuration is set. */
    public void alert(String message, boolean longDuration) {
        Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
