/*
 * Shows a matched vehicle's summary for a tour booking and passes the booking on to
 * Finalize_TourActivity. onCreate sets a centred custom action-bar title and reads 23 string
 * extras, including the tour package and its position, from the launching intent. It fills the
 * vehicle and color views and wires the submit button. On submit every extra is copied onto a new
 * intent, the token under a new key, and this screen closes once the next one starts.
 */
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

public class Match_TourActivity extends AppCompatActivity {

    Button submit;
    TextView name,plate_num,color, vehicle_details;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //CUSTOM ACTION BAR
        ActionBar actionBar = getSupportActionBar();
        // A null parent is fine here because setCustomView applies the params built below.
        View view = getLayoutInflater().inflate(R.layout.actionbar, null);
        // Width follows the content, height fills the bar and CENTER gravity places the title
        // mid-bar.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        TextView textviewTitle = ((TextView) view.findViewById(R.id.actionbar_textview));
        textviewTitle.setText("MAKING TRAVEL EASY");
        actionBar.setCustomView(view,params);
        actionBar.setDisplayShowCustomEnabled(true);
        // With the default title hidden, only the custom view's text is visible, next to an up
        // arrow that onOptionsItemSelected handles.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.color.white);
        actionBar.setHomeButtonEnabled(true);
        super.onCreate(savedInstanceState);

        // The tour layout has to be in place before the views below are looked up.
        setContentView(R.layout.activity_match__tour);

        submit = (Button) findViewById(R.id.submit);
        vehicle_details = (TextView) findViewById(R.id.vehicle_details);
        color = (TextView) findViewById(R.id.color);

        // Any extra the caller did not send comes back as null here and is forwarded as null on
        // submit.
        Intent intent = getIntent();
        String delivery_add = intent.getStringExtra("deliveryadd");

        String tour_package = intent.getStringExtra("tourpackage");
        // Read and forwarded as a string alongside the tour package; this screen does nothing else
        // with it.
        String tour_package_pos = intent.getStringExtra("tourpackage_pos");
        String start_date = intent.getStringExtra("startdate");
        String start_time = intent.getStringExtra("starttime");
        String end_date = intent.getStringExtra("enddate");
        String end_time = intent.getStringExtra("endtime");
        String mobile_num = intent.getStringExtra("mobile");
        String car_make = intent.getStringExtra("car_make");
        String car_model = intent.getStringExtra("car_model");
        String car_year = intent.getStringExtra("car_year");
        String car_trans = intent.getStringExtra("car_trans");
        String car_color = intent.getStringExtra("car_color");
        String car_fueltype = intent.getStringExtra("car_fueltype");
        String car_platenumber = intent.getStringExtra("car_platenumber");
        String car_bookingstatus = intent.getStringExtra("car_bookingstatus");
        String car_totalprice = intent.getStringExtra("car_totalprice");
        String driver_firstname = intent.getStringExtra("driver_firstname");
        String driver_lastname = intent.getStringExtra("driver_lastname");
        String driver_phonenum = intent.getStringExtra("driver_phonenum");
        String driver_id = intent.getStringExtra("driver_id");
        String booking_id = intent.getStringExtra("booking_id");
        String access_token = intent.getStringExtra("acc_token");



        //DATA
        String driver_name = driver_firstname + " " + driver_lastname;
        // The car fields joined by spaces in the order year, make, model, transmission, fuel; an
        // absent extra appears as the text null.
        String details = car_year + " " + car_make + " " + car_model + " " + car_trans + " " + car_fueltype;
        // The color is shown in parentheses, so Blue displays as "(Blue)".
        String car_col = "(" + car_color + ")";

        vehicle_details.setText(details);
        color.setText(car_col);

        // The click handler reads the locals captured when onCreate ran.
        submit.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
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
                // The value read from "acc_token" goes out under "access"; every other key is the
                // same on both intents.
                intent.putExtra("access", access_token);



                // Starting first and then finishing leaves the finalize screen on top, with this
                // one gone from the back stack.
                startActivity(intent);
                finish();



            }
        });






    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up item acts like the back key; every item is reported as handled because true is
        // returned in all cases.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
        }
        return true;
    }
}
