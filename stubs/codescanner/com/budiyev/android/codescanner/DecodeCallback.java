// Stand-in for the code-scanner library (com.budiyev.android.codescanner), which no registry here
// serves: only the members that the app calls.
package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;

import com.google.zxing.Result;

/** Receives a decoded code, on the scanner's worker thread. */
public interface DecodeCallback {

    void onDecoded(@NonNull Result result);
}
