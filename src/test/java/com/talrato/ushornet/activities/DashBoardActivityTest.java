/*
 * Checks that the package's launch intent names DashBoardActivity. It then checks that each of the
 * four buttons starts its own screen, and that the donation and survey buttons set the titles
 * "Donation" and "Survey".
 */
package com.talrato.ushornet.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talrato.ushornet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest {

    @Test
    public void launcherOpensTheDashboardWhoseButtonsOpenEachScreen() {
        // This reads the launcher entry from the app's manifest, so the test also fails if another
        // activity is declared as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.talrato.ushornet");
        assertEquals(DashBoardActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start and resume, so the click listeners exist before the first
        // click.
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, launch).setup().get();

        Intent donation = open(dashboard, R.id.donation_button, DonationActivity.class);
        assertEquals("Donation", donation.getStringExtra("title"));
        Intent survey = open(dashboard, R.id.survey_button, DonationActivity.class);
        assertEquals("Survey", survey.getStringExtra("title"));
        open(dashboard, R.id.exhibits_button, OfflineExhibitList.class);
        open(dashboard, R.id.scanner_button, QrScanner.class);
    }

    private static Intent open(DashBoardActivity dashboard, int button, Class<?> screen) {
        dashboard.findViewById(button).performClick();
        // getNextStartedActivity removes the intent it returns. Each open call therefore sees only
        // its own click, in click order. If a click started nothing, the result is null and
        // getComponent throws.
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }
}
