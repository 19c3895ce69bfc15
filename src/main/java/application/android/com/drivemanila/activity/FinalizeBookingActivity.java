/*
 * Shows a booking summary taken from the launching Intent's extras and lets the user confirm or
 * cancel that booking on the server. onCreate reads each extra into locals, builds the display
 * strings, fills the labels and wires the two buttons. The anonymous listeners and Volley requests
 * capture those locals, so data flows from the Intent into the views and into the request bodies.
 * Confirm posts the booking id with a Bearer token and, on a "Confirm Success" reply, forwards the
 * same details to DisplayBookingActivity. Cancel first asks for a reason in a single-choice
 * dialog, stores its code in result_id, then posts it and returns to DashboardActivity on success.
 */
package application.android.com.drivemanila.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FinalizeBookingActivity extends AppCompatActivity {

    private static final String TAG = "TAG";
    /**
     * View references are only valid after setContentView in onCreate, where each is looked up by
     * its layout id.
     */
    TextView address, destination, start, start_ti, end, end_ti, total, car_det, driver_name;
    Button confirm, cancel;
    AppController appcontroller;
    /**
     * Kept as a field rather than a local because the dialog's click handler assigns it and the
     * cancel request's getParams reads it later, when Volley builds the body.
     */
    String result_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //setup actionbar
        ActionBar actionBar = getSupportActionBar();

        // Inflated with no parent, so the layout params for the custom bar are supplied separately
        // when it is attached below.
        LayoutInflater mInflater = getLayoutInflater();
        View view = mInflater.inflate(R.layout.actionbar, null);

        // Wraps the custom view's width, fills the bar's height and centers it, so the "BOOKING"
        // label sits in the middle of the action bar.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        TextView textView = (TextView) view.findViewById(R.id.actionbar_textview);
        textView.setText("BOOKING");
        actionBar.setCustomView(view, lp);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // Shows the up arrow; its tap arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.color.white);
        actionBar.setHomeButtonEnabled(true);
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_finalize_booking);


        // These locals are read inside the anonymous listeners and requests, so each is assigned
        // exactly once and must stay effectively final.
        String final_name, car_make, car_model, car_year, car_color, car_fueltype, car_platenumber, car_bookingstatus, car_price, car_totalprice;
        String car_trans, car_details, driver_firstname, driver_lastname, driver_phonenum, driver_id, access_token;
        String booking_id, delivery_add, trip_name, startdate, starttime, trip_dest, trip_dest1, trip_dest2, trip_dest3, enddate, endtime;


        // getStringExtra returns null for any key the launching screen did not put, and that null
        // flows into the labels and into the extras forwarded on confirm.
        delivery_add = getIntent().getStringExtra("deliveryadd");

        trip_dest1 = getIntent().getStringExtra("tripdest1");
        trip_dest2 = getIntent().getStringExtra("tripdest2");
        trip_dest3 = getIntent().getStringExtra("tripdest3");

        trip_name = getIntent().getStringExtra("trip_name");

        startdate = getIntent().getStringExtra("startdate");
        starttime = getIntent().getStringExtra("starttime");

        enddate = getIntent().getStringExtra("enddate");
        endtime = getIntent().getStringExtra("endtime");

        getIntent().getStringExtra("mobile");


        car_make = getIntent().getStringExtra("car_make");
        car_model = getIntent().getStringExtra("car_model");
        car_year = getIntent().getStringExtra("car_year");
        car_color = getIntent().getStringExtra("car_color");
        car_trans = getIntent().getStringExtra("car_trans");
        car_fueltype = getIntent().getStringExtra("car_fueltype");
        car_platenumber = getIntent().getStringExtra("car_platenumber");
        car_bookingstatus = getIntent().getStringExtra("car_bookingstatus");
        car_totalprice = getIntent().getStringExtra("car_totalprice");

        driver_firstname = getIntent().getStringExtra("driver_firstname");
        driver_lastname = getIntent().getStringExtra("driver_lastname");
        driver_phonenum = getIntent().getStringExtra("driver_phonenum");

        driver_id = getIntent().getStringExtra("driver_id");

        booking_id = getIntent().getStringExtra("booking_id");

        // Same Intent object as getIntent(); the "access" extra holds the token sent in the
        // Authorization header of both requests.
        final Intent intent = getIntent();
        access_token = intent.getStringExtra("access");


        // Joins the two name parts with one space, e.g. first "A" and last "B" give "A B"; a
        // missing part appears as the word "null".
        final_name = driver_firstname + " " + driver_lastname;


        // Prefixes the currency sign and a space, e.g. a total of "1500" becomes "₱ 1500".
        car_price = "₱ " + car_totalprice;
        // Example: year "2018", make "X", model "Y", trans "AT", fuel "Gas", color "Red", plate
        // "P1" give "2018 X Y AT Gas (Red) P1"; any missing extra is concatenated as "null".
        car_details = car_year + " " + car_make + " " + car_model + " " + car_trans + " " + car_fueltype + " (" + car_color + ") " + car_platenumber;


        driver_name = (TextView) findViewById(R.id.driver_name);
        address = (TextView) findViewById(R.id.del_address);
        destination = (TextView) findViewById(R.id.trip_dest);
        start = (TextView) findViewById(R.id.start);
        start_ti = (TextView) findViewById(R.id.start_time);
        end = (TextView) findViewById(R.id.end);
        end_ti = (TextView) findViewById(R.id.end_time);
        car_det = (TextView) findViewById(R.id.car_details);
        total = (TextView) findViewById(R.id.total_price);
        confirm = (Button) findViewById(R.id.submit);
        cancel = (Button) findViewById(R.id.cancel);


        // Joins the three destinations with commas and no spaces, e.g. "a", "b", "c" give "a,b,c".
        trip_dest = trip_dest1 + "," + trip_dest2 + "," + trip_dest3;

        driver_name.setText(final_name);
        address.setText(delivery_add);
        // The destination label shows the trip name rather than the joined destination list.
        destination.setText(trip_name);
        car_det.setText(car_details);
        total.setText(car_price);
        start.setText(startdate);
        start_ti.setText(starttime);
        end.setText(enddate);
        end_ti.setText(endtime);


        // Read once here; the cancel dialog shows this array and its text is matched against
        // literals in the reason chain, so the resource strings must equal those literals exactly.
        final String[] listItems = getResources().getStringArray(R.array.reasons_list);


        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap sends another request, so repeated taps post the confirmation again.
                RequestQueue queue = AppController.getRequestQueue(getApplicationContext());
                // Endpoint constant held by AppController; the same shared request queue serves
                // both buttons.
                String url = AppController.CONFIRM_BOOKING;

                StringRequest postRequest = new StringRequest(Request.Method.POST, url,

                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("Token Response: ", response + "");

                                try {

                                    // Throws JSONException if the body is not a JSON object, and
                                    // getString throws if "msg" is absent; both go to the catch
                                    // below, which only prints the trace.
                                    JSONObject jsonObject = new JSONObject(response);
                                    String status = jsonObject.getString("msg");
                                    Log.d(TAG, "MESSAGE:" + status);


                                    // Exact, case-sensitive comparison; any other message leaves
                                    // this screen as it is with no feedback to the user.
                                    if (status.contentEquals("Confirm Success")) {

                                        // The next screen receives the details already read here,
                                        // so it does not need to fetch the booking again.
                                        Intent i = new Intent(getApplicationContext(), DisplayBookingActivity.class);
                                        i.putExtra("finalname", final_name);
                                        i.putExtra("deliveryadd", delivery_add);
                                        i.putExtra("tripdest", trip_name);

                                        i.putExtra("startdate", startdate);
                                        i.putExtra("starttime", starttime);

                                        i.putExtra("enddate", enddate);
                                        i.putExtra("endtime", endtime);

                                        i.putExtra("car_make", car_make);
                                        i.putExtra("car_model", car_model);
                                        i.putExtra("car_trans", car_trans);
                                        i.putExtra("car_year", car_year);
                                        i.putExtra("car_color", car_color);
                                        i.putExtra("car_fueltype", car_fueltype);
                                        i.putExtra("car_platenumber", car_platenumber);
                                        i.putExtra("car_bookingstatus", car_bookingstatus);
                                        // Forwards the peso-prefixed display string, not the raw
                                        // total that arrived in the "car_totalprice" extra.
                                        i.putExtra("car_totalprice", car_price);

                                        i.putExtra("driver_firstname", driver_firstname);
                                        i.putExtra("driver_lastname", driver_lastname);
                                        i.putExtra("driver_phonenum", driver_phonenum);

                                        i.putExtra("driver_id", driver_id);
                                        i.putExtra("booking_id", booking_id);

                                        // The combined car description is sent as well as its
                                        // separate parts.
                                        i.putExtra("cardetails", car_details);

                                        i.putExtra("access", access_token);

                                        startActivity(i);
                                        // Finishing removes this screen from the back stack, so
                                        // Back from the booking display does not return here.
                                        finish();


                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }

                        },

                        new Response.ErrorListener() {

                            @Override

                            public void onErrorResponse(VolleyError volleyError) {
                                String json = null;

                                Log.d(TAG, "Error: " + volleyError);
                                // A failure with no HTTP response, such as a timeout or lost
                                // connection, is only logged and the user sees nothing.
                                if (volleyError != null && volleyError.networkResponse != null) {

                                    Log.d(TAG, "Status code: " + String.valueOf(volleyError.networkResponse.statusCode));

                                    try {
                                        // Decodes the raw error body as UTF-8 and uses the whole
                                        // body, unparsed, as the alert title.
                                        json = new String(volleyError.networkResponse.data, "UTF-8");

                                        String error = json.toString();
                                        Log.d(TAG, "Body: " + error);

                                        final SweetAlertDialog alert = new SweetAlertDialog( FinalizeBookingActivity.this );
                                        alert.setTitleText(error)
                                                .setConfirmText("Ok")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        // Leaves this screen as a Back press would, after
                                                        // the user has read the server's error.
                                                        FinalizeBookingActivity.super.onBackPressed();
                                                    }
                                                })
                                                .show();

                                        // Looked up after show() so the dialog's views exist;
                                        // recolors the Ok button with the app's bottomline color.
                                        Button btn = (Button) alert.findViewById(R.id.confirm_button);
                                        btn.setBackgroundColor(ContextCompat.getColor( FinalizeBookingActivity.this, R.color.bottomline));


                                    } catch (UnsupportedEncodingException e) {



                                        e.printStackTrace();
                                    }



                                }


                            }

                        }
                ) {

                    @Override

                    protected Map<String, String> getParams() {
                        // Volley sends these entries as form fields of the POST body; confirmation
                        // needs only the booking id.
                        Map<String, String> params = new HashMap<>();
                        params.put("booking_id", booking_id);
                        Log.d(TAG, "booking id: " + booking_id);
                        return params;
                    }

                    @Override

                    public Map getHeaders() {


                        HashMap<String, String> headers = new HashMap<String, String>();

                        headers.put("accept", "content/json");
                        // If the "access" extra was missing, the header becomes "Bearer null".
                        headers.put("Authorization", "Bearer " + access_token);

                        // only header names are logged, the token stays out of the log
                        Log.d(TAG, "HEADER_final:" + headers.keySet());
                        return headers;
                    }
                };

                // Queued asynchronously; the listeners above run later on the main thread, and the
                // button stays enabled meanwhile.
                queue.add(postRequest);


            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cancel flow asks for a reason before any request is sent.
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(FinalizeBookingActivity.this);
                mBuilder.setTitle("Reason for cancellation");
                // -1 preselects nothing; a single tap on an item both picks the reason and submits
                // the cancellation, with no separate confirm step.
                mBuilder.setSingleChoiceItems(listItems, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // i is the tapped position in listItems.
                        String result = listItems[i];

                        Log.d("Result: ", result);


                        // The dialog closes before the request is built, so the user is not
                        // blocked while it runs.
                        dialogInterface.dismiss();


                        // Maps the chosen text to codes "1" to "4" in list order; text matching
                        // none of the four keeps result_id's earlier value, which is null before
                        // any match, and that value is what getParams sends.
                        if (result.contentEquals("Is the price too high?")) {


                            result_id = "1";

                        } else if (result.contentEquals("Is the service requested not available?")) {


                            result_id = "2";

                        } else if (result.contentEquals("Have you found another transport option?")) {


                            result_id = "3";


                        } else if (result.contentEquals("I have a personal reason for cancellation.")) {

                            result_id = "4";

                        }


                        RequestQueue queue = AppController.getRequestQueue(getApplicationContext());
                        String url = AppController.CANCEL_BOOKING;

                        // A new request is built for each reason picked, so reopening the dialog
                        // and picking again posts another cancellation.
                        StringRequest postRequest = new StringRequest(Request.Method.POST, url,

                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d("Token Response: ", response + "");

                                        try {

                                            JSONObject jsonObject = new JSONObject(response);
                                            String status = jsonObject.getString("msg");
                                            Log.d(TAG, "MESSAGE:" + status);


                                            // Exact match on "Booking Cancelled"; any other
                                            // message leaves the user on this screen.
                                            if (status.contentEquals("Booking Cancelled")) {


                                                // Returns to the dashboard and finishes this screen,
                                                // so Back cannot reopen the cancelled booking.
                                                Intent i = new Intent(getApplicationContext(), DashboardActivity.class);

                                                startActivity(i);
                                                finish();


                                            }


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    }

                                },

                                new Response.ErrorListener() {

                                    @Override

                                    public void onErrorResponse(VolleyError volleyError) {

                                        String json = null;

                                        Log.d(TAG, "Error: " + volleyError);


                                        // As with confirm, failures without an HTTP response are
                                        // logged only.
                                        if (volleyError != null && volleyError.networkResponse != null) {

                                            Log.d(TAG, "Status code: " + String.valueOf(volleyError.networkResponse.statusCode));

                                            try {
                                                json = new String(volleyError.networkResponse.data, "UTF-8");


                                                String error = json.toString();
                                                Log.d(TAG, "Body: " + error);


                                                // The cancel error body should be JSON with both
                                                // "msg" and "error". If either is missing, the raw
                                                // body is shown instead and this screen stays.
                                                JSONObject jsonObject = new JSONObject(error);
                                                String status = jsonObject.getString("msg");
                                                String errormsg = jsonObject.getString("error");

                                                final SweetAlertDialog alert = new SweetAlertDialog( FinalizeBookingActivity.this );
                                                // The alert title shows the server's "error" text
                                                // rather than its "msg".
                                                alert.setTitleText(errormsg)
                                                        .setConfirmText("Ok")
                                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                                // Ok closes the alert, opens the dashboard
                                                                // and finishes this screen.
                                                                sweetAlertDialog.dismiss();
                                                                // Uses the application context to start the
                                                                // dashboard, the same way the success path does.
                                                                Intent i = new Intent(getApplicationContext(), DashboardActivity.class);

                                                                startActivity(i);
                                                                finish();
                                                            }
                                                        })
                                                        .show();


                                                // Same Ok-button recoloring as in the confirm error
                                                // alert.
                                                Button btn = (Button) alert.findViewById(R.id.confirm_button);
                                                btn.setBackgroundColor(ContextCompat.getColor( FinalizeBookingActivity.this, R.color.bottomline));


                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                // This fallback alert has no click listener, so its
                                                // Ok only closes the alert.
                                                new SweetAlertDialog(FinalizeBookingActivity.this).setTitleText(json).setConfirmText("Ok").show();
                                            }


                                        }


                                    }

                                }
                        ) {

                            // Sent as form fields: the booking id and the reason code chosen in
                            // the dialog.
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<>();
                                params.put("booking_id", booking_id);
                                // result_id is assigned just before queue.add, and Volley calls
                                // getParams only when it builds the body, so the request carries
                                // the reason from this same tap.
                                params.put("reason", result_id);

                                return params;
                            }


                            @Override
                            public Map getHeaders() {
                                // Same headers as the confirm request, carrying the token from the
                                // "access" extra.
                                HashMap<String, String> headers = new HashMap<String, String>();
                                headers.put("accept", "content/json");
                                headers.put("Authorization", "Bearer " + access_token);

                                // only header names are logged, the token stays out of the log
                                Log.d(TAG, "HEADER_final:" + headers.keySet());
                                return headers;
                            }
                        };

                        queue.add(postRequest);
                    }
                });


                // Built fresh on each tap of Cancel, so the dialog always opens with no reason
                // selected.
                AlertDialog mDialog = mBuilder.create();
                mDialog.show();


            }

        });
    }

    //menu click
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow enabled in onCreate is handled; it behaves like the Back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;

        }
        // Returns true for every item, so the menu event is always reported as handled.
        return true;
    }

}
