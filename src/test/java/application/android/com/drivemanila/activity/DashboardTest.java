/*
 * Drives the dashboard end to end under Robolectric. It checks the header's name and version text,
 * then switches the tab strip and confirms which page class the pager holds. Finally it backs out
 * through the exit dialog and expects the home screen, a finishing activity and no remaining
 * session for the token.
 */
package application.android.com.drivemanila.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import application.android.com.drivemanila.AppHost;
import application.android.com.drivemanila.R;

public class DashboardTest extends AppHost {

    @Test
    public void dashboardShowsTheSavedNameSwitchesTabsAndBackExitsToHomeLoggedOut() throws Exception {
        signIn("Mara");
        // A session token is made here so the final assertion can look it up again after the exit
        // dialog is confirmed.
        AccessToken facebookSession = new AccessToken("2002", "mara@mail.example", "Mara Santos");
        DashboardActivity dashboard = launch(DashboardActivity.class, new Intent());

        assertEquals("Mara Santos", ((TextView) dashboard.findViewById(R.id.textView_name)).getText().toString());
        assertEquals("Drive v 1.2.5", ((TextView) dashboard.findViewById(R.id.textVersioncode)).getText().toString());

        ViewPager pager = dashboard.findViewById(R.id.pager);
        // The tab layout's first child is the strip that holds one view per tab, so child 1 is the
        // second tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) dashboard.findViewById(R.id.tab_layout)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof Tours);
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof RentCar);

        dashboard.onBackPressed();
        assertEquals("EXIT", dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Confirming the exit starts the launcher home intent, which is a MAIN action with the
        // HOME category, rather than another app screen.
        Intent home = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(dashboard.isFinishing());
        assertNull(AccessToken.forToken(facebookSession.getToken()));
    }
}
