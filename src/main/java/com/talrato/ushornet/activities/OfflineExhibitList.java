/*
 * Shows a two-column grid of exhibits fetched from the server and lets the user narrow it by
 * category through a spinner. onCreate wires the views and seeds the spinner with one "All
 * Categories" entry whose id is "0". It then starts two separate requests: getCategories appends
 * server categories to the spinner, and GetExhibitList loads exhibits for the current categoryId.
 * The spinner listener, GetExhibitList and its retry dialogs all read the shared categoryId field,
 * so a new selection or a retry reissues the exhibit request with whatever id is current. Every
 * failed request opens a full-screen dialog whose retry area calls the same method again.
 */
package com.talrato.ushornet.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrato.ushornet.R;
import com.talrato.ushornet.adapters.OfflineExhibitAdapter;
import com.talrato.ushornet.api.ApiClient;
import com.talrato.ushornet.api.ApiInterface;
import com.talrato.ushornet.models.items.ExhibitorsListItem;
import com.talrato.ushornet.models.pojo.response.CategoriesResponse;
import com.talrato.ushornet.models.pojo.response.OfflineExhibitResponse;
import com.talrato.ushornet.tools.ConnectionDetector;
import com.talrato.ushornet.tools.CustomProgressDialog;
import com.talrato.ushornet.tools.PrefManager;
import com.talrato.ushornet.tools.SingleTonMethods;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfflineExhibitList extends Activity{

    Context mContext = this;

    LinearLayout exhibitsback_layout;
    TextView exhibitsheading;
    Spinner categorySpinner;
    ImageView live_img;

    RecyclerView exhibits_list;
    OfflineExhibitAdapter exhibitsListAdapter;
    CustomProgressDialog customProgressDialog;
    PrefManager prefManager;
    Dialog dialogg;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    SingleTonMethods singleTonMethods;
    String user_id;

    ArrayAdapter<String> categoryAdapter;
    /**
     * categoryArray holds the spinner labels and categoryIdArray their server ids at the same
     * index, so the label at position i has its id at categoryIdArray.get(i). Both start with the
     * "All Categories"/"0" pair, and getCategories appends to both in the same loop step, which
     * keeps their lengths equal.
     */
    ArrayList<String> categoryArray;
    ArrayList<String> categoryIdArray;
    /**
     * Id of the category whose exhibits were last requested. It is sent unchanged as the category
     * argument of getOfflineExhibits, and the spinner listener compares against it to decide
     * whether to reload.
     */
    String categoryId = "0";
    ArrayList<ExhibitorsListItem> exhibitorsListItems = new ArrayList<ExhibitorsListItem>();
    int index = -1;
    Boolean isOpen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_exhibit_layout);

        exhibitsback_layout = findViewById(R.id.exhibitsback_layout);
        exhibitsheading = findViewById(R.id.exhibitsheading);

        categorySpinner = findViewById(R.id.categorySpinner);
        live_img = findViewById(R.id.live_img);
        exhibits_list = findViewById(R.id.exhibits_list);

        customProgressDialog = new CustomProgressDialog(mContext);
        prefManager = new PrefManager(mContext);
        singleTonMethods = new SingleTonMethods(mContext);

        // Two columns per row; each exhibit is one cell.
        GridLayoutManager mLayoutManager=new GridLayoutManager(this, 2);
        exhibits_list.setLayoutManager(mLayoutManager);

        // Read once here; both requests send this value, so a user id stored later is not seen
        // until the activity is created again.
        user_id = prefManager.getUserId();

        // Opens the dashboard but leaves this activity on the back stack; live_img below also
        // finishes it.
        exhibitsback_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DashBoardActivity.class);
                startActivity(intent);
            }
        });
        live_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DashBoardActivity.class);
                startActivity(intent);
                finish();
            }
        });
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/RobotoBold.ttf");
        exhibitsheading.setTypeface(typeface);

        categoryArray = new ArrayList<>();
        categoryIdArray = new ArrayList<>();

        // Index 0 pairs the "All Categories" label with id "0", matching categoryId's starting
        // value.
        categoryArray.add("All Categories");
        categoryIdArray.add("0");

        // spinner_listitem styles the closed spinner and list_item styles the rows of the open
        // drop-down.
        categoryAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_listitem, categoryArray);
        categorySpinner.setAdapter(categoryAdapter);
        categoryAdapter.setDropDownViewResource(R.layout.list_item);
        // Setting an adapter makes the spinner report position 0 as selected. The check below
        // ignores the category already loaded, so the initial load in onCreate is not requested
        // twice.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                // An ArrayAdapter built from a layout with no text view id needs that layout to be
                // a TextView, so the cast below matches the adapter; the font is reloaded from
                // assets on each selection.
                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/RobotoRegular.ttf");
                TextView view = (TextView) itemView;
                view.setTypeface(typeface);

                // Position 0 is "All Categories", which is loaded initially; choosing it again
                // after a category reloads all exhibits
                if (!categoryIdArray.get(position).equals(categoryId)) {
                    // Example: with ids ["0","7"], picking position 1 sets categoryId to "7" and
                    // reloads; picking position 1 again finds "7" equal and makes no request.
                    categoryId = categoryIdArray.get(position);
                    GetExhibitList();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Both calls run at the same time and share one progress dialog; each shows it, and either
        // callback can dismiss it, so it may close before the other answer arrives.
        getCategories();
        GetExhibitList();
    }
    /**
     * Requests exhibits for the current categoryId and user_id, with "1" as the first argument. A
     * 200 response with status "exhibit_list_success" and a non-empty list installs a new adapter
     * over that list. The same status with a null or empty list hides the grid and alerts. Any
     * other status alerts and opens the dashboard after 2 seconds. Code 0, any other HTTP code and
     * a transport failure each show the retry dialog.
     */
    private void GetExhibitList(){
        customProgressDialog.show();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<OfflineExhibitResponse> call = apiInterface.getOfflineExhibits("1",categoryId,user_id);
        call.enqueue(new Callback<OfflineExhibitResponse>() {
            @Override
            public void onResponse(Call<OfflineExhibitResponse> call, Response<OfflineExhibitResponse> response) {
                // A 200 with a null body shows nothing and only reaches the progress dismissal at
                // the end of onResponse.
                if(response.code() == 200) {
                    OfflineExhibitResponse offlineExhibitResponse = response.body();
                    if (offlineExhibitResponse != null) {
                        if (offlineExhibitResponse.getStatus().equals("exhibit_list_success")) {

                            if (offlineExhibitResponse.getData() != null && offlineExhibitResponse.getData().size() > 0) {
                                if (offlineExhibitResponse.getData().size() > 0) {
                                    exhibits_list.setVisibility(View.VISIBLE);
                                    // A fresh adapter replaces the previous one wholesale, so the
                                    // grid shows only the list from this response.
                                    exhibitsListAdapter = new OfflineExhibitAdapter(OfflineExhibitList.this,mContext, offlineExhibitResponse.getData());
                                    exhibits_list.setAdapter(exhibitsListAdapter);
                                } else {
                                    exhibits_list.setVisibility(View.GONE);

                                    singleTonMethods.alert(getString(R.string.noexhibitData), true);
                                }

                            } else {
                                // Hiding the grid stops the previous category's exhibits from
                                // staying on screen under the "no data" alert.
                                customProgressDialog.dismiss();
                                exhibits_list.setVisibility(View.GONE);
                                singleTonMethods.alert(getString(R.string.noexhibitData), true);
                            }
                        } else {
                            customProgressDialog.dismiss();
                            singleTonMethods.alert(getString(R.string.noexhibitData), true);
                            //--------delay code-------
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(getApplicationContext(), DashBoardActivity.class);
                                    startActivity(intent);
                                }
                            }, 2000);
                        }
                    }
                }
                else  if(response.code() == 0) {
                    // Any exception thrown while dismissing the progress dialog is swallowed, so
                    // the error dialog below is still built and shown.
                    try {
                        if(customProgressDialog!= null &&customProgressDialog.isShowing()){
                            customProgressDialog.dismiss();
                        }
                    }catch (Exception e){

                    }

                    // Full-screen light dialog that neither the back key nor an outside touch can
                    // cancel, so the retry area is the only way to close it.
                    final Dialog dialogg = new Dialog(mContext, android.R.style.Theme_Light);
                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setCanceledOnTouchOutside(false);
                    dialogg.setContentView(R.layout.connection_ui);

                    // Transparent window background lets the connection_ui layout supply its own
                    // look.
                    dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView txt_tittle = dialogg.findViewById(R.id.favoritetextview);
                    LinearLayout linearLayouttry = dialogg.findViewById(R.id.connectionlayout);

                    txt_tittle.setText(R.string.networkerror);

                    txt_tittle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf"));
                    dialogg.show();

                    // Retry dismisses this dialog before calling again. A further failure builds a
                    // fresh dialog of its own.
                    linearLayouttry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogg.dismiss();

                            GetExhibitList();
                        }
                    });
                }
                else {
                    try {
                        if(customProgressDialog!= null &&customProgressDialog.isShowing()){
                            customProgressDialog.dismiss();
                        }
                    }catch (Exception e){

                    }

                    final Dialog dialogg = new Dialog(mContext, android.R.style.Theme_Light);
                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setCanceledOnTouchOutside(false);
                    dialogg.setContentView(R.layout.connection_ui);

                    dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView txt_tittle = dialogg.findViewById(R.id.favoritetextview);
                    LinearLayout linearLayouttry = dialogg.findViewById(R.id.connectionlayout);

                    txt_tittle.setText(R.string.serverError);

                    txt_tittle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf"));
                    dialogg.show();

                    // Retry dismisses this dialog first; a second failure opens a fresh dialog
                    // rather than reusing this one.
                    linearLayouttry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogg.dismiss();
                            GetExhibitList();
                        }
                    });
                }

                // Runs after every branch, including the success path and the null-body case,
                // which never dismiss the progress dialog earlier.
                if(customProgressDialog!= null &&customProgressDialog.isShowing()){
                    customProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<OfflineExhibitResponse> call, Throwable t) {

                try {
                    if(customProgressDialog!= null &&customProgressDialog.isShowing()){
                        customProgressDialog.dismiss();
                    }
                }catch (Exception e){

                }

                final Dialog dialogg = new Dialog(mContext, android.R.style.Theme_Light);
                dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogg.setCancelable(false);
                dialogg.setCanceledOnTouchOutside(false);
                dialogg.setContentView(R.layout.connection_ui);

                dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView txt_tittle = dialogg.findViewById(R.id.favoritetextview);
                LinearLayout linearLayouttry = dialogg.findViewById(R.id.connectionlayout);

                // Connectivity is checked when the failure arrives: with no connection the dialog
                // says network error, otherwise server error. The cd and isInternetPresent fields
                // are overwritten on each failure.
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if(isInternetPresent == false) {
                    txt_tittle.setText(R.string.networkerror);
                }else {
                    txt_tittle.setText(R.string.serverError);
                }

                txt_tittle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf"));
                dialogg.show();

                // Retry reruns the request with the categoryId that is current when the button is
                // pressed.
                linearLayouttry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogg.dismiss();
                        GetExhibitList();
                    }
                });
            }
        });
    }
    /**
     * Fetches the categories for user_id, with "1" as the first argument, and appends each one
     * after the existing spinner entries. Nothing is cleared first, so each successful call adds
     * its items after those already present; the retry paths only run after a failure. Error
     * handling mirrors GetExhibitList, except that a missing or empty list also sends the user to
     * the dashboard after 2 seconds.
     */
    private void getCategories() {
        customProgressDialog.show();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<CategoriesResponse> call = apiInterface.getCategories("1",user_id);
        call.enqueue(new Callback<CategoriesResponse>() {
            @Override
            public void onResponse(Call<CategoriesResponse> call, Response<CategoriesResponse> response) {
                if(response.code() == 200) {
                CategoriesResponse categoriesResponse = response.body();
                if (categoriesResponse != null) {
                    if (categoriesResponse.getStatus().equals("categories_success")) {

                        if (categoriesResponse.getData() != null && categoriesResponse.getData().size() > 0) {
                            if (categoriesResponse.getData().size() > 0) {
                                // Label and id are added in the same step, which keeps position i
                                // of the spinner matched to categoryIdArray.get(i).
                                for (int i = 0; i < categoriesResponse.getData().size(); i++) {
                                    categoryArray.add(categoriesResponse.getData().get(i).getCategory());
                                    categoryIdArray.add(categoriesResponse.getData().get(i).getId());
                                }

                                // A new adapter resets the selection to position 0. The listener
                                // ignores the category already loaded ("0" at first), so no extra
                                // exhibit request is made.
                                categoryAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_listitem, categoryArray);
                                categorySpinner.setAdapter(categoryAdapter);
                                categoryAdapter.setDropDownViewResource(R.layout.list_item);
                            }
                        }
                        else
                        {
                            // With no categories the spinner keeps only "All Categories"; the
                            // alert is shown and the dashboard opens after 2 seconds.
                            customProgressDialog.dismiss();
                            singleTonMethods.alert(getString(R.string.noexhibitData), true);
                            //--------delay code-------
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(getApplicationContext(), DashBoardActivity.class);
                                    startActivity(intent);
                                }
                            }, 2000);
                        }
                    }
                    else {
                        // A status other than "categories_success" is treated like an empty list:
                        // alert, then the dashboard after 2 seconds.
                        customProgressDialog.dismiss();

                        singleTonMethods.alert(getString(R.string.noexhibitData), true);
                        //--------delay code-------
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getApplicationContext(), DashBoardActivity.class);
                                startActivity(intent);
                            }
                        }, 2000);
                    }
                }
                }
                else  if(response.code() == 0) {
                    try {
                        if(customProgressDialog!= null &&customProgressDialog.isShowing()){
                            customProgressDialog.dismiss();
                        }
                    }catch (Exception e){

                    }

                    final Dialog dialogg = new Dialog(mContext, android.R.style.Theme_Light);
                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setCanceledOnTouchOutside(false);
                    dialogg.setContentView(R.layout.connection_ui);

                    dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView txt_tittle = dialogg.findViewById(R.id.favoritetextview);
                    LinearLayout linearLayouttry = dialogg.findViewById(R.id.connectionlayout);

                    txt_tittle.setText(R.string.networkerror);

                    txt_tittle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf"));
                    dialogg.show();

                    linearLayouttry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogg.dismiss();

                            getCategories();
                        }
                    });
                }
                else {
                    try {
                        if(customProgressDialog!= null &&customProgressDialog.isShowing()){
                            customProgressDialog.dismiss();
                        }
                    }catch (Exception e){

                    }

                    final Dialog dialogg = new Dialog(mContext, android.R.style.Theme_Light);
                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setCanceledOnTouchOutside(false);
                    dialogg.setContentView(R.layout.connection_ui);

                    dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView txt_tittle = dialogg.findViewById(R.id.favoritetextview);
                    LinearLayout linearLayouttry = dialogg.findViewById(R.id.connectionlayout);

                    txt_tittle.setText(R.string.serverError);

                    txt_tittle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf"));
                    dialogg.show();

                    linearLayouttry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogg.dismiss();
                            getCategories();
                        }
                    });
                }

                // Final guard that dismisses the progress dialog for the success and null-body
                // paths, which do not dismiss it earlier.
                if(customProgressDialog!= null &&customProgressDialog.isShowing()){
                    customProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<CategoriesResponse> call, Throwable t) {

                try {
                    if(customProgressDialog!= null &&customProgressDialog.isShowing()){
                        customProgressDialog.dismiss();
                    }
                }catch (Exception e){

                }

                final Dialog dialogg = new Dialog(mContext, android.R.style.Theme_Light);
                dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogg.setCancelable(false);
                dialogg.setCanceledOnTouchOutside(false);
                dialogg.setContentView(R.layout.connection_ui);

                dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView txt_tittle = dialogg.findViewById(R.id.favoritetextview);
                LinearLayout linearLayouttry = dialogg.findViewById(R.id.connectionlayout);

                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if(isInternetPresent == false) {
                    txt_tittle.setText(R.string.networkerror);
                }else {
                    txt_tittle.setText(R.string.serverError);
                }

                txt_tittle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PoppinsRegular.ttf"));
                dialogg.show();

                linearLayouttry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogg.dismiss();
                        getCategories();
                    }
                });
            }
        });
    }
}
