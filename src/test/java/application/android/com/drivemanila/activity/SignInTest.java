/*
 * Drives the start screen's Facebook and Google sign-in buttons with a faked account result and
 * follows where the app sends that account. Each sign-in test runs twice on a fresh id: the first
 * sign-in must lead to the sign-up screen, after which the account is registered straight on the
 * server. The second sign-in must then lead to the dashboard, with MyPrefs and the server profile
 * agreeing on the user. A cancelled login must show a dialog and start nothing.
 */
package application.android.com.drivemanila.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import application.android.com.drivemanila.AppHost;
import application.android.com.drivemanila.R;

public class SignInTest extends AppHost {

    /** Launches the start screen, taps the given sign-in button and hands back the account (null: cancelled). */
    private static MainActivity signInWith(int button, Intent account) {
        MainActivity main = launch(MainActivity.class, new Intent());
        main.findViewById(button).performClick();
        // The button starts a login screen; its intent is taken from the shadow so that the result
        // can be delivered back as if that screen had answered.
        Intent login = shadowOf(main).getNextStartedActivity();
        // A null account stands for a cancelled login, so it is sent as RESULT_CANCELED with no
        // data.
        shadowOf(main).receiveResult(login, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, account);
        return main;
    }

    private static Intent facebookAccount(String id, String email, String name) {
        return new Intent().putExtra(LoginManager.EXTRA_ID, id).putExtra(LoginManager.EXTRA_EMAIL, email)
                .putExtra(LoginManager.EXTRA_NAME, name);
    }

    private static Intent googleAccount(String id, String email, String name) {
        return new Intent().putExtra(GoogleSignIn.EXTRA_ID, id).putExtra(GoogleSignIn.EXTRA_EMAIL, email)
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, name);
    }

    /** Checks the sign-up screen an unknown account is sent to, then registers that account as its sign-up would. */
    private static void checkSignUpScreenAndRegister(Intent signUp, String id, String email, String name) throws Exception {
        assertEquals(EditProfileActivity.class.getName(), signUp.getComponent().getClassName());
        // The id travels in the "fb_id" extra for Google accounts too, since both helpers check
        // the same key.
        assertEquals(id, signUp.getStringExtra("fb_id"));
        EditProfileActivity edit = launch(EditProfileActivity.class, signUp);
        assertEquals(name, ((TextView) edit.findViewById(R.id.firstname)).getText().toString());
        assertEquals(email, ((TextView) edit.findViewById(R.id.email)).getText().toString());
        // Registers the account the way its sign-up would, so that the next sign-in finds it. The
        // name is split on its one space, so "Lea Cruz" gives firstname "Lea" and lastname "Cruz";
        // a one-word name would throw at index 1.
        call("/client/fb_register", null, "firebase_id", signUp.getStringExtra("firebaseid"), "facebook_id", id,
                "fb_email", email, "firstname", name.split(" ")[0], "lastname", name.split(" ")[1]);
    }

    /** Checks MyPrefs after a known account signed in and returns the server's profile for the saved token. */
    private static JSONObject checkPrefsSaved(String id, String email, String name) throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        assertEquals(email, prefs.getString("email", null));
        assertEquals(name, prefs.getString("name", null));
        assertEquals(id, prefs.getString("id", null));
        // If no token was saved, "none" is sent, so the profile lookup fails rather than using a
        // stale value.
        JSONObject profile = call("/get_profile", prefs.getString("token", "none"));
        // id_user is saved as text, so the server's numeric client id is turned into a string
        // before comparing.
        assertEquals(String.valueOf(profile.getJSONObject("client_data").getInt("id")), prefs.getString("id_user", null));
        return profile;
    }

    @Test
    public void facebookSignInSendsAnUnknownAccountToSignUpAndAKnownOneToTheDashboard() throws Exception {
        // A nanoTime id is new on each run, so the first sign-in always meets an account the
        // server does not know yet.
        String id = String.valueOf(System.nanoTime()), email = "lea" + id + "@mail.example";
        MainActivity first = signInWith(R.id.fblogin_button, facebookAccount(id, email, "Lea Cruz"));
        checkSignUpScreenAndRegister(waitForNext(first), id, email, "Lea Cruz");

        // The same account signs in again, and is now known from the registration above.
        MainActivity again = signInWith(R.id.fblogin_button, facebookAccount(id, email, "Lea Cruz"));
        Intent dashboard = waitForNext(again);
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("Lea Cruz", dashboard.getStringExtra("name"));
        JSONObject profile = checkPrefsSaved(id, email, "Lea Cruz");
        assertEquals("Lea", profile.getJSONObject("data").getString("firstname"));
        assertEquals(String.valueOf(profile.getJSONObject("client_data").getInt("id")), dashboard.getStringExtra("id_user"));
    }

    @Test
    public void facebookSignInCancelledSaysSoAndStaysOnTheStartScreen() {
        MainActivity main = signInWith(R.id.fblogin_button, null);
        assertEquals("User cancelled it", dialogTitle());
        // The cancel path must not start any screen after showing the dialog.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void googleSignInSendsAnUnknownAccountToSignUpAndAKnownOneToTheDashboard() throws Exception {
        String id = String.valueOf(System.nanoTime()), email = "ramon" + id + "@gmail.example";
        MainActivity first = signInWith(R.id.google_button, googleAccount(id, email, "Ramon Diaz"));
        checkSignUpScreenAndRegister(waitForNext(first), id, email, "Ramon Diaz");

        MainActivity again = signInWith(R.id.google_button, googleAccount(id, email, "Ramon Diaz"));
        Intent dashboard = waitForNext(again);
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        JSONObject profile = checkPrefsSaved(id, email, "Ramon Diaz");
        assertEquals(email, profile.getJSONObject("data").getString("google_email"));
        assertEquals(String.valueOf(profile.getJSONObject("client_data").getInt("id")), dashboard.getStringExtra("id_user"));
    }
}
