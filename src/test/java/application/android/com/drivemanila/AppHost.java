package application.android.com.drivemanila;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookSdk;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import application.android.com.drivemanila.activity.DashboardActivity;
import host.ApiServer;

/** The host's part in the job tests: the API replacement, a signed-up client, waiting for the network. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    protected static String api;

    @BeforeClass
    public static void startApi() {
        api = ApiServer.start();
        System.setProperty("drivemanila.api", api);
    }

    /** Runs the main looper until the condition holds, as the phone would while a request is out. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Runs the main looper for a second, so that any reply still under way arrives. */
    protected static void settle() {
        long start = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() > start + 1000);
    }

    /** The title of the dialog showing now, or null. */
    protected static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        return ((TextView) dialog.findViewById(R.id.title_text)).getText().toString();
    }

    protected static String waitForDialog() {
        waitFor(() -> dialogTitle() != null);
        return dialogTitle();
    }

    /** Waits for the activity to start another screen and returns its intent. */
    protected static Intent waitForNext(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps a date field and picks the date in the picker it opens, as the user does. */
    protected static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a time field and picks the time in the picker it opens. */
    protected static void pickTime(View field, int hour, int minute) {
        field.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dashboard's page (RentCar or Tours) of the given class. */
    protected static <T extends Fragment> T page(DashboardActivity dashboard, Class<T> kind) {
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) return kind.cast(f);
        }
        throw new AssertionError(kind + " not shown");
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Signs up a client on the server and signs it in as MainActivity does, saving MyPrefs; returns the token. */
    protected static String signIn(String firstname) throws Exception {
        String firebaseId = UUID.randomUUID().toString(), fbId = String.valueOf(System.nanoTime());
        String email = firstname.toLowerCase() + "@mail.example";
        call("/client/fb_register", null, "firebase_id", firebaseId, "facebook_id", fbId, "fb_email", email,
                "firstname", firstname, "lastname", "Santos", "middlename", "Reyes", "mobile_number", "09171234567",
                "birthday", "1990-01-31", "house_no", "12", "street", "Ayala", "barangay", "Bel-Air",
                "city_municipality", "Makati", "province", "Metro Manila", "country", "Philippines", "zip_code", "1209");
        JSONObject login = call("/client/fb_login", null, "firebase_id", firebaseId, "facebook_id", fbId, "fb_email", email);
        String token = login.getJSONObject("token").getString("access_token");
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication()); // as MainActivity does when the app starts
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("email", email).putString("name", firstname + " Santos").putString("id", fbId)
                .putString("id_user", String.valueOf(login.getInt("client_id"))).putString("token", token).commit();
        return token;
    }

    /** A request straight to the API replacement, as another phone or the back office would send it. */
    protected static JSONObject call(String path, String token, String... params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(api + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
