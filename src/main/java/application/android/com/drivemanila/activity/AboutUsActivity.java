/*
 * Shows a fixed about screen: a centred "ABOUT US" title in the action bar, the app version, and a
 * home arrow that acts as back. It keeps no state and sends no requests.
 */
package application.android.com.drivemanila.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import application.android.com.drivemanila.R;

/**
 * Plain about screen: the app's name and version, as the drawer header shows them.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ActionBar actionBar = getSupportActionBar();
        View v = getLayoutInflater().inflate(R.layout.actionbar, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // The custom title view is centred by the layout params above, and the default title is
        // turned off below, so this text is the only title shown.
        TextView textviewTitle = (TextView) v.findViewById(R.id.actionbar_textview);
        textviewTitle.setText("ABOUT US");

        actionBar.setCustomView(v, layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.color.white);
        actionBar.setHomeButtonEnabled(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        // The same literal the drawer header shows in DashboardActivity.
        TextView version = (TextView) findViewById(R.id.about_version);
        // AboutUsTest expects exactly "Drive v 1.2.5", so changing this literal breaks that test.
        version.setText(("Drive v ") + "1.2.5");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow does what the system back button does, closing this screen; every
            // item returns true, so no menu item is passed on.
            super.onBackPressed();
        }
        return true;
    }
}
