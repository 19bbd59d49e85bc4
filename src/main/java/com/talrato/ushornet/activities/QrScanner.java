/*
 * Scans QR codes with the camera through CodeScanner. It opens BusinessInfoOnlineActivity with the
 * text of a 25-character code and finishes itself; any other result shows a toast. The preview
 * starts in onResume and on taps on the scanner view, and its resources are released in onPause,
 * so scanning runs only while the activity is in the foreground.
 */
package com.talrato.ushornet.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;
import com.talrato.ushornet.R;

public class QrScanner extends AppCompatActivity {

    private CodeScanner mCodeScanner;
    private Context mContext = this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        CodeScannerView scannerView = findViewById(R.id.scanner_view);
        mCodeScanner = new CodeScanner(mContext, scannerView);
        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                // The decoded result is handled through runOnUiThread so that the Toast and
                // startActivity run on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Valid codes are exactly 25 characters long
                        if(result!=null && result.getText()!=null && !result.getText().isEmpty() && result.getText().length()==25) {
                            Intent intent = new Intent(mContext, BusinessInfoOnlineActivity.class);
                            // The "qrCode" extra key has to match the key the receiving activity
                            // reads.
                            intent.putExtra("qrCode", result.getText());
                            startActivity(intent);
                            finish();
                        }else{
                            Toast.makeText(mContext, "Incorrect Qr-Code", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        // Tapping the view calls startPreview again, which resumes scanning whenever the preview
        // has stopped.
        scannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCodeScanner.startPreview();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCodeScanner.startPreview();
    }

    @Override
    protected void onPause() {
        // Camera resources are released before super.onPause; onResume starts the preview again
        // when the activity returns.
        mCodeScanner.releaseResources();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
