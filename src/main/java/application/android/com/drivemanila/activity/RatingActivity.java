/*
 * Collects one star rating for a booking and posts it to the ratings endpoint with Volley. The
 * button listener turns the bar's value into whole-number text and reads the access token and
 * booking id from the starting Intent. It then queues a form POST whose parameters and bearer
 * header come from the overridden getParams and getHeaders. A reply whose msg contains "Rating
 * Uploaded" opens DashboardActivity; failures are only logged.
 */
package application.android.com.drivemanila.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

import application.android.com.drivemanila.AppController;
import application.android.com.drivemanila.R;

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

public class RatingActivity extends AppCompatActivity {

    private static final String TAG = "TAG";
    /**
     * Read from the view with id cleanliness; its one value is sent for all four rated criteria.
     */
    RatingBar ratingbar;
    Button button;
    AppController appcontroller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        addListenerOnButtonClick();
    }

    /**
     * Looks up views in the inflated layout, so it must run after setContentView.
     */
    public void addListenerOnButtonClick() {

        ratingbar = (RatingBar) findViewById(R.id.cleanliness);
        button = (Button) findViewById(R.id.button);

        //Performing action on Button Click
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                //Getting the rating and displaying it on the toast
                String rating = String.valueOf(ratingbar.getRating());
                // Half steps round up to whole numbers: 0.5 gives "1", 2.5 gives "3", and 0.0
                // gives "0". The checks run without else, but each result is whole-number text that
                // no later check matches, so at most one applies. Any other value is sent
                // unchanged.
                if(rating.equals("0.0")) {
                    rating = "0";
                }
                if(rating.equals("1.0") || rating.equals("0.5")) {
                    rating = "1";
                }
                if(rating.equals("2.0") || rating.equals("1.5")) {
                    rating = "2";
                }
                if(rating.equals("3.0") || rating.equals("2.5")) {
                    rating = "3";
                }
                if(rating.equals("4.0") || rating.equals("3.5")) {
                    rating = "4";
                }
                if(rating.equals("5.0") || rating.equals("4.5")) {
                    rating = "5";
                }
                final String finalRating = rating;
                Toast.makeText(getApplicationContext(), finalRating, Toast.LENGTH_LONG).show();

                // Read from the Intent on every click, under the keys access_token and booking_id;
                // a missing key gives null.
                final String d_accesstoken = getIntent().getStringExtra("access_token");
                final String bookingid = getIntent().getStringExtra("booking_id");

                // request for ratings
                RequestQueue queue = AppController.getRequestQueue(getApplicationContext());
                String URL = AppController.RATINGS;

                // Navigates only when msg contains "Rating Uploaded"; any other message leaves the
                // screen as it is. A reply that is not JSON, or that lacks msg, throws
                // JSONException, which is printed and otherwise ignored.
                Response.Listener<String> responseListener = new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.d("Token Response: ", "" + response.toString());

                        try{

                            JSONObject responseJson = new JSONObject(response);
                            String success = responseJson.getString("msg");

                            if(success.contains("Rating Uploaded")){
                                Intent intent = new Intent(RatingActivity.this, DashboardActivity.class);
                                startActivity(intent);
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                    }
                };

                // An error with no network response stops after the first log line; otherwise the
                // status code and the body, decoded as UTF-8, are logged too.
                Response.ErrorListener errorListener = new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error){
                        Log.d(TAG, "Error: " + error);

                        if(error == null || error.networkResponse == null)
                        {
                            return;
                        }
                        final String statusCode = String.valueOf(error.networkResponse.statusCode);
                        Log.d(TAG, "Status code: " +statusCode);
                        try{

                            Log.d(TAG, "Body: " + new String(error.networkResponse.data, "UTF-8"));

                        }catch (UnsupportedEncodingException e){
                            e.printStackTrace();
                        }
                    }
                };

                // Volley form-encodes the map from getParams as the body of this POST; getHeaders
                // supplies the headers sent with it.
                StringRequest postRequest = new StringRequest(Request.Method.POST, URL, responseListener, errorListener)
                {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("booking_id", bookingid);
                        // The same whole-number rating fills all four criteria.
                        params.put("car_rating_cleanliness", finalRating);
                        params.put("car_rating_quality", finalRating);
                        params.put("driver_rating_attitude", finalRating);
                        params.put("driver_rating_timeliness", finalRating);
                        // Sent as 0 on every request.
                        params.put("recommended", String.valueOf(0));

                        return params;
                    }

                    @Override
                    public Map getHeaders(){
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("accept", "content/json");
                        // Uses the token read at click time; a missing token gives the header
                        // "Bearer null".
                        headers.put("Authorization", "Bearer "+d_accesstoken);

                        // Logs only the header names, so the token itself stays out of the log.
                        Log.d(TAG, "HEADER:"+headers.keySet());
                        return headers;
                    }
                };
                // Sent asynchronously; the listeners above run later, after onClick has returned.
                queue.add(postRequest);

            }
        });

    }



}
