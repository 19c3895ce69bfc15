/*
 * Tests the profile screen reached from the dashboard's drawer. It must show the fields and
 * referral code the server returns for the signed-in token, and ask to log out when the stored
 * token is rejected. A picked document must upload so that the server marks the client as pending
 * verification. tapProfile calls the dashboard's navigation handler directly with the profile menu
 * item instead of opening the drawer. It returns the next started intent so each test can launch
 * the screen itself.
 */
package application.android.com.drivemanila.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import application.android.com.drivemanila.AppHost;
import application.android.com.drivemanila.R;

public class ProfileTest extends AppHost {

    /** The dashboard after sign-in; the Facebook SDK is initialised as at the app's start (its Tours tab needs it). */
    private static DashboardActivity dashboard() {
        return launch(DashboardActivity.class, new Intent());
    }

    /** Taps Profile in the dashboard's drawer and returns what the dashboard starts. */
    private static Intent tapProfile() {
        DashboardActivity dashboard = dashboard();
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        dashboard.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_profile));
        return waitForNext(dashboard);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheServerProfile() throws Exception {
        String token = signIn("Marites");
        Intent next = tapProfile();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        ProfileActivity profile = launch(ProfileActivity.class, next);
        assertEquals("Marites Santos", text(profile, R.id.fullname));
        assertEquals("marites@mail.example", text(profile, R.id.email));
        assertEquals("Reyes", text(profile, R.id.middlename));
        assertEquals("Makati", text(profile, R.id.city));
        assertEquals("unverified", text(profile, R.id.status));
        // The referral code is read from the API with the same token, so the expectation does not
        // depend on a fixed value.
        assertEquals(call("/get_referral_code", token).getString("referral_code"), text(profile, R.id.ref_code));
    }

    @Test
    public void expiredTokenAsksToLogOutAndOkGoesHome() throws Exception {
        signIn("Dolores");
        // commit() writes synchronously, so the replaced token is already stored when the
        // dashboard is launched on the next line.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("token", "expired").commit();
        DashboardActivity dashboard = dashboard();
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        dashboard.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_profile));
        assertEquals("LOG OUT", waitForDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Confirming the log-out dialog must lead back to MainActivity.
        assertEquals(MainActivity.class.getName(), waitForNext(dashboard).getComponent().getClassName());
    }

    @Test
    public void documentUploadIsStoredForTheClient() throws Exception {
        String token = signIn("Imelda");
        ProfileActivity profile = launch(ProfileActivity.class, tapProfile());
        profile.findViewById(R.id.submit).performClick();
        DocumentActivity documents = launch(DocumentActivity.class, waitForNext(profile));
        documents.findViewById(R.id.choose_document).performClick();
        Intent gallery = shadowOf(documents).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());

        // The gallery pick is simulated by registering an 8 by 8 PNG as the content behind this
        // URI before the result is delivered, so whichever step opens the stream finds data.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(documents.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // The result is delivered against the same intent the activity started, which is how
        // Robolectric matches it to the pending request.
        shadowOf(documents).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        documents.findViewById(R.id.upload_document).performClick();

        assertEquals("Document Uploaded", waitForDialog());
        // The upload is checked on the server side, where the profile's client_data status changes
        // to pending verification.
        assertEquals("pending verification", call("/get_profile", token).getJSONObject("client_data").getString("status"));
    }
}
