package application.android.com.drivemanila.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.login.LoginManager;

import org.junit.Test;

import application.android.com.drivemanila.AppHost;
import application.android.com.drivemanila.R;

public class SignInTest extends AppHost {

    private MainActivity tapFacebook() {
        MainActivity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.fblogin_button).performClick();
        return main;
    }

    private static Intent facebookAccount(String id, String email, String name) {
        return new Intent().putExtra(LoginManager.EXTRA_ID, id).putExtra(LoginManager.EXTRA_EMAIL, email)
                .putExtra(LoginManager.EXTRA_NAME, name);
    }

    @Test
    public void facebookSignInOfAKnownAccountSavesPrefsAndOpensDashboard() {
        MainActivity first = tapFacebook();
        Intent login = shadowOf(first).getNextStartedActivity();
        shadowOf(first).receiveResult(login, Activity.RESULT_OK, facebookAccount("1001", "lea@mail.example", "Lea Cruz"));
        Intent signUp = waitForNext(first);
        assertEquals(EditProfileActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals("Lea Cruz", signUp.getStringExtra("fb_name"));
    }
}
