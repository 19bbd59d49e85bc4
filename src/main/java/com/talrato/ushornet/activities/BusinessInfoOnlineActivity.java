package com.talrato.ushornet.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.talrato.ushornet.R;

/** The business that a scanned QR code names: shows the code from the extra "qrCode". */
public class BusinessInfoOnlineActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_info_layout);

        TextView qrCodeText = findViewById(R.id.qr_code_text);
        qrCodeText.setText(getIntent().getStringExtra("qrCode"));
    }
}
