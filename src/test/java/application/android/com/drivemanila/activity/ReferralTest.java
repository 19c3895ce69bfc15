/*
 * Tests the invite screen opened from the drawer's code item. It must show the client's referral
 * code once loaded, share it through a chooser that wraps a send intent, and open a tweet link
 * carrying it.
 */
package application.android.com.drivemanila.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.TextView;


import org.junit.Test;

import application.android.com.drivemanila.AppHost;
import application.android.com.drivemanila.R;

public class ReferralTest extends AppHost {

    @Test
    public void inviteShowsTheCodeAndSharesItOnFacebookAndTwitter() throws Exception {
        String token = signIn("Teresita");
        // The expected code is fetched from the API with the same token before the screen is
        // opened.
        String code = call("/get_referral_code", token).getString("referral_code");
        DashboardActivity dashboard = launch(DashboardActivity.class, new Intent());
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        dashboard.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_code));
        Intent open = waitForNext(dashboard);
        assertEquals(ReferralActivity.class.getName(), open.getComponent().getClassName());

        ReferralActivity referral = launch(ReferralActivity.class, open);
        TextView shown = referral.findViewById(R.id.ref_code);
        // The code arrives after launch, so the test waits for the text instead of reading it at
        // once.
        waitFor(() -> shown.getText().toString().equals(code));

        referral.findViewById(R.id.facebook).performClick();
        Intent chooser = waitForNext(referral);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("use my referral code when you sign up! CODE:" + code));

        referral.findViewById(R.id.twitter).performClick();
        Intent tweet = waitForNext(referral);
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertTrue(tweet.getDataString().startsWith("http://www.twitter.com/intent/tweet?url="));
        // The tweet URL has a space after CODE:, unlike the shared text checked above.
        assertTrue(tweet.getDataString().endsWith("CODE: " + code));
    }
}
