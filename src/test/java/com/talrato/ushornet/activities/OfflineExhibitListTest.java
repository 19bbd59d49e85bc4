/*
 * Drives OfflineExhibitList, which fills a category spinner and an exhibit grid from two calls.
 * Two tests use the API server from TestSupport. The others use a MockWebServer dispatcher that
 * answers every categories request with one category and hands out the given exhibits answers in
 * turn, so the first load and each retry take the next answer. names reads the grid's laid-out
 * cells, which appear only after waitFor has run the main looper.
 */
package com.talrato.ushornet.activities;

import static com.talrato.ushornet.TestSupport.retryDialogText;
import static com.talrato.ushornet.TestSupport.startApiServer;
import static com.talrato.ushornet.TestSupport.tapRetry;
import static com.talrato.ushornet.TestSupport.useApi;
import static com.talrato.ushornet.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.talrato.ushornet.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class OfflineExhibitListTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own mock server.
     */
    private final MockWebServer server = new MockWebServer();
    private HttpServer apiServer;

    /**
     * apiServer is set only by the tests that start it, hence the null check.
     */
    @After
    public void stopServers() throws Exception {
        server.shutdown();
        if (apiServer != null) {
            apiServer.stop(0);
        }
    }

    /**
     * Reads the child views the RecyclerView has laid out, in screen order, not the adapter's
     * list. Each child is cast to TextView, matching the adapter's cells.
     */
    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /** Answers the categories call with one category and the exhibits calls with these, in turn. */
    private OfflineExhibitList openWithExhibitAnswers(MockResponse... exhibits) {
        // The answers are copied into an ArrayList because the list from Arrays.asList has a fixed
        // size, and remove would throw UnsupportedOperationException.
        List<MockResponse> answers = new ArrayList<>(Arrays.asList(exhibits));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // getPath includes the query string, so a prefix match is used rather than
                // equality.
                if (request.getPath().startsWith("/categories")) {
                    return new MockResponse().setBody("{\"status\":\"categories_success\",\"data\":[{\"id\":\"7\",\"category\":\"Maps\"}]}");
                }
                // Requests take answers in arrival order. An exhibits request beyond the given
                // answers throws IndexOutOfBoundsException inside the dispatcher.
                return answers.remove(0);
            }
        });
        useApi(server.url("/").toString());
        // No intent is passed; the screen needs no extras.
        return Robolectric.buildActivity(OfflineExhibitList.class).setup().get();
    }

    @Test
    public void showsAllCategoriesAndExhibitsThenFiltersByTheChosenCategory() throws Exception {
        apiServer = startApiServer();
        OfflineExhibitList list = Robolectric.buildActivity(OfflineExhibitList.class).setup().get();
        Spinner spinner = list.findViewById(R.id.categorySpinner);
        RecyclerView grid = list.findViewById(R.id.exhibits_list);
        // A spinner count of 4 means "All Categories" plus three categories from the data file.
        // Waiting on both the spinner and the grid makes sure both calls have finished.
        waitFor(() -> spinner.getCount() == 4 && names(grid).size() == 4);
        assertEquals("All Categories", spinner.getItemAtPosition(0));
        assertEquals("Sculptures", spinner.getItemAtPosition(2));
        assertEquals(Arrays.asList("Harbour at Dawn", "Portrait of a Lady", "Bronze Horse", "City Lights"), names(grid));

        // Passing false means no animation. Choosing position 2, "Sculptures", fetches again with
        // that category, and the grid drops to its one exhibit.
        spinner.setSelection(2, false);
        waitFor(() -> names(grid).size() == 1);
        assertEquals(Arrays.asList("Bronze Horse"), names(grid));

        // Choosing position 0, "All Categories", brings back all four exhibits.
        spinner.setSelection(0, false);
        waitFor(() -> names(grid).size() == 4);
    }

    @Test
    public void liveIconAndBackLayoutOpenTheDashboard() throws Exception {
        apiServer = startApiServer();
        OfflineExhibitList list = Robolectric.buildActivity(OfflineExhibitList.class).setup().get();
        // Each tap starts the dashboard. isFinishing is checked only once, after both taps.
        list.findViewById(R.id.exhibitsback_layout).performClick();
        assertEquals(DashBoardActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.findViewById(R.id.live_img).performClick();
        assertEquals(DashBoardActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void emptyListHidesTheGrid() throws Exception {
        // A success status with an empty "data" array hides the grid and shows the no-exhibits
        // toast.
        OfflineExhibitList list = openWithExhibitAnswers(
                new MockResponse().setBody("{\"status\":\"exhibit_list_success\",\"data\":[]}"));
        waitFor(() -> list.findViewById(R.id.exhibits_list).getVisibility() == View.GONE);
        assertEquals(list.getString(R.string.noexhibitData), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherStatusAlertsThenOpensTheDashboardAfterTwoSeconds() throws Exception {
        // Any status other than exhibit_list_success shows the alert and opens the dashboard only
        // after a delay.
        OfflineExhibitList list = openWithExhibitAnswers(new MockResponse().setBody("{\"status\":\"failed\"}"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(list.getString(R.string.noexhibitData), ShadowToast.getTextOfLatestToast());

        // Moves the looper clock ahead by 2 seconds to run the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(DashBoardActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void httpErrorsShowTheRetryDialogWhoseTapFetchesAgain() throws Exception {
        // These answers serve the first load and two retries in turn. The tests expect the 000
        // status line to give the network-error text and 503 to give the server-error text; the
        // last answer succeeds with one exhibit.
        OfflineExhibitList list = openWithExhibitAnswers(
                new MockResponse().setStatus("HTTP/1.1 000 None"),
                new MockResponse().setResponseCode(503),
                new MockResponse().setBody("{\"status\":\"exhibit_list_success\",\"data\":[{\"name\":\"Old Map\"}]}"));
        RecyclerView grid = list.findViewById(R.id.exhibits_list);
        assertEquals(list.getString(R.string.networkerror), retryDialogText(1));
        tapRetry();
        assertEquals(list.getString(R.string.serverError), retryDialogText(2));
        tapRetry();
        waitFor(() -> names(grid).size() == 1);
        assertEquals(Arrays.asList("Old Map"), names(grid));
    }

    @Test
    public void failedCallsAtStartEachRetryDialogClosesItself() throws Exception {
        // Every request, categories included, is dropped at connect. Both calls fail, and each
        // shows its own retry dialog.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
            }
        });
        useApi(server.url("/").toString());
        Robolectric.buildActivity(OfflineExhibitList.class).setup();
        // The result is ignored; this only waits until both dialogs are shown.
        retryDialogText(2);
        // findFirst picks the dialog shown first, since shown dialogs are listed in the order they
        // appeared. Tapping it shows that each dialog closes itself, not just the latest one.
        Dialog older = ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.findViewById(R.id.connectionlayout) != null).findFirst().get();
        older.findViewById(R.id.connectionlayout).performClick();
        assertFalse(older.isShowing());
    }
}
