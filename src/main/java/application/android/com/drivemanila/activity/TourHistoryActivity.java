/*
 * Shows the user's tour bookings in a list they can cancel from. onCreate sets a custom action bar
 * title and binds a RecyclerView to bookingList through TourAdapter. AddBookings then sends one
 * authorized GET, and its response listener appends the kept bookings to that same list and
 * notifies the adapter. A refused token opens a dialog that logs the user out and restarts at
 * MainActivity. The home icon and the back key both open DashboardActivity.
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

public class TourHistoryActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    AppController appcontroller;
    /**
     * Owned here and read directly by mAdapter; AddBookings only appends to it.
     */
    private List<Booking> bookingList = new ArrayList<>();
    private RecyclerView recyclerView;
    private TourAdapter mAdapter;
    private static final String TAG = "TAG";
    Button cancel;

    private SwipeRefreshLayout swipeView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_booking);


        // The inflated actionbar layout stands in for the default title, and the title display is
        // turned off so only the centered custom text appears.
        ActionBar actionbar = getSupportActionBar();
        View actionbarview = getLayoutInflater().inflate(R.layout.actionbar, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams
                (ActionBar.LayoutParams.WRAP_CONTENT,
                        ActionBar.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER);
        TextView mTitle = actionbarview.findViewById(R.id.actionbar_textview);
        mTitle.setText("TOUR HISTORY");

        actionbar.setCustomView(actionbarview, params);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setIcon(R.color.white);
        actionbar.setHomeButtonEnabled(true);

        recyclerView = findViewById(R.id.recycler_view);

        // The adapter is attached before the request is sent, so rows appear when the response
        // arrives and notifyDataSetChanged runs.
        mAdapter = new TourAdapter(bookingList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);


        // Add bookings
        AddBookings();

        cancel = findViewById(R.id.cancel);

    }

    private void AddBookings() {
        RequestQueue queue = AppController.getRequestQueue(getApplicationContext());
        // Read from the launching intent's "access_tkn" extra. It signs this request and is also
        // passed into each Booking.
        final String d_accesstoken = getIntent().getStringExtra("access_tkn");
        final ArrayList<String> statuses = new ArrayList<>();
        String url = appcontroller.TOURS;

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Bookings Response: ", "" + response.toString());
                try {
                    // Expects an object whose "data" array holds the bookings. Every key read
                    // below must exist: a missing one throws and ends parsing at that element,
                    // skipping the notify call, while rows added before it stay in the list.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);

                        int id = data.getInt("id");
                        String status = data.getString("status");
                        String price = data.getString("package_fee");
                        String date = data.getString("start_date_time");
                        String vehicleyear = data.getString("vehicle_year");
                        String vehiclemake = data.getString("vehicle_make");
                        String vehiclemodel = data.getString("vehicle_model");
                        String vehicleplate = data.getString("plate_number");
                        String driverNum = data.getString("driver_number");
                        String package1 = data.getString("package");
                        Log.d("here: " , package1);
                        // The "package" field is itself a string of JSON, so it is parsed a second
                        // time to get package_name.
                        JSONObject jObj = new JSONObject(package1);
                        String package_name = jObj.getString("package_name");
                        Log.d("here: " , package_name);
                        // For example, year "2018", make "Toyota", model "Vios" and plate "ABC
                        // 123" give "2018, ToyotaVios", ABC 123"; make and model are joined with
                        // nothing between them.
                        String vehicle_info = vehicleyear + ", " + vehiclemake + vehiclemodel + ", " + vehicleplate;
                        Log.d("booking price: ", price);
                        Log.d("booking status: ", status);
                        Log.d("booking id: ", String.valueOf(id));
                        Log.d("booking date: ", date);
                        Log.d("booking year: ", vehicleyear);
                        // Only these three exact statuses are left out. Other values, including
                        // other cancellation wordings, are kept, and the adapter reduces them to a
                        // label.
                        if (!status.equals("matched") && !(status.equals("cancelled by timeout")) && !(status.equals("cancelled by client before timeout"))) {
                            Booking b = new Booking(price, status, String.valueOf(id), date, vehicle_info, driverNum, package_name,d_accesstoken);
                            bookingList.add(b);
                            statuses.add(status);

                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        };

        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Product Error: " + error.getMessage());
                // Only a refused token (HTTP 401 or 403) is treated as an expired session. Other
                // errors, such as a timeout, are logged and nothing else happens.
                if (error instanceof AuthFailureError) {
                    Log.e(TAG, "NULL ERROR MESSAGE");
                    SweetAlertDialog auto = new SweetAlertDialog(TourHistoryActivity.this);
                    auto.setTitleText("LOG OUT")
                            .setContentText("You have been automatically logged out due to inactivity. ")
                            .setConfirmText("Ok")
                            .setConfirmClickListener((new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);

                                    // Ends the Facebook login before MainActivity starts. NEW_TASK
                                    // with CLEAR_TASK empties the back stack, so back cannot
                                    // return to this screen.
                                    LoginManager.getInstance().logOut();
                                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    myIntent.addCategory(Intent.CATEGORY_HOME);
                                    startActivity(myIntent);
                                    finish();
                                }
                            }))
                            .show();
                    // The confirm button is looked up after show(), once the dialog has built its
                    // layout, so it can be recoloured.
                    Button btn = (Button) auto.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(TourHistoryActivity.this, R.color.colorPrimaryDark));
                }
            }
        };


        StringRequest strReq = new StringRequest(Request.Method.GET, url,
                responseListener, errorlistener) {
            @Override
            public Map getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("accept", "content/json");
                // A token the server refuses leads to the AuthFailureError branch above.
                headers.put("Authorization", "Bearer " + d_accesstoken);
                Log.d(TAG, "HEADER:" + headers.keySet());
                return headers;
            }
        };

        queue.add(strReq);
    }


    /**
     * Only hides the refresh spinner three seconds after the pull. No new request is made and the
     * list is left unchanged.
     */
    @Override
    public void onRefresh() {

        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                swipeView.setRefreshing(false);
            }
        }, 3000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home opens a new DashboardActivity instead of finishing this one, and every item is
        // reported as handled by returning true.
        if (id == android.R.id.home) {
            startActivity(new Intent(this,DashboardActivity.class));
        }
        return true;
    }


    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, DashboardActivity.class));
    }
}
