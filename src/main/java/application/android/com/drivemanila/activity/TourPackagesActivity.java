/*
 * Lists the available tour packages. onCreate sets a custom action bar title and binds a
 * RecyclerView to packageList through TourPackagesAdapter. AddPackages then sends one GET signed
 * with the "access_tkn" extra from the launching intent. Its response listener turns each package
 * into a TourPackages holding the name, the province and its tour names as one text, appends it
 * and notifies the adapter. A refused token opens a dialog that logs the user out and restarts at
 * MainActivity.
 */
package application.android.com.drivemanila.activity;

import android.content.Intent;
import android.os.Bundle;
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

public class TourPackagesActivity extends AppCompatActivity {

    AppController appcontroller;
    /**
     * Owned here and read directly by mAdapter; AddPackages only appends to it.
     */
    private List<TourPackages> packageList = new ArrayList<>();
    private RecyclerView recyclerView;
    private TourPackagesAdapter mAdapter;
    private static final String TAG = "TAG";
    Button cancel;

    private SwipeRefreshLayout swipeView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_tourpackages);


        ActionBar actionbar = getSupportActionBar();
        View actionbarview = getLayoutInflater().inflate(R.layout.actionbar, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams
                (ActionBar.LayoutParams.WRAP_CONTENT,
                        ActionBar.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER);
        TextView mTitle = actionbarview.findViewById(R.id.actionbar_textview);
        mTitle.setText("TOUR PACKAGES");

        actionbar.setCustomView(actionbarview, params);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setIcon(R.color.white);
        actionbar.setHomeButtonEnabled(true);

        recyclerView = findViewById(R.id.recycler_view);

        // The adapter wraps the same list instance that AddPackages fills, so notifyDataSetChanged
        // is enough to show new rows.
        mAdapter = new TourPackagesAdapter(packageList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);


        // Add packages
        AddPackages();

        cancel = findViewById(R.id.cancel);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home acts like the back key and returns to the previous screen, and every item is
        // reported as handled by returning true.
        if (id == android.R.id.home) {
            super.onBackPressed();
        }
        return true;
    }


    private void AddPackages() {
        RequestQueue queue = AppController.getRequestQueue(getApplicationContext());
        final String d_accesstoken = getIntent().getStringExtra("access_tkn");
        // One buffer is reused for every package. It is cleared at the start of each, filled with
        // that package's tour names, then turned into a string before the next clear.
        final ArrayList<String> list_tour = new ArrayList<>();
        String url = appcontroller.PACKAGES;

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("PACKAGES: ", "" + response.toString());

                try {
                    // Unlike the bookings reply, this one is a bare JSON array of packages. Each
                    // package needs id, province, package_name and tours, and each tour needs
                    // tour_id and tour. A missing key throws, ends parsing there and skips the
                    // notify call.
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);
                        list_tour.clear();

                        int id = data.getInt("id");
                        String province = data.getString("province");
                        String package_name = data.getString("package_name");
                        JSONArray jsonArray1 = data.getJSONArray("tours");

                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject data2 = jsonArray1.getJSONObject(j);
                                String tour_id = data2.getString("tour_id");
                                String tour = data2.getString("tour");

                                list_tour.add(tour);

                        }
                            // String.valueOf copies the tour names into text now, so clearing
                            // list_tour for the next package leaves this row intact. Tours "A" and
                            // "B" give "[A, B]", and a package with no tours gives "[]".
                            TourPackages b = new TourPackages(package_name,province, String.valueOf(list_tour), d_accesstoken);
                            packageList.add(b);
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
                // A refused token (HTTP 401 or 403) is taken to mean the session has expired, and
                // the user is sent through logout.
                if (error instanceof AuthFailureError) {
                    Log.e(TAG, "NULL ERROR MESSAGE");
                    // Shown over this activity. Confirming logs out of Facebook and, with NEW_TASK
                    // and CLEAR_TASK, replaces the whole back stack with MainActivity.
                    SweetAlertDialog auto = new SweetAlertDialog(TourPackagesActivity.this);
                    auto.setTitleText("LOG OUT")
                            .setContentText("You have been automatically logged out due to inactivity. ")
                            .setConfirmText("Ok")
                            .setConfirmClickListener((new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);

                                    LoginManager.getInstance().logOut();
                                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    myIntent.addCategory(Intent.CATEGORY_HOME);
                                    startActivity(myIntent);
                                    finish();
                                }
                            }))
                            .show();
                    // Recoloured after show(), once the dialog has built its layout.
                    Button btn = (Button) auto.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(TourPackagesActivity.this, R.color.colorPrimaryDark));
                }
            }
        };


        StringRequest strReq = new StringRequest(Request.Method.GET, url,
                responseListener, errorlistener) {
            @Override
            public Map getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("accept", "content/json");
                headers.put("Authorization", "Bearer " + d_accesstoken);
                Log.d(TAG, "HEADER:" + headers.keySet());
                return headers;
            }
        };

        // Queued on the app-wide queue, so the listeners run only after onCreate has returned.
        queue.add(strReq);
    }

}
