package application.android.com.drivemanila.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import application.android.com.drivemanila.R;

/**
 * Tour variant of the match screen. It shows the matched vehicle and, on submit, forwards every
 * received extra to Finalize_TourActivity.
 */
public class Match_TourActivity extends AppCompatActivity {

    Button submit;
    TextView name,plate_num,color, vehicle_details;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //CUSTOM ACTION BAR
        ActionBar actionBar = getSupportActionBar();
        View view = getLayoutInflater().inflate(R.layout.actionbar, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        TextView textviewTitle = ((TextView) view.findViewById(R.id.actionbar_textview));
        textviewTitle.setText("MAKING TRAVEL EASY");
        actionBar.setCustomView(view,params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.color.white);
        actionBar.setHomeButtonEnabled(true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_match__tour);

        submit = (Button) findViewById(R.id.submit);
        vehicle_details = (TextView) findViewById(R.id.vehicle_details);
        color = (TextView) findViewById(R.id.color);

        // Each extra is read once, here. An absent extra yields null, and the submit listener
        // forwards these captured values unchanged.
        Intent intent = getIntent();
        String delivery_add = intent.getStringExtra("deliveryadd");

        Intent intent1 = getIntent();
        // The tour package and its position arrive as strings and are passed through without being
        // read by this screen.
        String tour_package = intent1.getStringExtra("tourpackage");

        Intent intent2 = getIntent();
        String tour_package_pos = intent2.getStringExtra("tourpackage_pos");

        Intent startdate = getIntent();
        String start_date = startdate.getStringExtra("startdate");

        Intent starttime = getIntent();
        String start_time = starttime.getStringExtra("starttime");

        Intent enddate = getIntent();
        String end_date = enddate.getStringExtra("enddate");

        Intent endtime = getIntent();
        String end_time = endtime.getStringExtra("endtime");

        Intent mobile = getIntent();
        String mobile_num = mobile.getStringExtra("mobile");

        Intent carmake = getIntent();
        String car_make = carmake.getStringExtra("car_make");

        Intent carmodel = getIntent();
        String car_model = carmodel.getStringExtra("car_model");

        Intent caryear = getIntent();
        String car_year = caryear.getStringExtra("car_year");

        Intent cartrans = getIntent();
        String car_trans = cartrans.getStringExtra("car_trans");

        Intent carcolor = getIntent();
        String car_color = carcolor.getStringExtra("car_color");

        Intent carfueltype = getIntent();
        String car_fueltype = carfueltype.getStringExtra("car_fueltype");

        Intent carplate = getIntent();
        String car_platenumber = carplate.getStringExtra("car_platenumber");

        Intent carbookingstatus = getIntent();
        String car_bookingstatus = carbookingstatus.getStringExtra("car_bookingstatus");

        Intent cartotalprice = getIntent();
        String car_totalprice = cartotalprice.getStringExtra("car_totalprice");

        Intent driverfname = getIntent();
        String driver_firstname = driverfname.getStringExtra("driver_firstname");

        Intent driverlname = getIntent();
        String driver_lastname = driverlname.getStringExtra("driver_lastname");

        Intent driverphone = getIntent();
        String driver_phonenum = driverphone.getStringExtra("driver_phonenum");

        Intent driverid = getIntent();
        String driver_id = driverid.getStringExtra("driver_id");

        Intent bookingid = getIntent();
        String booking_id = bookingid.getStringExtra("booking_id");

        Intent accesstoken = getIntent();
        // Read under the key "acc_token" but forwarded under "access".
        String access_token = accesstoken.getStringExtra("acc_token");



        //DATA
        String driver_name = driver_firstname + " " + driver_lastname;
        // String concatenation turns a missing extra into the text "null". For example, with no
        // car_color extra the colour label reads "(null)".
        String details = car_year + " " + car_make + " " + car_model + " " + car_trans + " " + car_fueltype;
        String car_col = "(" + car_color + ")";

        vehicle_details.setText(details);
        color.setText(car_col);

        submit.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The keys match the ones read above, except the access token. Any key renamed on
                // either side arrives as null.
                Intent intent = new Intent(getApplicationContext(), Finalize_TourActivity.class);

                intent.putExtra("deliveryadd", delivery_add);
                intent.putExtra("tourpackage", tour_package);
                intent.putExtra("tourpackage_pos", tour_package_pos);
                intent.putExtra("startdate", start_date);
                intent.putExtra("starttime", start_time);
                intent.putExtra("enddate", end_date);
                intent.putExtra("endtime", end_time);
                intent.putExtra("mobile", mobile_num);
                intent.putExtra("car_make", car_make);
                intent.putExtra("car_model", car_model);
                intent.putExtra("car_trans", car_trans);
                intent.putExtra("car_year", car_year);
                intent.putExtra("car_color", car_color);
                intent.putExtra("car_fueltype", car_fueltype);
                intent.putExtra("car_platenumber", car_platenumber);
                intent.putExtra("car_bookingstatus", car_bookingstatus);
                intent.putExtra("car_totalprice", car_totalprice);
                intent.putExtra("driver_firstname", driver_firstname);
                intent.putExtra("driver_lastname", driver_lastname);
                intent.putExtra("driver_phonenum", driver_phonenum);
                intent.putExtra("driver_id", driver_id);
                intent.putExtra("booking_id", booking_id);
                intent.putExtra("access", access_token);



                // Calling finish() after the start removes this screen from the back stack, so
                // Back from the next screen skips it.
                startActivity(intent);
                finish();



            }
        });






    }

    /**
     * Returns true for every item, so no item reaches the default handling. Only the home (up)
     * button acts, by going back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
        }
        return true;
    }
}
