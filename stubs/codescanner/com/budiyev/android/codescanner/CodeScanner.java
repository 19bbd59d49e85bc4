// Stand-in for the code-scanner library (com.budiyev.android.codescanner), which no registry here
// serves: only the members that the app calls. The decoding is real, by ZXing; the camera is
// FrameCamera, a stand-in of its own.
package com.budiyev.android.codescanner;

import android.content.Context;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * While the preview runs, a worker thread decodes what the camera sees until it finds a code,
 * hands that to the DecodeCallback on the worker thread and stops; startPreview scans again.
 */
public class CodeScanner {

    private DecodeCallback decodeCallback;
    private Thread worker;

    public CodeScanner(Context context, CodeScannerView scannerView) {
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    public synchronized void startPreview() {
        if (worker != null) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Result result = decode(FrameCamera.frame());
                    while (result == null) {
                        Thread.sleep(100);
                        result = decode(FrameCamera.frame());
                    }
                    DecodeCallback callback = finish(Thread.currentThread());
                    if (callback != null) {
                        callback.onDecoded(result);
                    }
                } catch (InterruptedException released) {
                    // releaseResources stopped the preview and so freed the camera.
                }
            }
        }, "CodeScanner");
        worker.start();
    }

    public synchronized void releaseResources() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    /** Ends the preview of this worker; null when it was released in the meantime. */
    private synchronized DecodeCallback finish(Thread current) {
        if (worker != current) {
            return null;
        }
        worker = null;
        return decodeCallback;
    }

    private static Result decode(LuminanceSource frame) {
        if (frame == null) {
            return null;
        }
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(frame)));
        } catch (NotFoundException e) {
            return null;
        }
    }
}
