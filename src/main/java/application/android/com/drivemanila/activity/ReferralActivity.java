/*
 * Shows the user's referral code and lets them share it on Facebook or Twitter. On creation it
 * sets a custom action bar title, then POSTs the client id, with the access token as a bearer
 * header, to the referral-code endpoint and puts the returned "referral_code" into a text view.
 * Each share button sends the same POST again and builds its share message from the code in that
 * fresh reply, not from the text view. The token and client id come from the launching intent's
 * "access_tkn" and "client_id" extras, and both Up and back start the dashboard activity.
 */
package application.android.com.drivemanila.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state of its own beyond the views; every request and listener is built inside onCreate
 * and captures the intent extras from there.
 */
public class ReferralActivity extends AppCompatActivity {

    /**
     * These three views are looked up in onCreate after setContentView; ref_code is filled only by
     * the first request's reply.
     */
    Button facebook;
    Button twitter;
    TextView ref_code;

    AppController appcontroller;

    private static final String TAG = "TAG";

    /**
     * Builds the action bar, loads the layout, fires the initial code request and wires both share
     * buttons, all before returning; the replies arrive later through the listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The inflated actionbar layout replaces the default title, so the text set on
        // actionbar_textview is what the user sees in the bar.
        ActionBar bar = getSupportActionBar();
        View v = getLayoutInflater().inflate(R.layout.actionbar,null);
        // A WRAP_CONTENT width with CENTER gravity keeps the custom title centered in the bar
        // instead of stretched across it.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView title = (TextView) v.findViewById(R.id.actionbar_textview);
        title.setText("INVITE FRIENDS");
        bar.setCustomView(v,params);
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowTitleEnabled(false);
        // Enabling Up shows the arrow whose taps reach onOptionsItemSelected as android.R.id.home.
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setIcon(R.color.white);
        bar.setHomeButtonEnabled(true);

        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below, or they find no views and
        // return null.
        setContentView(R.layout.activity_referral);

        facebook = (Button) findViewById(R.id.facebook);
        twitter = (Button) findViewById(R.id.twitter);
        ref_code = (TextView) findViewById(R.id.ref_code);

        // Both values are final so the anonymous request classes can capture them; if an extra is
        // missing the value is null, and string concatenation then sends the text "Bearer null".
        final String access_token = getIntent().getStringExtra("access_tkn");
        final String clientid = getIntent().getStringExtra("client_id");

        // The queue comes from AppController, so this request goes through whatever queue the rest
        // of the app gets from there.
        RequestQueue queue = AppController.getRequestQueue(getApplicationContext());

        String refcode_url = AppController.REF_CODE;

        // Volley delivers this callback on the main thread, which is why it can set the TextView
        // directly.
        Response.Listener<String> refListener
                = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Token Response: ", "" + response.toString());

                try {
                    // A body that is not a JSON object, or one without "referral_code", throws
                    // JSONException; it is only printed, and ref_code keeps its layout text.
                    JSONObject json_code = new JSONObject(response);

                    String code = json_code.getString("referral_code");

                    // CODE is built only for the log line below; the view gets the bare code.
                    String CODE = "Code: " + code;

                    Log.d(TAG, "CODE: " + CODE);

                    ref_code.setText(code);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // Failures are only logged, and the user sees no message; status and body exist only when
        // the server actually answered, not for errors such as timeouts.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error: " + error);
                if (error != null && error.networkResponse != null) {
                    Log.d(TAG, "Status code: " + String.valueOf(error.networkResponse.statusCode));
                    try {
                        // The error body arrives as raw bytes and is decoded as UTF-8 just for
                        // logging.
                        String responseBody = new String(error.networkResponse.data, "UTF-8");
                        Log.d(TAG, "Body: " + responseBody);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Because getParams is overridden, Volley form-encodes the returned map as the POST body.
        StringRequest string_request = new StringRequest(Request.Method.POST, refcode_url, refListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {

                // The body carries one field, client_id, taken from the intent extra.
                final Map<String, String> MyData = new HashMap<>();
                MyData.put("client_id", clientid);

                return MyData;
            }

            @Override
            public Map getHeaders() {
                // A new header map is built each time Volley asks for headers, so the captured
                // token is read at send time.
                HashMap headers = new HashMap();
                headers.put("accept", "content/json");
                headers.put("Authorization", "Bearer " + access_token);
                // Only header names are logged so the token stays out of the log
                Log.d(TAG, "HEADER:" + headers.keySet());
                return headers;
            }
        };

        // Adding to the queue is asynchronous; onCreate finishes and the screen shows before the
        // code arrives.
        queue.add(string_request);

        // The Facebook button does not reuse the code shown on screen; it asks the server again
        // and shares only after that reply parses.
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new request is made on each tap. Repeated taps send repeated
                // requests, and each successful reply opens its own share.
                RequestQueue queue = AppController.getRequestQueue(getApplicationContext());

                String refcode_url = AppController.REF_CODE;

                Response.Listener<String> refListener
                        = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Token Response: ", "" + response.toString());

                        try {
                            JSONObject json_code = new JSONObject(response);

                            // A reply without "referral_code" throws here, so no dialog opens and
                            // the tap appears to do nothing.
                            String code = json_code.getString("referral_code");

                            Log.d(TAG, "CODE: " + code);

                            // The SDK is initialised right before the dialog is created, since
                            // ShareDialog is built from it.
                            FacebookSdk.sdkInitialize(getApplicationContext());

                            // The dialog is tied to this activity, so it is shown over this
                            // screen.
                            ShareDialog fbshare = new ShareDialog(ReferralActivity.this);

                            // The quote ends with "CODE:" and the code with no space; for a code
                            // AB12 it ends "CODE:AB12".
                            ShareLinkContent content = new ShareLinkContent.Builder()
                                    .setContentUrl(Uri.parse("http://share.example/rentals"))
                                    .setQuote("GET PHP250 OFF on your first booking with DRIVE mobile app! " +
                                            "Hey! I have started using DRIVE mobile app to rent cars and vans anywhere in the Philippines! " +
                                            "Check them out at http://share.example/rentals and use my referral code when you sign up! " +
                                            "CODE:" + code)
                                    .build();

                            // show hands the link and quote to the Facebook share flow; any result
                            // of that share is not read here.
                            fbshare.show(content);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                };

                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "Error: " + error);
                        if (error != null && error.networkResponse != null) {
                            Log.d(TAG, "Status code: " + String.valueOf(error.networkResponse.statusCode));
                            try {
                                String responseBody = new String(error.networkResponse.data, "UTF-8");
                                Log.d(TAG, "Body: " + responseBody);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };

                StringRequest string_request = new StringRequest(Request.Method.POST, refcode_url, refListener, errorListener) {
                    @Override
                    protected Map<String, String> getParams() {

                        final Map<String, String> MyData = new HashMap<>();
                        MyData.put("client_id", clientid);

                        return MyData;
                    }

                    @Override
                    public Map getHeaders() {
                        HashMap headers = new HashMap();
                        headers.put("accept", "content/json");
                        headers.put("Authorization", "Bearer " + access_token);
                        // Only header names are logged so the token stays out of the log
                        Log.d(TAG, "HEADER:" + headers.keySet());
                        return headers;
                    }
                };

                queue.add(string_request);
            }
        });

        // The Twitter button repeats the same request and, on success, opens a tweet intent
        // instead of a Facebook dialog.
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RequestQueue queue = AppController.getRequestQueue(getApplicationContext());

                String refcode_url = AppController.REF_CODE;

                Response.Listener<String> refListener
                        = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Token Response: ", "" + response.toString());

                        try {
                            JSONObject json_code = new JSONObject(response);

                            String code = json_code.getString("referral_code");

                            Log.d(TAG, "CODE: " + code);

                            // The message goes into the text query parameter after the url
                            // parameter; here "CODE: " keeps a space, so a code AB12 ends the text
                            // "CODE: AB12".
                            String tweetUrl = "http://www.twitter.com/intent/tweet?url=" +
                                    "http://share.example/rentals" +
                                    "&text=" + "GET PHP250 OFF on your first booking with DRIVE mobile app! " +
                                    "Hey! I have started using DRIVE mobile app to rent cars and vans anywhere in the Philippines! " +
                                    "Check them out at http://share.example/rentals and use my referral code when you sign up! " +
                                    "CODE: " + code;

                            // ACTION_VIEW on a web address lets Android pick the handler, such as
                            // a browser or the Twitter app.
                            Intent tweetShare = new Intent(Intent.ACTION_VIEW);
                            tweetShare.setData(Uri.parse(tweetUrl));
                            startActivity(tweetShare);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                };

                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "Error: " + error);
                        if (error != null && error.networkResponse != null) {
                            Log.d(TAG, "Status code: " + String.valueOf(error.networkResponse.statusCode));
                            try {
                                String responseBody = new String(error.networkResponse.data, "UTF-8");
                                Log.d(TAG, "Body: " + responseBody);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };

                StringRequest string_request = new StringRequest(Request.Method.POST, refcode_url, refListener, errorListener) {
                    @Override
                    protected Map<String, String> getParams() {

                        final Map<String, String> MyData = new HashMap<>();
                        MyData.put("client_id", clientid);

                        return MyData;
                    }

                    @Override
                    public Map getHeaders() {
                        HashMap headers = new HashMap();
                        headers.put("accept", "content/json");
                        headers.put("Authorization", "Bearer " + access_token);
                        // Only header names are logged so the token stays out of the log
                        Log.d(TAG, "HEADER:" + headers.keySet());
                        return headers;
                    }
                };

                queue.add(string_request);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home id is handled, yet the method returns true for every item, so all menu
        // selections are reported as consumed.
        switch(item.getItemId()){
            case android.R.id.home:
                // Up starts the dashboard with a plain intent and no flags.
                startActivity(new Intent(ReferralActivity.this, DashboardActivity.class));
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back opens the dashboard instead of the default handling; super.onBackPressed is not
        // called, so this method does not close the activity.
        startActivity(new Intent(ReferralActivity.this, DashboardActivity.class));
    }
}
