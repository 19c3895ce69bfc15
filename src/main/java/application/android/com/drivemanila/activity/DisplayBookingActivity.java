/*
 * Shows a confirmation of a car booking, filling each booking field from the launching Intent's
 * extras and greeting the user by the name stored in "MyPrefs". Nothing is fetched from the
 * network. Tapping Done opens booking history and passes on the access token.
 */
package application.android.com.drivemanila.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import application.android.com.drivemanila.R;

public class DisplayBookingActivity extends AppCompatActivity {

    TextView thanku, driver_name, address, destination, start, start_ti, end, end_ti,car_det,total;
    Button done;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar gets a custom, centred title view that reads BOOKING.
        ActionBar actionbar = getSupportActionBar();
        View actionbarview = getLayoutInflater().inflate(R.layout.actionbar, null);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        TextView title = (TextView) actionbarview.findViewById(R.id.actionbar_textview);
        title.setText("BOOKING");

        actionbar.setCustomView(actionbarview, layout);
        actionbar.setDisplayShowCustomEnabled(true);
        // The default title is hidden so that only the custom view shows.
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setIcon(R.color.white);
        actionbar.setHomeButtonEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_booking);

        // A missing extra comes back as null. setText shows null as empty text, but string
        // concatenation below prints it as "null".
        String finalname = getIntent().getStringExtra("finalname");
        String deliveryadd = getIntent().getStringExtra("deliveryadd");
        String tripdest = getIntent().getStringExtra("tripdest");
        String start_date = getIntent().getStringExtra("startdate");
        String start_time = getIntent().getStringExtra("starttime");

        String end_date = getIntent().getStringExtra("enddate");
        String end_time = getIntent().getStringExtra("endtime");
        String car_details = getIntent().getStringExtra("cardetails");
        String car_totalprice = getIntent().getStringExtra("car_totalprice");

        String d_firstname = getIntent().getStringExtra("driver_firstname");
        String d_lastname = getIntent().getStringExtra("driver_lastname");
        String d_phonenum = getIntent().getStringExtra("driver_phonenum");
        String d_id = getIntent().getStringExtra("driver_id");
        String b_id = getIntent().getStringExtra("booking_id");
        final String access_final = getIntent().getStringExtra("access");


        //Find view//
        thanku = (TextView) findViewById(R.id.thanku);
        driver_name = (TextView) findViewById(R.id.driver_name);
        address = (TextView) findViewById(R.id.del_address);
        destination = (TextView) findViewById(R.id.trip_dest);
        start = (TextView) findViewById(R.id.start);
        start_ti = (TextView) findViewById(R.id.start_time);
        end = (TextView) findViewById(R.id.end);
        end_ti = (TextView) findViewById(R.id.end_time);
        car_det = (TextView) findViewById(R.id.car_details);
        total = (TextView) findViewById(R.id.total_price);
        done = (Button) findViewById(R.id.donebutton);

        SharedPreferences preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // The name defaults to an empty string when absent.
        String fname = preferences.getString("name", "");

        // An empty stored name gives "Thanks !".
        String thanks = "Thanks " + fname + "!";
        // For example, finalname "X Y" and phone "12345" give "X Y ( 12345 )"; with no phone extra
        // the line reads "X Y ( null )".
        String drivername = finalname +" ( "+ d_phonenum +" )";

        thanku.setText(thanks);
        driver_name.setText(drivername);
        address.setText(deliveryadd);
        destination.setText(tripdest);
        start.setText(start_date);
        start_ti.setText(start_time);
        end.setText(end_date);
        end_ti.setText(end_time);
        car_det.setText(car_details);
        total.setText(car_totalprice);


        // Done starts booking history on top without finishing this screen, so Back returns to
        // this confirmation.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getApplicationContext();
                Intent intent = new Intent(context, BookingHistoryActivity.class);
                // The token arrives under the "access" extra but is passed on as "access_tkn", the
                // key DashboardActivity uses when it opens BookingHistoryActivity.
                intent.putExtra("access_tkn", access_final);
                startActivity(intent);
            }

    });

}

    /**
     * Every menu item is reported as handled, but only the home (up) arrow does anything, acting
     * like Back.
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
