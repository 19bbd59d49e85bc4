/*
 * Drives DonationActivity against two servers. The API server from TestSupport supplies the real
 * donation and survey links. A MockWebServer's queued answers pick the branch under test: an
 * invalid link, an empty link, another status, HTTP errors and a refused connection. Each test
 * sets api.base_url before the activity starts, since ApiClient reads that property whenever it
 * builds a client. Answers arrive on other threads, so waitFor runs the main looper until the
 * expected effect shows.
 */
package com.talrato.ushornet.activities;

import static com.talrato.ushornet.TestSupport.retryDialogText;
import static com.talrato.ushornet.TestSupport.startApiServer;
import static com.talrato.ushornet.TestSupport.tapRetry;
import static com.talrato.ushornet.TestSupport.useApi;
import static com.talrato.ushornet.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talrato.ushornet.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class DonationActivityTest {

    /**
     * JUnit makes a new test instance for each test, so every test starts with an empty queue.
     * Queued answers are served in order, one per request.
     */
    private final MockWebServer server = new MockWebServer();
    private HttpServer apiServer;

    /**
     * Runs after every test, including tests that never used the mock server. apiServer is set
     * only by the tests that start it, hence the null check.
     */
    @After
    public void stopServers() throws Exception {
        server.shutdown();
        if (apiServer != null) {
            apiServer.stop(0);
        }
    }

    /**
     * setup carries the activity through create, start and resume before returning, so the fetch
     * is already under way when the test continues.
     */
    private static DonationActivity open(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DonationActivity.class).putExtra("title", title);
        return Robolectric.buildActivity(DonationActivity.class, intent).setup().get();
    }

    /**
     * The last loaded URL stays null until the WebView loads something, and that is the change
     * waitFor polls for.
     */
    private static String loadedUrl(DonationActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.donation_webview)).getLastLoadedUrl();
    }

    /**
     * Each call queues exactly one answer, so the next activity opened gets it.
     */
    private DonationActivity openWithAnswer(String json) {
        server.enqueue(new MockResponse().setBody(json));
        useApi(server.url("/").toString());
        return open("Donation");
    }

    @Test
    public void donationTitleLoadsTheDonationLinkAndLiveIconOpensTheDashboard() throws Exception {
        apiServer = startApiServer();
        DonationActivity page = open("Donation");
        assertEquals("Donation", ((TextView) page.findViewById(R.id.header_textview)).getText().toString());
        waitFor(() -> loadedUrl(page) != null);
        // The link comes from the API server's data file.
        assertEquals("https://donate.example.org/ushornet", loadedUrl(page));

        page.findViewById(R.id.live_img).performClick();
        assertEquals(DashBoardActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The live icon both starts the dashboard and finishes this page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void otherTitleLoadsTheSurveyLinkUnderTheTrimmedTitle() throws Exception {
        apiServer = startApiServer();
        // The padded title is shown trimmed. Because it is not "Donation", the page loads the
        // survey link.
        DonationActivity page = open(" Survey ");
        assertEquals("Survey", ((TextView) page.findViewById(R.id.header_textview)).getText().toString());
        waitFor(() -> loadedUrl(page) != null);
        assertEquals("https://survey.example.org/ushornet", loadedUrl(page));
    }

    @Test
    public void linkThatIsNotHttpOrEmptyLeavesThePage() throws Exception {
        // An ftp link has a scheme other than http(s), so the page shows "url is not valid" and
        // finishes without loading it.
        DonationActivity page = openWithAnswer("{\"status\":\"success\",\"donation_link\":\"ftp://example.org/a\"}");
        waitFor(page::isFinishing);
        assertEquals("url is not valid", ShadowToast.getTextOfLatestToast());

        // The second activity takes the second queued answer. An empty link gives a different
        // toast, and that toast shows which branch ran.
        DonationActivity empty = openWithAnswer("{\"status\":\"success\",\"donation_link\":\"\"}");
        waitFor(empty::isFinishing);
        assertEquals("No data available", ShadowToast.getTextOfLatestToast());
        // The rejected link from the first page was never loaded.
        assertNull(loadedUrl(page));
    }

    @Test
    public void otherStatusAlertsThenOpensTheDashboardAfterTwoSeconds() throws Exception {
        // Any status other than success takes the no-data branch.
        DonationActivity page = openWithAnswer("{\"status\":\"failed\"}");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(R.string.noData), ShadowToast.getTextOfLatestToast());
        // Right after the toast, nothing has started yet; the move to the dashboard is posted with
        // a delay.
        assertNull(shadowOf(page).peekNextStartedActivity());

        // idleFor moves the main looper's clock ahead by 2 seconds, which runs the delayed move to
        // the dashboard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(DashBoardActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void httpErrorsShowTheRetryDialogWhoseTapFetchesAgain() throws Exception {
        // Three answers serve the first fetch and two retries. The tests expect the status line
        // with code 000 to give the network-error text and 500 to give the server-error text.
        server.enqueue(new MockResponse().setStatus("HTTP/1.1 000 None"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"status\":\"success\",\"donation_link\":\"https://example.org/give\"}"));
        useApi(server.url("/").toString());
        DonationActivity page = open("Donation");

        // Retry dialogs pile up, so the count passed to retryDialogText picks which one to wait
        // for. Each tap refetches and takes the next queued answer.
        assertEquals(page.getString(R.string.networkerror), retryDialogText(1));
        tapRetry();
        assertEquals(page.getString(R.string.serverError), retryDialogText(2));
        tapRetry();
        waitFor(() -> loadedUrl(page) != null);
        assertEquals("https://example.org/give", loadedUrl(page));
    }

    @Test
    public void failedCallShowsServerOrNetworkErrorByTheConnection() throws Exception {
        // The server starts only to get a real address, then shuts down, so every call to it fails
        // to connect.
        server.start();
        useApi(server.url("/").toString());
        server.shutdown();
        DonationActivity page = open("Donation");
        // Robolectric reports a connected network by default, so the first failure shows the
        // server-error text.
        ConnectivityManager connectivity = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertEquals(page.getString(R.string.serverError), retryDialogText(1));
        // With no active network, the same failure on retry shows the network-error text. The page
        // checks the connection when a call fails, not once at start.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tapRetry();
        assertEquals(page.getString(R.string.networkerror), retryDialogText(2));
    }
}
