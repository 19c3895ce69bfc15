/*
 * Runs the main screen after sign-in. The screen has a toolbar, a navigation drawer and a two-tab
 * pager; the drawer header shows the name stored in "MyPrefs" and a fixed version label. The pager
 * uses DashboardAdapter, and one listener in each direction keeps the selected tab and the shown
 * page on the same position. Drawer taps go to onNavigationItemSelected, which reads the user id
 * and token from "MyPrefs" and passes them on as Intent extras or request fields. The profile item
 * first posts to the profile endpoint with Volley, and ProfileActivity opens only once the JSON
 * reply parses. Back asks for confirmation, then logs out of the Facebook login SDK and goes to
 * the home screen.
 */
package application.android.com.drivemanila.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
 * Implements the navigation listener so drawer menu taps arrive in onNavigationItemSelected once
 * onCreate registers this activity on the NavigationView.
 */
public class DashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private Toolbar toolbar;
    AppController appcontroller;

    private static final String TAG = "TAG";
    private TabLayout tab_layout;
    private ViewPager pager;
    private DashboardAdapter adapter;
    private DrawerLayout drawer;

    private ViewPager viewPager;
    ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups find no
        // views.
        setContentView(R.layout.activity_dashboard2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The drawer is a final local so the burger click listener below can capture it.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Installs the toolbar as the action bar; the two getSupportActionBar calls that follow
        // depend on this happening first.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        ImageView burger = (ImageView) findViewById(R.id.burger);
        // Tapping the burger image opens the drawer from the left edge.
        burger.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                drawer.openDrawer(Gravity.LEFT);
            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Header views live inside the NavigationView's header, so their fields are looked up
        // through header; index 0 is the first header view.
        View header = navigationView.getHeaderView(0);

        SharedPreferences preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // If no name has been stored, the default empty string is shown, leaving the header name
        // blank.
        String fullname = preferences.getString("name", "");

        TextView full_name = (TextView) header.findViewById(R.id.textView_name);
        full_name.setText(fullname);

        // VERSION CODE
        String versioncode = ("Drive v ") + "1.2.5";
        // The label text is built in code, giving "Drive v 1.2.5", rather than read from the
        // installed package.
        TextView version = (TextView) header.findViewById(R.id.textVersioncode);
        version.setText(versioncode);


        // TAB LAYOUT

        TabLayout tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        // Tabs are added in the same order as the adapter's pages: position 0 is the rental page
        // and position 1 is the tours page.
        tab_layout.addTab(tab_layout.newTab().setText("RENT A CAR"));
        tab_layout.addTab(tab_layout.newTab().setText("TOURS"));
        // GRAVITY_FILL spreads the two tabs across the full width of the layout.
        tab_layout.setTabGravity(TabLayout.GRAVITY_FILL);


        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // getTabCount is read after both addTab calls, so the adapter receives 2.
        final DashboardAdapter adapter = new DashboardAdapter(getSupportFragmentManager(), tab_layout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping the pager moves the tab indicator, and the tab listener below handles the
        // reverse direction, so tab and page stay on the same position.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout));
        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab and page positions share the same 0-based order, so the tab index is used
                // directly as the page index.
                viewPager.setCurrentItem(tab.getPosition());
            }

            // Unselecting or reselecting a tab needs no action; reselecting the current tab leaves
            // the pager on its page.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    /**
     * Back does not call super.onBackPressed, so the activity stays open unless the user confirms
     * in the dialog.
     */
    @Override
    public void onBackPressed() {
        SweetAlertDialog pDialog = new SweetAlertDialog(DashboardActivity.this)
                .setTitleText("EXIT")
                .setContentText("Do you want to exit Drive? ")
                .setConfirmText("Ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Confirming logs out of the Facebook session, starts the launcher home
                        // screen in a new task and finishes this activity, which puts the app in
                        // the background.
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        com.facebook.login.LoginManager.getInstance().logOut();
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startActivity(startMain);
                        finish();
                    }
                })
                .setCancelText("Cancel").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Cancel only closes the dialog; the dashboard stays as it was.
                        sDialog.dismissWithAnimation();
                    }
                });
        pDialog.show();
        // The confirm button is looked up after show(), once the dialog's views exist, and
        // recoloured with the app's dark primary colour.
        Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
        btn.setBackgroundColor(ContextCompat.getColor(DashboardActivity.this, R.color.colorPrimaryDark));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    /**
     * Returns true for the items handled here: the drawer toggle when one is set, the settings
     * item, and the burger item. Any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (toggle != null && toggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Handle your other action bar items...
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no further action.
            return true;
        }
        if (id == R.id.burger) {
            // Gravity.START opens the drawer from the start edge, which is the left side in
            // left-to-right layouts.
            drawer.openDrawer(Gravity.START);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Reads the user id and the access token once per tap. Both default to empty strings when
        // absent and are sent unchanged in extras, form fields and the Authorization header.
        SharedPreferences preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        final String clientid = preferences.getString("id_user", "");
        final String access_tkn = preferences.getString("token", "");

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            Context context = getApplicationContext();
            // Home starts DashboardActivity again with no Intent flags and does not finish this
            // instance.
            Intent intent = new Intent(context, DashboardActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_profile) {
            // The profile screen needs server data, so the switch to it happens inside the Volley
            // response callback; this method still closes the drawer straight away at its end.
            RequestQueue queue = AppController.getRequestQueue(getApplicationContext());
            String url = AppController.PROFILE;

            Response.Listener<String> listener = new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    Log.d("Token Response: ", "" + response.toString());

                    try {
                        // The reply nests "data", "addr" and "client_data". Each is read with
                        // getString and parsed again, which works whether the value is a JSON
                        // object or a string holding one.
                        JSONObject object = new JSONObject(response);

                        //PROFILE DATA
                        String data = object.getString("data");
                        Log.d(TAG, "DATA TO PARSE:" + data);
                        JSONObject object1 = new JSONObject(data);
                        // getString throws JSONException when a key is missing, which jumps to the
                        // catch below; one absent field therefore means ProfileActivity is never
                        // opened.
                        String firstname = object1.getString("firstname");
                        String lastname = object1.getString("lastname");
                        String middlename = object1.getString("middlename");
                        String mobile = object1.getString("mobile_number");
                        String birthday = object1.getString("birthday");
                        String fburl = object1.getString("facebook_url");
                        String gemail = object1.getString("google_email");
                        String fbemail = object1.getString("fb_email");
                        String refcode = object1.getString("referral_code");
                        // The middle name is left out; for example, firstname "X" and lastname "Y"
                        // give "X Y".
                        String name = firstname + " " + lastname;

                        //Fname word and Lname word
                        TextView full_name = (TextView) findViewById(R.id.textView_name);
                        full_name.setText(name);

                        //ADDRESS
                        String adr1 = object.getString("addr"); // gets the JSON Obj
                        JSONObject obj3 = new JSONObject(adr1);

                        String houseno = obj3.getString("house_no");
                        String street = obj3.getString("street");
                        String subdivision = obj3.getString("subdivision");
                        String brgy = obj3.getString("barangay");
                        String district = obj3.getString("district");
                        String city = obj3.getString("city");
                        String province = obj3.getString("province");
                        String country = obj3.getString("country");
                        String zipcode = obj3.getString("zip_code");

                        //CLIENT DATA
                        String clientdata = object.getString("client_data"); // gets the JSON Obj
                        JSONObject obj4 = new JSONObject(clientdata);
                        // Only the status field of client_data is used.
                        String u_status = obj4.getString("status");

                        Context context = getApplicationContext();

                        Intent intent = new Intent(context, ProfileActivity.class);

                        // Every parsed value travels as a String extra under a u_ key, and these
                        // keys must match the ones the receiving activity reads.
                        intent.putExtra("u_fname", firstname);
                        intent.putExtra("u_lname", lastname);
                        intent.putExtra("u_mname", middlename);
                        intent.putExtra("u_mobile", mobile);
                        intent.putExtra("u_bday", birthday);
                        intent.putExtra("u_fburl", fburl);
                        intent.putExtra("u_gemail", gemail);
                        intent.putExtra("u_fbemail", fbemail);
                        intent.putExtra("u_refcode", refcode);

                        intent.putExtra("u_houseno", houseno);
                        intent.putExtra("u_street", street);
                        intent.putExtra("u_subdivision", subdivision);

                        intent.putExtra("u_brgy", brgy);
                        intent.putExtra("u_district", district);
                        intent.putExtra("u_city", city);
                        intent.putExtra("u_province", province);
                        intent.putExtra("u_country", country);
                        intent.putExtra("u_zip", zipcode);
                        intent.putExtra("u_status", u_status);

                        // The token and client id come from the preferences read at the top of
                        // this method, not from the server reply.
                        intent.putExtra("access_tkn",access_tkn);
                        intent.putExtra("client_id", clientid);


                        startActivity(intent);
                        // finish() removes this dashboard instance, so Back from the profile does
                        // not return to it.
                        finish();

                    } catch (JSONException e) {
                        // Parsing errors are only logged; the user sees no message and stays on
                        // the dashboard.
                        e.printStackTrace();
                    }
                }
            };

            // Timeouts and connection failures carry no networkResponse and are only logged. An
            // HTTP status is needed for the checks below.
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "Error: " + error);

                    if (error != null && error.networkResponse != null) {

                        String statusCode = String.valueOf(error.networkResponse.statusCode);
                        Log.d(TAG, "Status code: " + statusCode);

                        // A 401 means the server refused the token, and the dialog sends the user
                        // back to MainActivity. Comparing the status as a string behaves the same
                        // as comparing the int with 401.
                        if (statusCode.equals("401")) {
                            Log.e(TAG, "NULL ERROR MESSAGE");
                            SweetAlertDialog pDialog = new SweetAlertDialog(DashboardActivity.this)
                                    .setTitleText("LOG OUT")
                                    .setContentText("You have been automatically logged out due to inactivity. ")
                                    .setConfirmText("Ok")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // The dialog has only a confirm button. Confirming
                                            // logs out of Facebook and starts MainActivity with
                                            // CLEAR_TASK, so the new task holds only that screen
                                            // and Back cannot reach the dashboard.
                                            Context context = getApplicationContext();
                                            Intent intent = new Intent(context, MainActivity.class);
                                            com.facebook.login.LoginManager.getInstance().logOut();
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intent.addCategory(Intent.CATEGORY_HOME);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                            pDialog.show();
                            Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(ContextCompat.getColor(DashboardActivity.this, R.color.colorPrimaryDark));

                        }
                        // The error body is logged for every HTTP error, including after the 401
                        // dialog is shown.
                        try {

                            String responseBody = new String(error.networkResponse.data, "UTF-8");
                            Log.d(TAG, "Body: " + responseBody);

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            // Volley calls getParams and getHeaders when it sends the request, so both read the
            // final client id and token captured above. The client id goes as a POST form field.
            StringRequest myReq = new StringRequest(Request.Method.POST, url, listener, errorListener) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("client_id", clientid);
                    return params;
                }

                @Override
                public Map getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("accept", "content/json");
                    // An empty stored token produces the header value "Bearer " with nothing after
                    // it.
                    headers.put("Authorization", "Bearer " + access_tkn);
                    // Only the header names are logged, so the token value stays out of the log.
                    Log.d(TAG, "HEADER:" + headers.keySet());
                    return headers;
                }

            };
            // Adding the request to the queue sends it asynchronously; this method returns before
            // any reply arrives.
            queue.add(myReq);

        } else if (id == R.id.nav_booking_history) {
            Context context = getApplicationContext();
            // Booking history, tour history and tour packages receive only the token, not the
            // client id.
            Intent intent = new Intent(context, BookingHistoryActivity.class);

            intent.putExtra("access_tkn", access_tkn);
            startActivity(intent);

        } else if (id == R.id.nav_tour_history) {
            Context context = getApplicationContext();
            Intent intent = new Intent(context, TourHistoryActivity.class);
            intent.putExtra("access_tkn", access_tkn);
            startActivity(intent);

        }else if (id == R.id.tour_packages) {
            Context context = getApplicationContext();
            Intent intent = new Intent(context, TourPackagesActivity.class);
            intent.putExtra("access_tkn", access_tkn);
            startActivity(intent);

        }else if (id == R.id.about_us) {
            Context context = getApplicationContext();
            Intent intent = new Intent(context, AboutUsActivity.class);
            // About us needs no user data, so no extras are added.
            startActivity(intent);

        }else if (id == R.id.privacy_policy){
            String url = "https://www.carhire.example/privacy-policy";
            // Privacy policy and help open a web page in whatever app handles ACTION_VIEW. They
            // return before the drawer-closing code below, so the drawer stays open.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
            return true;

        }

         else if (id == R.id.nav_help) {
            String url = "https://www.carhire.example/general-rental-policies";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
            return true;


        } else if (id == R.id.nav_code) {
            Context context = getApplicationContext();
            // Referral receives both the token and the client id and finishes the dashboard, as
            // the profile path does.
            Intent intent = new Intent(context, ReferralActivity.class);
            intent.putExtra("access_tkn", access_tkn);
                intent.putExtra("client_id", clientid);
            startActivity(intent);
            finish();
        }

        // Closes the drawer for every branch that did not return early. The drawer is looked up
        // again because onCreate kept it only in a local variable.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as the selected item in the navigation view.
        return true;
    }

}
