/*
 * Signs in, opens the dashboard, and drives its navigation handler for three drawer entries,
 * checking the intent each entry starts. The about entry must name AboutUsActivity, whose version
 * line is then checked; the two policy entries must start browser views.
 */
package application.android.com.drivemanila.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.TextView;


import org.junit.Test;

import application.android.com.drivemanila.AppHost;
import application.android.com.drivemanila.R;

public class AboutUsTest extends AppHost {

    /**
     * Calls the dashboard's handler directly with the menu item instead of tapping the drawer,
     * then waits for the intent it starts.
     */
    private static Intent pick(DashboardActivity dashboard, int entry) {
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        dashboard.onNavigationItemSelected(nav.getMenu().findItem(entry));
        return waitForNext(dashboard);
    }

    @Test
    public void aboutUsOpensAndThePolicyEntriesOpenTheirPagesInABrowser() throws Exception {
        signIn("Aurora");
        DashboardActivity dashboard = launch(DashboardActivity.class, new Intent());

        Intent about = pick(dashboard, R.id.about_us);
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        // Robolectric only records started intents, so the screen is launched from the recorded
        // intent by hand.
        AboutUsActivity screen = launch(AboutUsActivity.class, about);
        assertEquals("Drive v 1.2.5", ((TextView) screen.findViewById(R.id.about_version)).getText().toString());

        Intent privacy = pick(dashboard, R.id.privacy_policy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://www.carhire.example/privacy-policy", privacy.getDataString());
        Intent help = pick(dashboard, R.id.nav_help);
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://www.carhire.example/general-rental-policies", help.getDataString());
    }
}
