/*
 * Loads a donation or survey web page in an in-app WebView, using a link fetched from the backend,
 * with the screen title taken from the "title" intent extra. onCreate reads that title, starts
 * getDonationLink, wires the WebView callbacks and sets up the two header buttons. getDonationLink
 * picks the endpoint, enqueues a Retrofit call and, if the response is a success with a usable
 * http or https link, configures the WebView and loads it. A progress dialog opened when the
 * request starts is closed by whichever response branch, failure or page-load callback finishes
 * first. The shared field name must be set before getDonationLink runs, because it decides both
 * which endpoint is called and which link field is read.
 */
package com.talrato.ushornet.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talrato.ushornet.R;
import com.talrato.ushornet.api.ApiClient;
import com.talrato.ushornet.api.ApiInterface;
import com.talrato.ushornet.models.pojo.response.DonationResponsePojo;
import com.talrato.ushornet.tools.ConnectionDetector;
import com.talrato.ushornet.tools.CustomProgressDialog;
import com.talrato.ushornet.tools.PrefManager;
import com.talrato.ushornet.tools.SingleTonMethods;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DonationActivity extends AppCompatActivity {

    Context context=this;
    LinearLayout donation_backlayout;
    TextView header_textview;
    WebView donation_webview;
    String user_id;
    /**
     * name is both the header text and the selector between donation and survey; url holds the
     * last link the response provided.
     */
    String name, url;
    CustomProgressDialog customProgressDialog;
    PrefManager prefManager;
    ConnectionDetector cd;
    ImageView live_img;
    /**
     * Only onFailure updates this flag, to choose between the network and server error messages.
     */
    Boolean isInternetPresent = false;
    SingleTonMethods singleTonMethods;
    /**
     * Reassigned by every error branch, so each retry listener dismisses whichever dialog is
     * currently shown.
     */
    Dialog dialogg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donation_activity);

        donation_backlayout=findViewById(R.id.donation_backlayout);
        header_textview=findViewById(R.id.header_textview);
        donation_webview=findViewById(R.id.donation_webview);
        live_img=findViewById(R.id.live_img);

        customProgressDialog = new CustomProgressDialog(context);
        prefManager = new PrefManager(context);
        singleTonMethods=new SingleTonMethods(context);
        user_id = prefManager.getUserId();
        // A missing stored user id is normalised to an empty string.
        if (user_id == null) {
            user_id = "";
        }


        try {
            // When the extra is absent, name stays null, the layout's default header text remains
            // and the survey endpoint is chosen.
            name = getIntent().getStringExtra("title");

            if (name != null && !name.equals("")) {

                header_textview.setText(name.trim());
            }
        }catch (Exception e){
            Log.e("Exc", "onCreate: ",e);
        }

        // The request is asynchronous, and Retrofit on Android delivers its callback on the main
        // thread after onCreate returns, so the WebViewClient below is already attached when
        // loadUrl runs.
        getDonationLink();

        donation_webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                // Closes the spinner from getDonationLink once the page has loaded; the success
                // path leaves it open until this point.
                if (customProgressDialog.isShowing() && customProgressDialog != null) {
                    customProgressDialog.dismiss();
                }
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A failed main-page load hides the WebView and closes the spinner, leaving an
                // empty screen under the header instead of the WebView's error page.
                donation_webview.setVisibility(View.GONE);
                customProgressDialog.dismiss();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                // HTTP error responses are only logged; the WebView stays visible.
                Log.d("Exc", "");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                Log.d("Exc", "");

            }
        });

        // The same asset font is loaded again for the header of each error dialog.
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");
        header_textview.setTypeface(type);

        donation_backlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        live_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live image jumps straight to the dashboard and closes this screen.
                Intent intent = new Intent(context, DashBoardActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    public void getDonationLink() {
        // Every branch that does not load a page closes this dialog itself; the loading branch
        // relies on onPageFinished or onReceivedError to close it.
        customProgressDialog.show();

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<DonationResponsePojo> call;
        // The comparison is exact and case-sensitive: "Donation" uses the donation endpoint, while
        // null, "donation" or any other title uses the survey endpoint. Both calls pass "1".
        if("Donation".equals(name)){
            call = apiService.getdonationlink("1");
        }else{
            call = apiService.getSurveyLink("1");
        }

        call.enqueue(new Callback<DonationResponsePojo>() {
            @Override
            public void onResponse(Call<DonationResponsePojo> call, Response<DonationResponsePojo> response) {
                // Only 200 counts as success; a 201 or 204, for example, falls through to the
                // server-error dialog below.
                if (response.code() == 200) {
                    try {
                        DonationResponsePojo donationResponsePojo = response.body();
                        // A null body with code 200 matches no branch, so the spinner stays open
                        // and the WebView shows nothing.
                        if (donationResponsePojo != null) {
                            String status = donationResponsePojo.getStatus();
                            // Any status other than exactly "success", including null, sends the
                            // user back to the dashboard.
                            if (status != null && status.equals("success")) {

                                // This repeats the endpoint test, so the link field read matches
                                // the endpoint that was called.
                                if (name != null && name.equals("Donation")) {
                                    url = donationResponsePojo.getDonation_link();
                                }else {
                                    url = donationResponsePojo.getSurvey_link();
                                }

                                // Null and empty links go to the "No data available" branch; a
                                // non-empty link still has to pass the URL check below.
                                if (url != null && !url.equals("")) {
                                    // The link must be both well formed and an http or https URL;
                                    // anything else closes the screen instead of loading it in the
                                    // WebView.
//                                    checking if donation link is valid or not.
                                    if(!(URLUtil.isValidUrl(url) && URLUtil.isNetworkUrl(url))){
                                        customProgressDialog.dismiss();
                                        singleTonMethods.alert("url is not valid",true);
                                        onBackPressed();
                                        return;
                                    }
                                    // JavaScript, DOM storage and automatic pop-up windows are
                                    // enabled for the page being loaded.
                                    donation_webview.getSettings().setJavaScriptEnabled(true);
                                    donation_webview.getSettings().setPluginState(WebSettings.PluginState.ON);
                                    // Pages in the WebView cannot read local files.
                                    donation_webview.getSettings().setAllowFileAccess(false);
                                    donation_webview.getSettings().setLoadsImagesAutomatically(true);
                                    donation_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                                    donation_webview.getSettings().setLoadWithOverviewMode(true);
                                    donation_webview.getSettings().setUseWideViewPort(true);
                                    donation_webview.getSettings().setBuiltInZoomControls(true);
                                    donation_webview.getSettings().setSupportZoom(true);
                                    // A cached copy is used whenever one exists, even a stale one,
                                    // and the network is used only on a cache miss.
                                    donation_webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                                    donation_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                                    donation_webview.getSettings().setDomStorageEnabled(true);
                                    // The spinner is still showing here and is closed by
                                    // onPageFinished or onReceivedError.
                                    donation_webview.loadUrl(url);


                                } else {
                                    // An empty link closes the spinner, shows an alert and leaves
                                    // the screen.
                                    customProgressDialog.dismiss();
                                    singleTonMethods.alert("No data available",true);
                                    onBackPressed();
                                    finish();
                                }

                            }else {
                                customProgressDialog.dismiss();
                                singleTonMethods.alert(getString(R.string.noData), true);
                                // The two-second delay (2000 ms) keeps the no-data alert visible
                                // before the dashboard replaces this screen.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(getApplicationContext(), DashBoardActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, 2000);
                            }
                        }

                    } catch (Exception e) {

                    }
                } else if (response.code() == 0) {
                    // Code 0 is handled as a network problem and shows the network-error text in
                    // the same full-screen retry dialog used below.
                    customProgressDialog.dismiss();
                    // A full-screen light-themed dialog with no title and a transparent window
                    // background, built from the connection_ui layout.
                    dialogg = new Dialog(DonationActivity.this, android.R.style.Theme_Light);
                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // The dialog cannot be cancelled by back or by an outside touch, so tapping
                    // the connection layout to retry is the only way to close it.
                    dialogg.setCancelable(false);
                    dialogg.setCanceledOnTouchOutside(false);
                    dialogg.setContentView(R.layout.connection_ui);
                    dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView constr_tv = dialogg.findViewById(R.id.favoritetextview);
                    LinearLayout connectionlayout = dialogg.findViewById(R.id.connectionlayout);
                    constr_tv.setText(R.string.networkerror);
                    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");
                    constr_tv.setTypeface(type);
                    dialogg.show();

                    connectionlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogg.dismiss();
                            // Retrying re-runs the whole request, including showing the spinner
                            // again.
                            getDonationLink();
                        }
                    });
                } else {
                    // Every code other than 200 and 0, such as 404 or 500, shows the server-error
                    // text with the same retry option.
                    customProgressDialog.dismiss();
                    dialogg = new Dialog(DonationActivity.this, android.R.style.Theme_Light);
                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setCanceledOnTouchOutside(false);
                    dialogg.setContentView(R.layout.connection_ui);
                    dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView constr_tv = dialogg.findViewById(R.id.favoritetextview);
                    LinearLayout connectionlayout = dialogg.findViewById(R.id.connectionlayout);
                    constr_tv.setText(R.string.serverError);
                    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");
                    constr_tv.setTypeface(type);
                    dialogg.show();

                    connectionlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogg.dismiss();
                            getDonationLink();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<DonationResponsePojo> call, Throwable t) {
                // Transport failures, such as a timeout or no route to the host, arrive here
                // instead of onResponse.
                customProgressDialog.dismiss();
                dialogg = new Dialog(DonationActivity.this, android.R.style.Theme_Light);
                dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogg.setCancelable(false);
                dialogg.setCanceledOnTouchOutside(false);
                dialogg.setContentView(R.layout.connection_ui);
                dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView constr_tv = dialogg.findViewById(R.id.favoritetextview);
                LinearLayout connectionlayout = dialogg.findViewById(R.id.connectionlayout);

                cd = new ConnectionDetector(getApplicationContext());
                // The device's connection state decides the message: if it is connected, the
                // failure is shown as a server error; if not, as a network error.
                isInternetPresent = cd.isConnectingToInternet();
                // check for Internet status
                if (isInternetPresent) {
                    constr_tv.setText(R.string.serverError);
                } else {
                    constr_tv.setText(R.string.networkerror);
                }

                Typeface type = Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf");
                constr_tv.setTypeface(type);
                dialogg.show();
                connectionlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogg.dismiss();
                        // Retrying from this dialog re-enters getDonationLink, so repeated
                        // failures show a new dialog each time.
                        getDonationLink();
                    }
                });
            }
        });
    }
}
