/*
 * Shows the signed-in client's booking history. onCreate sets up the action bar and an adapter
 * over bookingList, then AddBookings fetches the bookings once with the access token from the
 * launching Intent. The response is parsed into Booking rows, leaving out matched bookings and
 * those cancelled by timeout or by the client before timeout, and the adapter is then told to
 * redraw. A refused token brings up a logout dialog that returns to MainActivity in a fresh task.
 * Swipe-to-refresh only clears its spinner, and both Up and Back open the dashboard.
 */
package application.android.com.drivemanila.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingHistoryActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{
    Button cancel;
    private static final String TAG = "TAG";
    AppController appcontroller;
    /**
     * mAdapter shares this list by reference; AddBookings appends to it and then calls
     * notifyDataSetChanged.
     */
    private List<Booking> bookingList = new ArrayList<>();
    private RecyclerView recyclerView;
    private BookingAdapter mAdapter;
    private SwipeRefreshLayout swipeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_booking);

        swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe_view);
        swipeView.setOnRefreshListener(this);

        //action bar
        ActionBar actionBar = getSupportActionBar();

        LayoutInflater mInflater = getLayoutInflater();
        View mCustomView = mInflater.inflate(R.layout.actionbar, null);
        // The custom title is centred horizontally and fills the action bar's height.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.actionbar_textview);
        mTitleTextView.setText("BOOKING HISTORY");

        actionBar.setCustomView(mCustomView, layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.color.white);
        actionBar.setHomeButtonEnabled(true);


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter starts over the empty list and fills when the response arrives.
        mAdapter = new BookingAdapter(bookingList);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // Nothing in this class calls AddBookings again, so the list is fetched once per creation.
        AddBookings();
        cancel = (Button)findViewById(R.id.cancel);

    }
    private void AddBookings() {

        RequestQueue queue = AppController.getRequestQueue(getApplicationContext());
        // If the extra "access_tkn" is absent, this is null and the header becomes "Bearer null".
        // Each Booking also stores this token so that the adapter's cancel request can send it.
        String d_accesstoken = getIntent().getStringExtra("access_tkn");

        ArrayList statuses = new ArrayList<>();

        String url = appcontroller.BOOKINGS;

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    // Volley delivers responses on the main thread, so the list and adapter can be
                    // changed here directly.
                    @Override
                    public void onResponse(String response) {
                        Log.d("Bookings Response: ", "" + response.toString());

                        JSONObject json = null;
                        try {
                            // The body must be an object whose "data" array holds objects with
                            // every field read below, or getInt or getString throws.
                            json = new JSONObject(response);
                            JSONArray data = json.getJSONArray("data");

                            // If an element throws partway through, the rows added before it stay
                            // in bookingList, but notifyDataSetChanged is skipped.
                            for (int i = 0; i < data.length(); i += 1) {
                                JSONObject dataItem = data.getJSONObject(i);

                                int id = dataItem.getInt("id");
                                String status = dataItem.getString("status");
                                String price = dataItem.getString("price");
                                String date = dataItem.getString("start_date_time");
                                String vehicle_year = dataItem.getString("vehicle_year");
                                String vehicle_make = dataItem.getString("vehicle_make");
                                String vehicle_model = dataItem.getString("vehicle_model");
                                String plate_number = dataItem.getString("plate_number");
                                String driver_number = dataItem.getString("driver_number");

                                String dest_1 = dataItem.getString("trip_destination_1");
                                String dest_2 = dataItem.getString("trip_destination_2");
                                String dest_3 = dataItem.getString("trip_destination_3");

                                // Make and model are joined with a space. For example, year 2018,
                                // make X, model Y and plate P1 give "2018, X Y, P1".
                                String vehicle = vehicle_year + ", " + vehicle_make + " " + vehicle_model + ", " + plate_number;
                                // With destinations A, B and "null", the second branch gives "A,
                                // B". The last branch joins all three, so A, B and C give "A, B,
                                // C".
                                String destination;

                                if(dest_1 != "null" && dest_2 == "null" && dest_3 == "null"){
                                    destination = dest_1;
                                }else if(dest_1 != "null" && dest_2 != "null" && dest_3 == "null"){
                                    destination = dest_1 + ", " + dest_2;
                                }else {
                                    destination = dest_1 + ", " + dest_2 + ", " + dest_3;
                                }

                                Log.d("booking price: ", price);
                                Log.d("booking status: ", status);
                                Log.d("booking id: ", String.valueOf(id));
                                Log.d("booking date: ", date);
                                Log.d("booking year: ", vehicle_year);
                                Log.d("booking destination: ", dest_1);

                                // These are exact matches, unlike the adapter's substring test, so
                                // other statuses containing "cancelled" are still listed.
                                if(status.equals("matched")||status.equals("cancelled by timeout")||status.equals("cancelled by client before timeout")){

                                }else{
                                    Booking bookings = new Booking(price, status, String.valueOf(id), date, vehicle,
                                            driver_number, destination, d_accesstoken);
                                    bookingList.add(bookings);

                                    statuses.add(status);
                                }
                            }
                            // The adapter is notified once after the whole array has been parsed.
                            mAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // For any error other than the one handled below, logging is all that
                        // happens.
                        Log.e(TAG, "Product Error: " + error.getMessage());

                        // Only a refused token (401 or 403) is treated as a forced logout.
                        if (error instanceof AuthFailureError) {

                            Log.e(TAG, "NULL ERROR MESSAGE");

                            SweetAlertDialog pDialog = new SweetAlertDialog(BookingHistoryActivity.this);
                            pDialog.setTitleText("LOG OUT")
                                    .setContentText("You have been automatically logged out due to inactivity. ")
                                    .setConfirmText("Ok")

                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            final Intent i = new Intent(getApplicationContext(), MainActivity.class);
                                            // Ends the Facebook login session before leaving the
                                            // screen.
                                            LoginManager.getInstance().logOut();

                                            // Clearing the task removes this screen, so Back
                                            // cannot return to it after the logout.
                                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            i.addCategory(Intent.CATEGORY_HOME);

                                            startActivity(i);
                                            finish();
                                        }
                                    })
                                    .show();

                            // The confirm button is looked up after show(), once the dialog has
                            // created its views.
                            Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(ContextCompat.getColor(BookingHistoryActivity.this, R.color.colorPrimaryDark));
                        }


                    }

                }
        ) {


            @Override
            public Map getHeaders() {
                HashMap<String, String> headerT = new HashMap<String, String>();
                headerT.put("accept", "content/json");
                // The token is captured from AddBookings, so every retry of this request sends the
                // same value.
                headerT.put("Authorization", "Bearer "+ d_accesstoken);

                Log.d(TAG, "HEADER:" + headerT.keySet());
                return headerT;
            }
        };

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    @Override
    public void onRefresh() {
        // The Handler posts to the main thread and turns the spinner off after 3000 ms; no new
        // request is made.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeView.setRefreshing(false);

            }
        }, 3000);

    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every item returns true, so all menu selections count as handled here.
        switch(item.getItemId())
        {
            // open the dashboard when the home button is pressed
            case android.R.id.home:
                // Opens the dashboard without finishing this activity.
                startActivity(new Intent(this, DashboardActivity.class));

                break;
            default:
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // This does not call super, so the screen is not finished and stays beneath the dashboard.
        startActivity(new Intent(this, DashboardActivity.class));
    }
}
