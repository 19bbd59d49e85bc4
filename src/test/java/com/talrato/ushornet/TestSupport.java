package com.talrato.ushornet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in API server of stubs/ on a free port and points the app at it. */
    public static HttpServer startApiServer() throws IOException {
        HttpServer server = ApiServer.start(0, Paths.get("stubs/server/api-data.tsv"));
        useApi("http://localhost:" + server.getAddress().getPort() + "/");
        return server;
    }

    public static void useApi(String baseUrl) {
        System.setProperty("api.base_url", baseUrl);
    }

    /** Runs the main looper until the condition holds: the app's callbacks come from other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits until the nth retry dialog (connection_ui) shows, and gives its text. */
    public static String retryDialogText(int nth) throws Exception {
        waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.findViewById(R.id.connectionlayout) != null).count() == nth);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.favoritetextview)).getText().toString();
    }

    public static void tapRetry() {
        ShadowDialog.getLatestDialog().findViewById(R.id.connectionlayout).performClick();
    }
}
