/*
 * Posts a tour booking for the chosen tour package and pickup point taken from the launching
 * intent, then waits on a screen whose only action is cancel. onCreate captures the extras in
 * final locals used by an anonymous StringRequest. It keeps the request in bookingRequest so
 * cancel can withdraw it, and queues it only on the first creation. A reply whose msg is exactly
 * "Tour Matching Success" passes vehicle, driver, price and booking id to Match_TourActivity,
 * while other replies and malformed JSON show a no-match dialog. HTTP errors pick a dialog from
 * the error text or the status code, including a forced logout and an invalid-time notice for
 * status 500.
 */
package application.android.com.drivemanila.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import application.android.com.drivemanila.AppController;
import application.android.com.drivemanila.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.login.LoginManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindTourActivity extends AppCompatActivity {

    private static final String TAG = "TAG";
    Button cancel;
    AppController appcontroller;
    String result_id;
    /** The tour booking request, kept so that cancel can withdraw it while it is pending. */
    StringRequest bookingRequest;

    /**
     * Runs in the same order as the trip flow: action bar, cancel button, extras, then the
     * request. Volley's listeners deliver the reply on the main thread after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The inflated custom view replaces the default title, which is hidden below so that it
        // does not show as well.
        ActionBar actionBar = getSupportActionBar();
        View view =getLayoutInflater().inflate(R.layout.actionbar,null);

        //action bar custom layout
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        ((TextView)view.findViewById(R.id.actionbar_textview)).setText("MAKING TRAVEL EASY");
        actionBar.setCustomView(view,params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.color.white);
        actionBar.setHomeButtonEnabled(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_tour);
        // The button with id submit acts as cancel. It withdraws the pending booking request,
        // opens DashboardActivity and finishes this screen.
        cancel = (Button) findViewById(R.id.submit);
        // The click can only arrive after onCreate has assigned bookingRequest. Cancelling it
        // stops Volley from calling either listener, so a reply that comes in late opens nothing
        // over the dashboard.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookingRequest.cancel();
                Intent main = new Intent(FindTourActivity.this,DashboardActivity.class);
                startActivity(main);
                finish();
            }
        });

        // The queue is taken with the application context rather than this activity.
        RequestQueue queue = AppController.getRequestQueue(FindTourActivity.this.getApplicationContext());

        /** New Booking **/
        final String delivery_add = getIntent().getStringExtra("deliveryadd");
        // tour_package is only forwarded to the next screen. tour_package_pos is the value the
        // server receives under the tour_package parameter.
        final String tour_package  = getIntent().getStringExtra("tour_package");
        final String tour_package_pos = getIntent().getStringExtra("tour_package_pos");
        final String start = getIntent().getStringExtra("start");
        // Only start_date is sent to the server, as start_date_time. No end date or time is posted
        // for a tour.
        final String start_date = getIntent().getStringExtra("startdate");
        final String start_time =getIntent().getStringExtra("starttime");
        final String end = getIntent().getStringExtra("end");
        getIntent().getStringExtra("enddate");
        final String end_time = getIntent().getStringExtra("endtime");
        final String mobile_num = getIntent().getStringExtra("mobile");
        final String lat = getIntent().getStringExtra("latitude");
        final String longitude = getIntent().getStringExtra("longitude");
        final String location_add = getIntent().getStringExtra("locationaddress");
        getIntent().getStringExtra("vehicle");
        final String access = getIntent().getStringExtra("access_token");
        getIntent().getStringExtra("client_id");
        final String classif = getIntent().getStringExtra("classif");
        // capacity is sent as received, with no integer parsing, so a missing "cap" extra reaches
        // getParams as null.
        final String capacity = getIntent().getStringExtra("cap");
        /** End Booking **/

        /** Booking **/
        String url = AppController.TOURS_NEWBOOKING;

        // Both listeners are delivered on the main thread, which lets them show dialogs and start
        // activities.
        bookingRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        Log.d("Token Response-find: ", ""+response.toString()); //Booking response

                        try {
                            // Every field below is read before msg is checked, so even a
                            // non-success reply needs the full shape. A missing key throws
                            // JSONException, which shows the no-match dialog below.
                            JSONObject obj = new JSONObject(response); //JSON FORMAT

                            //Parsing JSON data
                            String stat = obj.getString("msg");
                            Log.d("MSG: ", stat);

                            String resp = obj.getString("resp");
                            Log.d("RESP: ",resp);
                            // resp may arrive as an embedded object or a JSON-encoded string.
                            // getString yields text in both cases, which new JSONObject then
                            // parses, and the nested matched_vehicle, price and driver values are
                            // handled the same way.
                            JSONObject json = new JSONObject(resp);

                            String matched_vehicle = json.getString("matched_vehicle");

                            JSONObject json2 = new JSONObject(matched_vehicle);
                            String trans = json2.getString("transmission_type");
                            String color = json2.getString("color");
                            String fuel = json2.getString("fuel_type");
                            String plate = json2.getString("plate_number");
                            String bookingstat = json2.getString("booking_status");
                            String car_year = json2.getString("year");

                            String car_make = json.getString("vehicle_make");
                            String car_model = json.getString("vehicle_model");
                            // The tour reply names its id tour_booking_id, and it is forwarded
                            // under the booking_id key.
                            String booking_id = json.getString("tour_booking_id");

                            String price = json.getString("price");

                            JSONObject json3 = new JSONObject(price);
                            String total = json3.getString("total_price");

                            String driver_id = json.getString("driver_id");
                            String driver = json.getString("driver");

                            JSONObject json4 = new JSONObject(driver);
                            String firstname = json4.getString("firstname");
                            String lastname = json4.getString("lastname");
                            String phonenum = json4.getString("mobile_number");

                            // getJSONArray throws if tours is missing or is not an array. The loop
                            // keeps no values and only checks the shape, so an empty array passes,
                            // while one bad entry at any index turns the whole reply into the
                            // no-match dialog.
                            JSONArray array = json.getJSONArray("tours");

                            //each tour entry must carry a province and a tour
                            for(int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject1 = array.getJSONObject(i);

                                jsonObject1.getString("province");
                                jsonObject1.getString("tour");
                            }


                            // Only the exact, case-sensitive text "Tour Matching Success" opens
                            // the match screen.
                            if(stat.contentEquals("Tour Matching Success")) {

                                Intent i = new Intent(getApplicationContext(), Match_TourActivity.class);
                                i.putExtra("deliveryadd",delivery_add);
                                i.putExtra("tourpackage",tour_package);
                                i.putExtra("tourpackage_pos",tour_package_pos);
                                // The startdate and enddate extras forwarded here carry the start
                                // and end extras, not start_date.
                                i.putExtra("startdate",start);
                                i.putExtra("starttime",start_time);
                                i.putExtra("enddate",end);
                                i.putExtra("endtime",end_time);
                                i.putExtra("mobile",mobile_num);
                                i.putExtra("car_make",car_make);
                                i.putExtra("car_model",car_model);
                                i.putExtra("car_year",car_year);
                                i.putExtra("car_trans",trans);
                                i.putExtra("car_color",color);
                                i.putExtra("car_fueltype",fuel);
                                i.putExtra("car_platenumber",plate);
                                i.putExtra("car_bookingstatus",bookingstat);
                                i.putExtra("car_totalprice",total);
                                i.putExtra("driver_firstname",firstname);
                                i.putExtra("driver_lastname",lastname);
                                i.putExtra("driver_phonenum",phonenum);
                                i.putExtra("driver_id",driver_id);
                                i.putExtra("booking_id",booking_id);
                                i.putExtra("acc_token",access);
                                startActivity(i);
                                // finish takes this waiting screen off the back stack, so Back
                                // from Match_TourActivity skips it.
                                finish();
                            } else {
                                SweetAlertDialog pDialog = new SweetAlertDialog(FindTourActivity.this);
                                // The title text begins with a space, unlike the trip flow's
                                // dialog.
                                pDialog.setTitleText(" No match vehicle found.")
                                        .setConfirmText("Ok")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                //Back to the previous screen
                                                FindTourActivity.super.onBackPressed();
                                            }
                                        })
                                        .show();
                                // The button exists only once show() has built the dialog, so it
                                // is recoloured after that call.
                                Button button = (Button) pDialog.findViewById(R.id.confirm_button);
                                button.setBackgroundColor(ContextCompat.getColor(FindTourActivity.this, R.color.bottomline));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // This dialog sets no confirm listener, so pressing Ok only closes it
                            // and the user stays on the waiting screen. The else branch above goes
                            // back instead.
                            new SweetAlertDialog(FindTourActivity.this).setTitleText(" No match vehicle found.").setConfirmText("Ok").show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error-findtour: " +error);
                // A timeout or lost connection leaves networkResponse null. Then only the log line
                // is written and no dialog appears.
                if(error != null && error.networkResponse != null) {
                    // The status code is kept as text so it can be compared with "500" below.
                    String Result = String.valueOf(error.networkResponse.statusCode);
                    Log.d(TAG, "Status code: " + Result);

                    try {
                        // The body must decode to a JSON object with an error string. Otherwise
                        // the JSONException below is only logged and no dialog appears.
                        String responseBody = new String(error.networkResponse.data, "UTF-8");
                        JSONObject jsonObject = new JSONObject(responseBody);
                        String errors = jsonObject.getString("error");
                        Log.d(TAG, "Error: " + errors);

                        // The checks run in this order: Unauthenticated first, then status 500,
                        // then the remaining texts. A 500 reply whose error is "No Vehicle or
                        // Driver Available" therefore shows INVALID TIME, with that text as its
                        // content.
                        if(errors.contentEquals("Unauthenticated.")) {
                            SweetAlertDialog pDialog = new SweetAlertDialog(FindTourActivity.this);
                            pDialog.setTitleText("LOG OUT")
                                    .setContentText("You have been automatically logged out due to inactivity. ")
                                    .setConfirmText("Ok")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            //Log out and return to the main activity
                                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                            // Signs out of Facebook before the main screen is
                                            // started.
                                            LoginManager.getInstance().logOut();
                                            // The flags open MainActivity in a new task and clear
                                            // the old back stack, so Back cannot reach this screen
                                            // after the logout.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intent.addCategory(Intent.CATEGORY_HOME);
                                            startActivity(intent);
                                            finish();
                                        }
                                    })
                                    .show();
                            Button button = (Button) pDialog.findViewById(R.id.confirm_button);
                            // This confirm button uses colorPrimaryDark, while the other dialogs
                            // use bottomline.
                            button.setBackgroundColor(ContextCompat.getColor(FindTourActivity.this, R.color.colorPrimaryDark));

                        } else if(Result.contentEquals("500")) {
                            SweetAlertDialog pDialog = new SweetAlertDialog(FindTourActivity.this);
                            // The server's own error text becomes the dialog content under a fixed
                            // title.
                            pDialog.setTitleText("INVALID TIME")
                                .setContentText(errors)
                                .setConfirmText("Ok")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        //Back to the previous screen
                                        FindTourActivity.super.onBackPressed();
                                    }
                                })
                                .show();
                            Button button = (Button) pDialog.findViewById(R.id.confirm_button);
                            button.setBackgroundColor(ContextCompat.getColor(FindTourActivity.this, R.color.bottomline));

                        } else if(errors.contentEquals("No Vehicle or Driver Available")) {
                            SweetAlertDialog pDialog = new SweetAlertDialog(FindTourActivity.this);
                            pDialog.setTitleText("No Vehicle or Driver Available")
                                    .setConfirmText("Ok")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            //Back to the previous screen
                                            FindTourActivity.super.onBackPressed();
                                        }
                                    })
                                    .show();
                            Button button = (Button) pDialog.findViewById(R.id.confirm_button);
                            button.setBackgroundColor(ContextCompat.getColor(FindTourActivity.this, R.color.bottomline));
                        } else {
                            SweetAlertDialog pDialog = new SweetAlertDialog(FindTourActivity.this);
                            // Any unrecognised error text is shown as the dialog title as it
                            // stands.
                            pDialog.setTitleText(errors)
                                    .setConfirmText("Ok")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            //Back to the previous screen
                                            FindTourActivity.super.onBackPressed();
                                        }
                                    })
                                    .show();
                            Button button = (Button) pDialog.findViewById(R.id.confirm_button);
                            button.setBackgroundColor(ContextCompat.getColor(FindTourActivity.this, R.color.bottomline));
                        }

                    } catch (UnsupportedEncodingException je) {

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }//end error listener
        }) {
            //parameters to send
            @Override
            protected Map<String, String> getParams() {
                // Volley builds the form body from this map on its network thread. A new map is
                // made from the captured locals on each call.
                Map<String, String> params = new HashMap<String, String>();
                params.put("start_date_time", start_date);
                params.put("delivery_addr_lat",lat);
                params.put("delivery_addr_long",longitude);
                params.put("delivery_addr_string",location_add);
                // The position extra is sent under the name tour_package, not the package text.
                params.put("tour_package",tour_package_pos);
                params.put("vehicle_classification",classif);
                // The capacity goes out exactly as it arrived in the intent.
                params.put("seating_capacity",capacity);
                params.put("source","Android");

                Log.d(TAG, "params:" + params);
                return params;
            }//end getParams

            @Override
            public Map getHeaders() {

                //headers to send
                HashMap<String, String> headers = new HashMap<String,String>();
                headers.put("accept","content/json");
                // The request is authorised with the bearer token. A null access extra becomes the
                // text "Bearer null".
                headers.put("Authorization","Bearer " +access);
                //only header names are logged so the token stays out of the log
                Log.d(TAG, "HEADER:" +headers.keySet());
                return headers;
            } //end getHeaders
        };//end bookingRequest
        // The booking is posted from onCreate on the first creation only, so a configuration
        // change does not post another tour booking.
        if (savedInstanceState == null) queue.add(bookingRequest);
        /** End Booking **/


    }

    //Toolbar button handling
    public boolean onOptionsItemSelected(MenuItem item) {
        // true is returned for every item, so each menu selection counts as handled. The home
        // arrow acts like Back and finishes this screen.
        switch (item.getItemId()){
            //Go back to the previous screen
            case android.R.id.home:
                super.onBackPressed();
                break;
        }
        return true;
    }
}
