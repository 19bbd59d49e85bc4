// Stand-in for the code-scanner library (com.budiyev.android.codescanner), which no registry here
// serves: only the members that the app calls.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The view where the camera's preview would show; inflated from a layout. */
public class CodeScannerView extends FrameLayout {

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
