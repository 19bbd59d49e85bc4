// Stand-in for the device's camera, which this host has not: what it sees is the image file that
// the system property "camera.frame" names, read anew for each frame.
package com.budiyev.android.codescanner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;

final class FrameCamera {

    /** The frame the camera sees now, or null when it sees no image. */
    static LuminanceSource frame() {
        String path = System.getProperty("camera.frame");
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
    }
}
