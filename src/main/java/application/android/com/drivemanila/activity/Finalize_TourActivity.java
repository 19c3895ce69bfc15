/*
 * Shows a summary of a tour booking taken from the launching Intent's extras and lets the user
 * confirm or cancel that booking on the server. onCreate reads every extra once into final locals,
 * fills the summary views, and hands those locals to two click listeners that build Volley POST
 * requests authorised with the bearer token from the "access" extra. A confirm reply whose "msg"
 * is exactly "Tour Confirm Success" forwards all booking data to DisplayTourActivity. A cancel
 * reply of "Tour Booking Cancelled" goes to DashboardActivity. Server errors that come with a
 * response body are shown in a SweetAlertDialog.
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

/**
 * Screen for the last step of a tour booking, where the user confirms it or cancels it with a
 * chosen reason.
 */
public class Finalize_TourActivity extends AppCompatActivity {

    /**
     * Summary views, each set once in onCreate from an Intent extra and not updated afterwards.
     */
    TextView driver_name,address,destination,start,start_ti,end,end_ti,mobile_number,total;
    Button confirm,cancel;
    AppController appcontroller;
    /**
     * Kept as a field rather than a local because the reason-list click assigns it, and the cancel
     * request's getParams reads it later when Volley builds the body; it holds "1" to "4" once a
     * listed reason is chosen.
     */
    String result_id;

    private final static String TAG = "TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Replaces the default action bar title with a custom view showing a centred "BOOKING"
        // label, and enables the up arrow that onOptionsItemSelected handles.
        ActionBar actionbar = getSupportActionBar();

        LayoutInflater inflator = this.getLayoutInflater();
        View v = inflator.inflate(R.layout.actionbar, null);
        // WRAP_CONTENT width with FILL_PARENT height and Gravity.CENTER keeps the custom title
        // centred in the bar.
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
        TextView mTitleTextView = (TextView) v.findViewById(R.id.actionbar_textview);
        mTitleTextView.setText("BOOKING");
        actionbar.setCustomView(v, layout);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setIcon(R.color.white);
        actionbar.setHomeButtonEnabled(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finalize__tour);

        // Every value arrives as a string extra, and getStringExtra returns null for a key the
        // launching Intent did not set.
        Intent intent = getIntent();
        // The values are final locals because the anonymous listeners below capture them, both to
        // send with requests and to pass on to the next screen.
        final String delivery_add = intent.getStringExtra("deliveryadd");
        final String tour_package = intent.getStringExtra("tourpackage");
        intent.getStringExtra("tourpackage_pos");
        final String start_date = intent.getStringExtra("startdate");
        final String start_time = intent.getStringExtra("starttime");
        final String end_date = intent.getStringExtra("enddate");
        final String end_time = intent.getStringExtra("endtime");
        intent.getStringExtra("mobile");
        final String car_make = intent.getStringExtra("car_make");
        final String car_model = intent.getStringExtra("car_model");
        final String car_year = intent.getStringExtra("car_year");
        final String car_color = intent.getStringExtra("car_color");
        final String car_trans = intent.getStringExtra("car_trans");
        final String car_fueltype = intent.getStringExtra("car_fueltype");
        final String car_platenumber = intent.getStringExtra("car_platenumber");
        final String car_bookingstatus = intent.getStringExtra("car_bookingstatus");
        final String car_totalprice = intent.getStringExtra("car_totalprice");
        final String driver_firstname = intent.getStringExtra("driver_firstname");
        final String driver_lastname = intent.getStringExtra("driver_lastname");
        final String driver_phonenum = intent.getStringExtra("driver_phonenum");
        final String driver_id = intent.getStringExtra("driver_id");
        final String booking_id = intent.getStringExtra("booking_id");
        final String access_token = intent.getStringExtra("access");

        // Joins first and last name with one space, e.g. "Juan" and "Cruz" give "Juan Cruz"; a
        // missing name becomes the text "null" through string concatenation.
        final String finalname = driver_firstname + " " + driver_lastname;

        // Builds a one-line car description, e.g. year "2015", make "Toyota", model "Vios", trans
        // "Automatic", fuel "Gas", colour "Silver" and plate "ABC 123" give "2015 Toyota Vios
        // Automatic Gas (Silver) ABC 123". It is passed on only after a successful confirmation.
        final String cardetails = car_year + " " + car_make + " " + car_model
                + " " + car_trans + " "
                + car_fueltype + " " + "("
                + car_color + ")" + " "
                + car_platenumber;

        driver_name = (TextView)findViewById(R.id.driver_name);
        address = (TextView)findViewById(R.id.del_address);
        destination = (TextView)findViewById(R.id.trip_dest);
        start = (TextView)findViewById(R.id.start);
        start_ti = (TextView)findViewById(R.id.start_time);
        end = (TextView)findViewById(R.id.end);
        end_ti = (TextView)findViewById(R.id.end_time);
        mobile_number = (TextView)findViewById(R.id.mobile_number);
        total = (TextView)findViewById(R.id.total_price);
        confirm = (Button)findViewById(R.id.submit);
        cancel = (Button)findViewById(R.id.cancel);

        driver_name.setText(finalname);
        address.setText(delivery_add);
        destination.setText(tour_package);
        mobile_number.setText(driver_phonenum);
        total.setText(car_totalprice);
        start.setText(start_date);
        start_ti.setText(start_time);
        end.setText(end_date);
        end_ti.setText(end_time);

        // The reason texts shown in the cancel dialog; the cancel handler compares each chosen
        // entry against four exact literals, so these resource strings must match them character
        // for character to map to a reason id.
        final String[] listItems = getResources().getStringArray(R.array.reasons_list);

        // Confirm sends the booking id to the server and waits for the reply before leaving the
        // screen.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap sends its own request, so repeated taps send repeated confirmations.
                RequestQueue requestQueue = AppController.getRequestQueue(getApplicationContext());
                // Endpoint for confirmation, read from AppController.
                String url = appcontroller.CONFIRM_TOUR;

                Response.Listener<String> listener = new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        Log.d("Token Response: ", "" + response.toString());

                        try {
                            // A reply that is not JSON or has no "msg" key throws JSONException,
                            // which is only printed, so the user stays on this screen.
                            JSONObject jsonobject = new JSONObject(response);
                            String message = jsonobject.getString("msg");
                            Log.d(TAG, "MESSAGE:" + message);

                            // The match is exact and case-sensitive; any other message leaves the
                            // user here with no visible feedback.
                            if (message.contentEquals("Tour Confirm Success")){
                                // Forwards the booking under the same keys it arrived with, plus
                                // the derived "finalname" and "cardetails"; the "tourpackage_pos"
                                // and "mobile" extras are not passed on.
                                Intent intent = new Intent(getApplicationContext(),DisplayTourActivity.class);
                                intent.putExtra("finalname",finalname);
                                intent.putExtra("deliveryadd",delivery_add);
                                intent.putExtra("tourpackage",tour_package);
                                intent.putExtra("startdate",start_date);
                                intent.putExtra("starttime",start_time);
                                intent.putExtra("enddate",end_date);
                                intent.putExtra("endtime",end_time);
                                intent.putExtra("car_make",car_make);
                                intent.putExtra("car_model",car_model);
                                intent.putExtra("car_trans",car_trans);
                                intent.putExtra("car_year",car_year);
                                intent.putExtra("car_color",car_color);
                                intent.putExtra("car_fueltype",car_fueltype);
                                intent.putExtra("car_platenumber",car_platenumber);
                                intent.putExtra("car_bookingstatus",car_bookingstatus);
                                intent.putExtra("car_totalprice",car_totalprice);
                                intent.putExtra("driver_firstname",driver_firstname);
                                intent.putExtra("driver_lastname",driver_lastname);
                                intent.putExtra("driver_phonenum",driver_phonenum);
                                intent.putExtra("driver_id",driver_id);
                                intent.putExtra("booking_id",booking_id);
                                intent.putExtra("cardetails",cardetails);
                                intent.putExtra("access",access_token);
                                startActivity(intent);
                                // Finishing removes this summary from the back stack, so pressing
                                // back on the next screen does not return here.
                                finish();
                            }
                        } catch (JSONException j) {
                            j.printStackTrace();
                        }
                    }
                };

                // Only errors that carry a network response get a dialog; errors without one are
                // only logged.
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "Error: " + error);
                        if (error != null && error.networkResponse != null) {
                            Log.d(TAG, "Status code: " + String.valueOf(error.networkResponse.statusCode));
                            try {
                                // The raw error body is decoded as UTF-8 and shown as-is as the
                                // dialog title, unlike the cancel path, which pulls an "error"
                                // field out of a JSON body.
                                String responseBody = new String(error.networkResponse.data, "UTF-8");
                                Log.d(TAG, "Body: " + responseBody);

                                SweetAlertDialog pDialog =
                                        new SweetAlertDialog(Finalize_TourActivity.this);
                                pDialog.setTitleText(responseBody)
                                        .setConfirmText("Ok")
                                        .setConfirmClickListener(new
                                                SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        // Tapping Ok calls onBackPressed, which leaves this
                                                        // screen for the previous one rather than going to
                                                        // the dashboard.
                                                        onBackPressed();
                                                    }
                                                })
                                        .show();

                                // Looks up the dialog's confirm button by its id after show() and
                                // recolours it with the app's bottomline colour.
                                Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                                btn.setBackgroundColor(ContextCompat.getColor(Finalize_TourActivity.this,R.color.bottomline));

                            } catch (UnsupportedEncodingException eu) {
                                eu.printStackTrace();
                            }
                        }
                    }
                };

                // A POST whose form body Volley builds from the getParams map; the headers below
                // carry the authorisation.
                StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener){
                    @Override
                    protected Map<String,String> getParams(){
                        Map<String,String> params = new HashMap<String, String>();
                        // Only the booking id is sent; the server identifies the booking to
                        // confirm by it.
                        params.put("tour_booking_id", booking_id);

                        Log.d(TAG, "booking id: " + booking_id);
                        Log.d("Params:",String.valueOf(params));
                        return params;
                    }

                    @Override
                    public Map getHeaders() {
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("accept", "content/json");
                        headers.put("Authorization", "Bearer " + access_token);
                        Log.d(TAG,"HEADER_final:"+headers.keySet());
                        return headers;
                    }
                };
                requestQueue.add(request);
            }
        });

        // Cancel first asks for a reason, and the cancel request is sent only from inside the
        // reason dialog.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Finalize_TourActivity.this);
                //set title for alert dialog
                builder.setTitle("Reason for cancellation");
                //set content area
                builder.setSingleChoiceItems(listItems, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        String result = listItems[item];
                        Log.d("Result: ", result);
                        dialog.dismiss();

                        // Maps the chosen text to the reason id the server receives, e.g. "Is the
                        // price too high?" gives "1" and the personal-reason text gives "4". A
                        // text outside these four leaves result_id as it was from an earlier pick,
                        // or null if none.
                        if (result.contentEquals("Is the price too high?")){
                            result_id = "1";
                        } else if (result.contentEquals("Is the service requested not available?")){
                            result_id = "2";
                        } else if (result.contentEquals("Have you found another transport option?")){
                            result_id = "3";
                        } else if (result.contentEquals("I have a personal reason for cancellation.")){
                            result_id = "4";
                        }

                        // Uses the same shared request queue from AppController as the confirm
                        // flow.
                        RequestQueue requestQueue = AppController.getRequestQueue(getApplicationContext());
                        String url = appcontroller.CANCEL_TOUR;

                        Response.Listener<String> listener = new Response.Listener<String>(){
                            @Override
                            public void onResponse(String response) {
                                Log.d("Token Response: ", "" + response.toString());

                                try {
                                    JSONObject jsonobject = new JSONObject(response);
                                    String message = jsonobject.getString("msg");
                                    Log.d(TAG, "MESSAGE:" + message);

                                    // Only this exact message moves the user to the dashboard;
                                    // other replies leave the screen open, and a reply without
                                    // "msg" is caught below and only printed.
                                    if (message.contentEquals("Tour Booking Cancelled")){
                                        Intent new_intent = new Intent(getApplicationContext(),DashboardActivity.class);
                                        startActivity(new_intent);
                                        finish();
                                    }
                                } catch (JSONException j) {
                                    j.printStackTrace();
                                }
                            }
                        };

                        // As with confirm, only errors that carry a response body produce a
                        // dialog; others are just logged.
                        Response.ErrorListener errorListener = new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d(TAG, "Error: " + error);
                                if (error != null && error.networkResponse != null) {
                                    Log.d(TAG, "Status code: " + String.valueOf(error.networkResponse.statusCode));
                                    try {
                                        String responseBody = new String(error.networkResponse.data, "UTF-8");
                                        Log.d(TAG, "Body: " + responseBody);

                                        // The error body must be JSON with both "msg" and "error"
                                        // keys; if it is not, JSONException is caught and printed
                                        // and no dialog appears.
                                        JSONObject object = new JSONObject(responseBody);
                                        object.getString("msg");
                                        String msg_final = object.getString("error");

                                        SweetAlertDialog pDialog =
                                                new SweetAlertDialog(Finalize_TourActivity.this);
                                        pDialog.setTitleText(msg_final)
                                                .setConfirmText("Ok")
                                                .setConfirmClickListener(new
                                                        SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                                // The dashboard opens once the user has
                                                                // read the error and tapped Ok, and this
                                                                // screen is finished.
                                                                sweetAlertDialog.dismiss();
                                                                Intent edit_final_intent = new Intent(getApplicationContext(),DashboardActivity.class);
                                                                startActivity(edit_final_intent);
                                                                finish();
                                                            }
                                                        })
                                                .show();

                                        Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                                        btn.setBackgroundColor(ContextCompat.getColor(Finalize_TourActivity.this,R.color.bottomline));
                                    } catch (UnsupportedEncodingException eu) {
                                        eu.printStackTrace();
                                    } catch (JSONException j) {
                                        j.printStackTrace();
                                    }
                                }
                            }
                        };

                        // Same request shape as the confirm call, with the reason id added to the
                        // form body.
                        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener){
                            @Override
                            protected Map<String,String> getParams(){
                                Map<String,String> params = new HashMap<String, String>();
                                params.put("tour_booking_id", booking_id);
                                // result_id is read when Volley builds the body, after the mapping
                                // above has run for this pick.
                                params.put("reason", result_id);

                                Log.d("Params:",String.valueOf(params));
                                return params;
                            }

                            @Override
                            public Map getHeaders() {
                                HashMap<String, String> headers = new HashMap<>();
                                headers.put("accept", "content/json");
                                headers.put("Authorization", "Bearer " + access_token);
                                Log.d(TAG,"HEADER_final:"+headers.keySet());
                                return headers;
                            }
                        };
                        // Each reason tap queues a new cancel request.
                        requestQueue.add(request);
                    }
                });
                //create alert dialog
                AlertDialog alertDialog = builder.create();

                //show alert dialog
                alertDialog.show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled; the method returns true for every item, so no selection is
        // passed on to the superclass handler.
        switch (item.getItemId()){
            case android.R.id.home:
                // Acts like the back key: the screen closes without confirming or cancelling
                // anything on the server.
                super.onBackPressed();
                return true;
        }
        return true;
    }
}
