/*
 * Shows a user's profile, read entirely from string extras of the starting Intent, and lets the
 * user move on to DocumentActivity. onCreate builds a custom centred action bar title, binds the
 * views, and copies each extra into its view. The access token and client id are not shown; they
 * are only forwarded when submit is pressed. Values that arrive as the text "null" are replaced by
 * a blank or, for the email, by a second source. Back and the action bar home button both open
 * DashboardActivity instead of returning through the stack.
 */
package application.android.com.drivemanila.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import application.android.com.drivemanila.AppController;
import application.android.com.drivemanila.R;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Labels for values the user sees but cannot edit; the EditText fields below are filled from
     * the same extras, but nothing in this class reads their edited text back.
     */
    TextView s_fullname, s_status, s_email, s_refcode;
    EditText s_fname, s_lname, s_bday, s_mobile, s_mname, s_fburl, s_houseno, s_street, s_subdivision, s_brgy, s_city, s_province, s_country, s_zip, s_district;
    Button submit, save;
    private static final String TAG = "TAG";
    AppController appcontroller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // set action bar

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();

        // Inflates the custom title view with no parent, so its size and position in the bar come
        // only from the layout params built next.
        LayoutInflater inflator = getLayoutInflater();
        View v = inflator.inflate(R.layout.actionbar,null);

        // Wraps the width, fills the bar's height and centres the view, so the title sits in the
        // middle of the bar rather than just after the up arrow.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
        TextView textviewTitle = (TextView) v.findViewById(R.id.actionbar_textview);
        textviewTitle.setText("PROFILE");

        // The custom view stands in for the built-in title, which is hidden on the next lines so
        // the text does not appear twice.
        actionBar.setCustomView(v,layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // Shows the up arrow; a tap on it reaches onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.color.white);
        actionBar.setHomeButtonEnabled(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        s_status =  (TextView) findViewById(R.id.status);
        s_fullname = (TextView) findViewById(R.id.fullname);
        s_fname = (EditText) findViewById(R.id.firstname);
        s_lname = (EditText) findViewById(R.id.lastname);
        s_mname = (EditText) findViewById(R.id.middlename);
        s_mobile = (EditText) findViewById(R.id.mobile_number);
        s_bday = (EditText) findViewById(R.id.bday);
        s_email = (TextView) findViewById(R.id.email);
        s_fburl = (EditText) findViewById(R.id.fb_url);
        s_houseno = (EditText) findViewById(R.id.houseno);
        s_street = (EditText) findViewById(R.id.street);
        s_subdivision = (EditText) findViewById(R.id.subdivision);
        s_brgy = (EditText) findViewById(R.id.barangay);
        s_district = (EditText) findViewById(R.id.district);
        s_city = (EditText) findViewById(R.id.city);
        s_province = (EditText) findViewById(R.id.province);
        s_country = (EditText) findViewById(R.id.country);
        s_zip = (EditText) findViewById(R.id.zip);
        s_refcode = (TextView) findViewById(R.id.ref_code);
        submit = (Button)findViewById(R.id.submit);

        // Each value below is the extra's string, or null when the Intent has no such key.
        String get_fname, get_lname, get_mname, get_mobile, get_fburl, get_gemail, get_fbemail, get_bday, u_fullname,
                get_refcode, get_houseno, get_street, get_subdivision, get_brgy, get_district, get_city, get_country,
                get_status, get_province, get_zip;

        get_fname = getIntent().getStringExtra("u_fname");


        get_lname = getIntent().getStringExtra("u_lname");

        get_mname = getIntent().getStringExtra("u_mname");


        get_mobile = getIntent().getStringExtra("u_mobile");


        get_bday = getIntent().getStringExtra("u_bday");

        get_fburl = getIntent().getStringExtra("u_fburl");

        get_gemail = getIntent().getStringExtra("u_gemail");

        get_fbemail = getIntent().getStringExtra("u_fbemail");
        get_refcode = getIntent().getStringExtra("u_refcode");



        get_houseno = getIntent().getStringExtra("u_houseno");

        get_street = getIntent().getStringExtra("u_street");

        get_subdivision = getIntent().getStringExtra("u_subdivision");

        get_brgy = getIntent().getStringExtra("u_brgy");

        get_district = getIntent().getStringExtra("u_district");
        get_city = getIntent().getStringExtra("u_city");
        get_province = getIntent().getStringExtra("u_province");
        get_country = getIntent().getStringExtra("u_country");
        get_zip = getIntent().getStringExtra("u_zip");
        get_status = getIntent().getStringExtra("u_status");


        // Declared final so the anonymous click listener can capture them; they are never
        // displayed, only passed on.
        final String d_accesstoken = getIntent().getStringExtra("access_tkn");
        final String d_clientid = getIntent().getStringExtra("client_id");

        // Built by plain concatenation, so a missing last name shows as text: first name "A" with
        // no last name gives "A null".
        u_fullname = get_fname+" "+get_lname;
        s_fullname.setText(u_fullname);
        s_status.setText(get_status);
        s_fname.setText(get_fname);
        s_lname.setText(get_lname);
        // The sender passes the literal text "null" for an empty middle name, and a single space
        // is shown in its place; contentEquals is called on the value itself, so this extra has to
        // be present.
        if(get_mname.contentEquals("null")) {

            s_mname.setText(" ");
        }
        else{
            s_mname.setText(get_mname);
        }
        s_mobile.setText(get_mobile);
        s_bday.setText(get_bday);
        s_fburl.setText(get_fburl);

        // Prefers u_gemail; when that is the text "null", u_fbemail is shown instead, whatever it
        // holds.
        if(get_gemail.contentEquals("null")){
            s_email.setText(get_fbemail);
        }
        else{
            s_email.setText(get_gemail);
        }



        s_houseno.setText(get_houseno);
        s_street.setText(get_street);

        // Subdivision, and district below, follow the middle-name rule, where the text "null"
        // becomes a single space.
        if(get_subdivision.contentEquals("null")) {

            s_subdivision.setText(" ");
        }
        else{
            s_subdivision.setText(get_subdivision);

        }
        s_brgy.setText(get_brgy);
        s_street.setText(get_street);

        if(get_district.contentEquals("null")) {

            s_district.setText(" ");
        }
        else{
            s_district.setText(get_district);
        }
        s_city.setText(get_city);
        s_province.setText(get_province);
        s_country.setText(get_country);
        s_zip.setText(get_zip);
        s_refcode.setText(get_refcode);



        // Opens DocumentActivity with only the token and client id; none of the edited fields are
        // passed on.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ProfileActivity.this, DocumentActivity.class);
                i.putExtra("access_tkn",d_accesstoken);
                i.putExtra("client_id",d_clientid);
                startActivity(i);

            }
        });


    }

    /**
     * Does not call super, so this screen is not finished; a new DashboardActivity is started on
     * top of it.
     */
    @Override
    public void onBackPressed()
    {
        startActivity(new Intent(ProfileActivity.this, DashboardActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the up arrow is handled, yet true is returned for every item, so no menu item falls
        // through to default handling.
        if (item.getItemId() == android.R.id.home)
        {
            startActivity(new Intent(ProfileActivity.this, DashboardActivity.class));
        }
        return true;
    }

}
