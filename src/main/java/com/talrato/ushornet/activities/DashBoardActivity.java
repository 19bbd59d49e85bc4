/*
 * Sets up the dashboard's four buttons in onCreate, each starting one screen. The donation and
 * survey buttons both open DonationActivity and differ only in the "title" extra. The exhibits and
 * scanner buttons pass no extras. No listener calls finish, so the dashboard stays under the
 * screen it opens.
 */
package com.talrato.ushornet.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talrato.ushornet.R;

/** The app's start: opens the donation page, the survey page, the exhibit list and the QR scanner. */
public class DashBoardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the findViewById calls below: until the layout is set they return
        // null, and setOnClickListener would throw.
        setContentView(R.layout.dashboard_layout);

        findViewById(R.id.donation_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is an exact string. DonationActivityTest expects "Donation" to load
                // the donation link, and any other title to load the survey link.
                startActivity(new Intent(DashBoardActivity.this, DonationActivity.class).putExtra("title", "Donation"));
            }
        });
        findViewById(R.id.survey_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashBoardActivity.this, DonationActivity.class).putExtra("title", "Survey"));
            }
        });
        findViewById(R.id.exhibits_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashBoardActivity.this, OfflineExhibitList.class));
            }
        });
        findViewById(R.id.scanner_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashBoardActivity.this, QrScanner.class));
            }
        });
    }
}
