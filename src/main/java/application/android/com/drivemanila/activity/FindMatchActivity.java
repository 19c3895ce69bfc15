/*
 * Posts a vehicle booking for the trip described by the launching intent's extras, then waits on a
 * screen whose only action is cancel. onCreate copies the extras into final locals, which the
 * anonymous StringRequest's getParams, getHeaders and listeners capture. It keeps the request in
 * bookingRequest so the cancel button can withdraw it, and queues it only on the first creation. A
 * reply whose msg is exactly "Matching Success" forwards trip, vehicle, driver and price fields to
 * MatchActivity, while other replies and malformed JSON show a no-match dialog. HTTP errors show a
 * dialog chosen from the server's error text, one of which logs the user out.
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

import org.json.JSONException;
import org.json.JSONObject;

public class FindMatchActivity extends AppCompatActivity {

    private static final String TAG = "TAG";
    Button cancel;
    AppController appcontroller;
    String result_id;
    /** The booking request, kept so that cancel can withdraw it while it is pending. */
    StringRequest bookingRequest;

    /**
     * Builds the action bar, wires cancel, reads the extras, then builds and queues the request.
     * The reply arrives later, after onCreate has returned, through Volley's listeners on the main
     * thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The custom view takes the place of the title, so setDisplayShowTitleEnabled(false) below
        // keeps the default title from showing beside it.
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
        setContentView(R.layout.activity_find_match);
        // The button with id submit acts as cancel. It withdraws the pending booking request,
        // opens DashboardActivity and finishes this screen.
        cancel = (Button) findViewById(R.id.submit);
        // bookingRequest is assigned further down in onCreate, before any click can reach this
        // listener, so the field is set when it runs. After cancel, Volley delivers neither
        // listener, so a late reply cannot open MatchActivity or a dialog over the dashboard.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookingRequest.cancel();
                Intent main = new Intent(FindMatchActivity.this,DashboardActivity.class);
                startActivity(main);
                finish();
            }
        });

        // The queue comes from AppController with the application context, so it does not hold
        // this activity.
        RequestQueue queue = AppController.getRequestQueue(FindMatchActivity.this.getApplicationContext());

        /** New Booking **/
        final String delivery_add = getIntent().getStringExtra("deliveryadd");
        // getStringExtra returns null for any extra the caller did not put. The locals are final
        // because the anonymous request class below captures them.
        final String trip_dest1 = getIntent().getStringExtra("tripdest1");
        final String trip_dest2 = getIntent().getStringExtra("tripdest2");
        final String trip_dest3 = getIntent().getStringExtra("tripdest3");
        final String tripname = getIntent().getStringExtra("trip_name");
        final String start = getIntent().getStringExtra("start");
        final String start_date = getIntent().getStringExtra("startdate");
        final String start_time =getIntent().getStringExtra("starttime");
        final String end = getIntent().getStringExtra("end");
        final String end_date = getIntent().getStringExtra("enddate");
        final String end_time = getIntent().getStringExtra("endtime");
        final String mobile_num = getIntent().getStringExtra("mobile");
        final String lat = getIntent().getStringExtra("latitude");
        final String longitude = getIntent().getStringExtra("longitude");
        final String location_add = getIntent().getStringExtra("locationaddress");
        final String pet = getIntent().getStringExtra("pet");
        final String drive = getIntent().getStringExtra("drive");
        getIntent().getStringExtra("vehicle");
        final String transmission  = getIntent().getStringExtra("transmission");
        final String access = getIntent().getStringExtra("access_token");
        getIntent().getStringExtra("client_id");
        final String capacityText = getIntent().getStringExtra("cap");
        final String classif = getIntent().getStringExtra("classif");
        // parseInt needs a decimal integer. A missing or non-numeric "cap" extra throws
        // NumberFormatException here, before any request is built, and onCreate fails.
        final int capa = Integer.parseInt(capacityText);
        Log.d("cap: ", capacityText);
        /** End Booking **/

        /** Booking **/
        String url = AppController.NEW_BOOKING;

        // Both listeners run on the main thread, so they can show dialogs and start activities
        // directly.
        bookingRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        Log.d("Token Response: ", ""+response.toString()); //Booking response

                        try {
                            // Every field below is read before msg is checked, so even a
                            // non-success reply needs the full shape. Any missing key throws
                            // JSONException, which shows the no-match dialog below.
                            JSONObject obj = new JSONObject(response); //JSON FORMAT

                            //Parsing JSON data
                            String stat = obj.getString("msg");
                            obj.put("deliveryadd",delivery_add);
                            obj.put("tripdest1",trip_dest1);
                            obj.put("tripdest2",trip_dest2);
                            obj.put("tripdest3",trip_dest3);
                            obj.put("startdate",start_date);
                            obj.put("starttime",start_time);
                            obj.put("enddate",end_date);
                            obj.put("endtime",end_time);
                            obj.put("mobile",mobile_num);

                            // resp holds the nested booking. getString returns a string form of
                            // the value whether the server sent an embedded object or a
                            // JSON-encoded string, so new JSONObject parses either shape.
                            // matched_vehicle, price and driver below are read the same way.
                            String resp = obj.getString("resp");

                            Log.d("RESP: ", resp);
                            JSONObject json = new JSONObject(resp);
                            String driver_id = json.getString("driver_id");
                            String booking_id = json.getString("booking_id");
                            String car_make = json.getString("vehicle_make");
                            String car_model = json.getString("vehicle_model");
                            String matched_vehicle = json.getString("matched_vehicle");

                            JSONObject json2 = new JSONObject(matched_vehicle);
                            String trans = json2.getString("transmission_type");
                            String car_year = json2.getString("year");
                            String color = json2.getString("color");
                            String fuel = json2.getString("fuel_type");
                            String plate = json2.getString("plate_number");
                            String bookingstat = json2.getString("booking_status");

                            // price is itself an object, and only its total_price is kept and
                            // passed on.
                            String price = json.getString("price");

                            JSONObject json3 = new JSONObject(price);
                            String total = json3.getString("total_price");

                            Log.d("Total Price: ", total);

                            String driver = json.getString("driver");

                            JSONObject json4 = new JSONObject(driver);
                            String firstname = json4.getString("firstname");
                            String lastname = json4.getString("lastname");
                            String phonenum = json4.getString("mobile_number");

                            // contentEquals is an exact, case-sensitive comparison. A msg of
                            // "matching success" or "Matching Success." falls through to the
                            // no-match dialog.
                            if(stat.contentEquals("Matching Success")) {

                                Intent i = new Intent(getApplicationContext(), MatchActivity.class);
                                i.putExtra("deliveryadd",delivery_add);
                                i.putExtra("tripdest1",trip_dest1);
                                i.putExtra("tripdest2",trip_dest2);
                                i.putExtra("tripdest3",trip_dest3);
                                i.putExtra("trip_name",tripname);
                                // The startdate and enddate extras passed on carry the start and
                                // end extras, not start_date and end_date, which were the values
                                // sent to the server.
                                i.putExtra("startdate",start);
                                i.putExtra("starttime",start_time);
                                i.putExtra("enddate",end);
                                i.putExtra("endtime",end_time);
                                i.putExtra("mobile",mobile_num);
                                i.putExtra("car_make",car_make);
                                i.putExtra("car_model",car_model);
                                i.putExtra("car_trans",trans);
                                i.putExtra("car_year",car_year);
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
                                // The token goes on under the key acc_token, not access_token as
                                // it was received.
                                i.putExtra("acc_token",access);
                                startActivity(i);
                                // finish removes this waiting screen, so Back from MatchActivity
                                // does not land here again.
                                finish();
                            } else {
                                SweetAlertDialog pDialog = new SweetAlertDialog(FindMatchActivity.this);
                                pDialog.setTitleText("No match vehicle found.")
                                        .setConfirmText("Ok")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                //Back to the previous screen
                                                FindMatchActivity.super.onBackPressed();
                                            }
                                        })
                                        .show();
                                // The confirm button is looked up after show(), once the dialog
                                // has built its layout, and is given the bottomline colour. Each
                                // later dialog repeats this step.
                                Button button = (Button) pDialog.findViewById(R.id.confirm_button);
                                button.setBackgroundColor(ContextCompat.getColor(FindMatchActivity.this, R.color.bottomline));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply without the expected fields shows the no-match dialog
                            // rather than leaving the user on this waiting screen.
                            new SweetAlertDialog(FindMatchActivity.this).setTitleText("No match vehicle found.").setConfirmText("Ok")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            FindMatchActivity.super.onBackPressed();
                                        }
                                    }).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error: " +error);
                // Errors that carry no HTTP response, such as a timeout or no connection, have a
                // null networkResponse. For those only the log line above is written and no dialog
                // appears, so the user stays here with the cancel button.
                if(error != null && error.networkResponse != null) {
                    Log.d(TAG, "Status code: " + String.valueOf(error.networkResponse.statusCode));

                    try {
                        // The error body is decoded as UTF-8 and must be a JSON object with an
                        // error string. A body that is not JSON or lacks that key is caught below
                        // and only logged.
                        String responseBody = new String(error.networkResponse.data, "UTF-8");
                        JSONObject jsonObject = new JSONObject(responseBody);
                        String errors = jsonObject.getString("error");
                        Log.d(TAG, "Error: " + errors);

                        // The matches are exact, so the text must include the trailing full stop
                        // of "Unauthenticated.".
                        if(errors.contentEquals("Unauthenticated.")) {
                            SweetAlertDialog pDialog = new SweetAlertDialog(FindMatchActivity.this);
                            pDialog.setTitleText("LOG OUT")
                                    .setContentText("You have been automatically logged out due to inactivity. ")
                                    .setConfirmText("Ok")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            //Log out and return to the main activity
                                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                            // Signs out of the Facebook session before the intent
                                            // is started.
                                            LoginManager.getInstance().logOut();
                                            // These flags start MainActivity in a fresh task and
                                            // clear the existing back stack, so Back after the
                                            // logout cannot return to this or any earlier screen.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intent.addCategory(Intent.CATEGORY_HOME);
                                            startActivity(intent);
                                            finish();
                                        }
                                    })
                                    .show();
                            Button button = (Button) pDialog.findViewById(R.id.confirm_button);
                            button.setBackgroundColor(ContextCompat.getColor(FindMatchActivity.this, R.color.bottomline));

                        } else if(errors.contentEquals("No Vehicle or Driver Available")) {
                            SweetAlertDialog pDialog = new SweetAlertDialog(FindMatchActivity.this);
                            pDialog.setTitleText("No Vehicle or Driver Available")
                                    .setConfirmText("Ok")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            //Back to the previous screen
                                            FindMatchActivity.super.onBackPressed();
                                        }
                                    })
                                    .show();
                            Button button = (Button) pDialog.findViewById(R.id.confirm_button);
                            button.setBackgroundColor(ContextCompat.getColor(FindMatchActivity.this, R.color.bottomline));
                        } else {
                            SweetAlertDialog pDialog = new SweetAlertDialog(FindMatchActivity.this);
                            pDialog.setTitleText(errors)
                                    .setConfirmText("Ok")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            //Back to the previous screen
                                            FindMatchActivity.super.onBackPressed();
                                        }
                                    })
                                    .show();
                            Button button = (Button) pDialog.findViewById(R.id.confirm_button);
                            button.setBackgroundColor(ContextCompat.getColor(FindMatchActivity.this, R.color.bottomline));
                        }

                    } catch (UnsupportedEncodingException je) {

                    } catch (JSONException e) {
                        // A body without a JSON error string ends here with no dialog, leaving the
                        // waiting screen as it was.
                        e.printStackTrace();
                    }
                }
            }//end error listener
        }) {
            //parameters to send
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it encodes the form-encoded POST body on its network
                // thread after queue.add. Each call builds a new map from the captured locals.
                Map<String, String> params = new HashMap<String, String>();
                // start_date_time and end_date_time carry the startdate and enddate extras alone.
                // The separate start and end time extras are not sent.
                params.put("start_date_time", start_date);
                params.put("end_date_time", end_date);
                params.put("delivery_addr_lat",lat);
                params.put("delivery_addr_long",longitude);
                params.put("delivery_addr_string",location_add);
                params.put("destination_1",trip_dest1);
                params.put("destination_2",trip_dest2);
                params.put("destination_3",trip_dest3);
                params.put("bringing_pet",pet);
                // capa is the parsed capacity turned back into text, so a "cap" extra of "04" is
                // sent as "4".
                params.put("seating_capacity",String.valueOf(capa));
                params.put("vehicle_classification",classif);
                params.put("self_drive",drive);
                params.put("transmission_type",transmission);
                params.put("source","Android");

                Log.d(TAG, "params:" + params);
                return params;
            }//end getParams

            @Override
            public Map getHeaders() {

                //headers to send
                HashMap<String, String> headers = new HashMap<String,String>();
                headers.put("accept","content/json");
                // The token is sent as a bearer credential. If the access_token extra is null,
                // string concatenation sends the text "Bearer null".
                headers.put("Authorization","Bearer " +access);
                //only header names are logged so the token stays out of the log
                Log.d(TAG, "HEADER:" +headers.keySet());
                return headers;
            } //end getHeaders
        };//end bookingRequest
        // The booking is posted from onCreate, only on the first creation, so a configuration
        // change does not post another booking.
        if (savedInstanceState == null) {
            queue.add(bookingRequest);
        }
        /** End Booking **/

    }

    //Toolbar button handling
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, because true is returned whatever the id. The home
        // (up) arrow behaves like Back and finishes this screen.
        switch (item.getItemId()){
            //Go back to the previous screen
            case android.R.id.home:
                super.onBackPressed();
                break;
        }
        return true;
    }
}
