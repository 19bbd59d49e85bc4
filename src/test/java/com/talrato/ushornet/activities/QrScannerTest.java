/*
 * Tests QrScanner with real QR images. showCamera draws the given text as a 200x200 QR PNG and
 * points the camera.frame system property at that file. Decoding runs on CodeScanner's worker
 * thread, so the tests wait while the main looper runs. The tests expect a 25-character code to
 * open BusinessInfoOnlineActivity with that code as the "qrCode" extra, other text to be rejected
 * with a toast, and pausing to stop scanning until resume.
 */
package com.talrato.ushornet.activities;

import static com.talrato.ushornet.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talrato.ushornet.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class QrScannerTest {

    /**
     * Its length, 25, is asserted in the first test. The second test uses "too short", which is
     * rejected.
     */
    private static final String CODE = "BUSINESS-0123456789-ABCDE";

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * System properties are shared across the whole JVM, so one test's frame would otherwise carry
     * over into the next test.
     */
    @After
    public void clearCamera() {
        System.clearProperty("camera.frame");
    }

    /** Puts a QR code of this text in front of the camera stand-in. */
    private void showCamera(String text) throws Exception {
        // Cells set in the matrix are dark modules. They are drawn black on white, so the
        // binarizer separates them cleanly.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // TemporaryFolder deletes the file after the test.
        File frame = folder.newFile();
        ImageIO.write(image, "png", frame);
        System.setProperty("camera.frame", frame.getPath());
    }

    @Test
    public void codeOf25CharactersOpensTheBusinessInfoThatShowsIt() throws Exception {
        assertEquals(25, CODE.length());
        showCamera(CODE);
        QrScanner scanner = Robolectric.buildActivity(QrScanner.class).setup().get();
        // The decode runs on the worker thread, and the resulting start reaches the activity only
        // after waitFor has run the looper.
        waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        Intent business = shadowOf(scanner).getNextStartedActivity();
        assertEquals(BusinessInfoOnlineActivity.class.getName(), business.getComponent().getClassName());
        assertEquals(CODE, business.getStringExtra("qrCode"));
        // The scanner finishes once it has handed the code on.
        assertTrue(scanner.isFinishing());

        // Starting the info screen from the very same intent checks that the extra makes it all
        // the way to the text view.
        BusinessInfoOnlineActivity info = Robolectric.buildActivity(BusinessInfoOnlineActivity.class, business).setup().get();
        assertEquals(CODE, ((TextView) info.findViewById(R.id.qr_code_text)).getText().toString());
    }

    @Test
    public void otherCodeIsRejectedAndATapScansAgain() throws Exception {
        showCamera("too short");
        QrScanner scanner = Robolectric.buildActivity(QrScanner.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Incorrect Qr-Code", ShadowToast.getTextOfLatestToast());
        // A rejected code keeps the scanner open.
        assertTrue(!scanner.isFinishing());

        // The worker stopped after its first decode, so nothing scans the new frame until the tap
        // starts the preview again.
        showCamera(CODE);
        scanner.findViewById(R.id.scanner_view).performClick();
        waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        assertEquals(CODE, shadowOf(scanner).getNextStartedActivity().getStringExtra("qrCode"));
    }

    @Test
    public void pauseReleasesTheCameraUntilResume() throws Exception {
        ActivityController<QrScanner> controller = Robolectric.buildActivity(QrScanner.class).setup();
        // Pausing interrupts the worker, so the frame shown next is never decoded. The 500 ms
        // sleep is long enough for a live worker, which polls every 100 ms, to have found the
        // frame.
        controller.pause();
        showCamera(CODE);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());

        // Resuming starts a fresh worker, which finds the frame and starts the next screen.
        controller.resume();
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
    }
}
