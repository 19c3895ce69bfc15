/*
 * Exercises the profile sign-up form that MainActivity opens for an unknown account. It fills the
 * fields from one ordered map and picks a birthday and a picture, either from the gallery after a
 * storage permission grant or from the camera. It then submits and checks the next screen, the
 * server's profile, and the local DRIVEUSER_TABLE row together with its list view. Other tests
 * point the registration URL at a local server that refuses, or submit empty or malformed input.
 * These check that error marks appear and that the server never gets an account.
 */
package application.android.com.drivemanila.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import application.android.com.drivemanila.AppController;
import application.android.com.drivemanila.AppHost;
import application.android.com.drivemanila.R;

public class SignUpTest extends AppHost {

    /**
     * JUnit builds a new instance for each test, so every test gets its own ids, and registrations
     * from different tests don't collide on the server.
     */
    private final String firebaseId = "firebase-" + System.nanoTime(), fbId = String.valueOf(System.nanoTime());

    /** The sign-up screen as MainActivity opens it for an unknown Facebook account. */
    private EditProfileActivity openSignUp() {
        return launch(EditProfileActivity.class, new Intent().putExtra("fb_name", "Lea").putExtra("fb_email", "lea@mail.example")
                .putExtra("fb_id", fbId).putExtra("firebaseid", firebaseId));
    }

    /** What the user types, by field; the first name and email come prefilled. Birthday and picture are picked. */
    private static Map<Integer, String> typed() {
        // A LinkedHashMap keeps insertion order, which a later test relies on to pair each value
        // with its view in the saved-profile grid.
        Map<Integer, String> form = new LinkedHashMap<>();
        form.put(R.id.lastname, "Cruz");
        form.put(R.id.middlename, "Reyes");
        form.put(R.id.mobile_number, "09171234567");
        form.put(R.id.fb_url, "fb.example/lea");
        form.put(R.id.houseno, "12");
        form.put(R.id.street, "Ayala");
        form.put(R.id.subdivision, "Bel-Air Village");
        form.put(R.id.barangay, "Bel-Air");
        form.put(R.id.district, "District 1");
        form.put(R.id.city, "Makati");
        form.put(R.id.province, "Metro Manila");
        form.put(R.id.country, "Philippines");
        form.put(R.id.zip, "1209");
        form.put(R.id.ref_code, "MARA0001");
        return form;
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static String error(Activity screen, int field) {
        CharSequence error = ((EditText) screen.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    /** Fills the form, picks 7 March 1990 and a 6x4 gallery picture, submits and returns the next screen's intent. */
    private Intent signUp(EditProfileActivity edit) throws Exception {
        return signUp(edit, false);
    }

    private Intent signUp(EditProfileActivity edit, boolean camera) throws Exception {
        for (Map.Entry<Integer, String> field : typed().entrySet()) type(edit, field.getKey(), field.getValue());
        // The month is zero-based, so 1990, 2, 7 is the seventh of March, stored and sent as
        // "1990-03-07".
        pickDate(edit.findViewById(R.id.bday), 1990, 2, 7);
        if (camera) {
            edit.findViewById(R.id.profile_pic).performClick();
            // Item 1 of the picture dialog is the camera; the next line checks this through the
            // capture action.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            Intent capture = shadowOf(edit).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            // The camera returns its picture as a 3x5 bitmap in the "data" extra, and a later test
            // reads those dimensions back from the database.
            shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888)));
        } else {
            pickFromGallery(edit, Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888), null);
        }
        edit.findViewById(R.id.submit).performClick();
        return waitForNext(edit);
    }

    /** The user picks "from gallery", allows storage access, and the gallery hands back the photo (null: a MediaStore image). */
    private static void pickFromGallery(EditProfileActivity edit, Bitmap picture, Uri photo) throws Exception {
        edit.findViewById(R.id.profile_pic).performClick();
        // Item 0 is the gallery choice, which first asks for storage permission.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent ask = shadowOf(edit).getNextStartedActivity();
        String[] asked = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // The requested permission names are echoed back with a granted result, as the system
        // would reply, so that the activity goes on to start the gallery pick.
        shadowOf(edit).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        ContentValues entry = new ContentValues();
        entry.put(MediaStore.Images.Media.DISPLAY_NAME, "lea.png");
        entry.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // With no Uri given, a real MediaStore row is inserted, so the picture has a media entry;
        // a given Uri stands for an app that offers no file path.
        if (photo == null) photo = edit.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entry);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG keeps the exact pixel size, so a 6x4 picture still decodes as 6x4 when read back.
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The gallery's bytes for that entry (the media provider's own file opening needs java.io opened to Robolectric).
        shadowOf(edit.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
    }

    @Test
    public void aValidSignUpRegistersOnTheServerStoresTheProfileAndOpensTheDashboard() throws Exception {
        EditProfileActivity edit = openSignUp();
        Intent next = signUp(edit);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(fbId, next.getStringExtra("fb_id"));

        // Logging in with the ids the form sent proves that the server now holds the account, and
        // its token is then used to read the stored profile.
        JSONObject login = call("/client/fb_login", null, "firebase_id", firebaseId, "facebook_id", fbId, "fb_email", "lea@mail.example");
        JSONObject profile = call("/get_profile", login.getJSONObject("token").getString("access_token"));
        JSONObject data = profile.getJSONObject("data"), addr = profile.getJSONObject("addr");
        assertEquals("Lea", data.getString("firstname"));
        assertEquals("Cruz", data.getString("lastname"));
        assertEquals("1990-03-07", data.getString("birthday"));
        assertEquals("lea@mail.example", data.getString("fb_email"));
        assertEquals("09171234567", data.getString("mobile_number"));
        assertEquals("Makati", addr.getString("city"));
        assertEquals("1209", addr.getString("zip_code"));

        try (Cursor row = EditProfileActivity.mDatabaseHelper.getReadableDatabase()
                .rawQuery("SELECT firstname, bday, email, img FROM DRIVEUSER_TABLE WHERE email = ?", new String[]{"lea@mail.example"})) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("Lea", row.getString(0));
            assertEquals("1990-03-07", row.getString(1));
            // Column 3 is img; a non-empty blob shows that the picked picture was saved with the
            // row.
            assertTrue(row.getBlob(3).length > 0);
        }
    }

    @Test
    public void savedProfilesShowEachFieldOfTheSignUpInItsOwnView() throws Exception {
        signUp(openSignUp());
        UserList list = launch(UserList.class, new Intent());
        GridView grid = list.findViewById(R.id.gridView);
        // Exactly one item is expected, so the grid must show only the profile this test saved.
        assertEquals(1, grid.getAdapter().getCount());
        View item = grid.getChildAt(0);

        Map<Integer, String> shown = new LinkedHashMap<>();
        shown.put(R.id.FirstName, "Lea");
        shown.put(R.id.Email, "lea@mail.example");
        shown.put(R.id.Bday, "1990-03-07");
        int[] views = {R.id.LastName, R.id.MiddleName, R.id.Mobile, R.id.FBURL, R.id.Houseno, R.id.Street, R.id.Subdivision,
                R.id.Brgy, R.id.District, R.id.City, R.id.Province, R.id.Country, R.id.Zipcode, R.id.Refcode};
        int i = 0;
        // The views array follows the same order as typed(), so lastname maps to LastName, and so
        // on down to ref_code and Refcode.
        for (String value : typed().values()) shown.put(views[i++], value);
        for (Map.Entry<Integer, String> view : shown.entrySet()) {
            assertEquals(view.getValue(), ((TextView) item.findViewById(view.getKey())).getText().toString());
        }
        Bitmap picture = ((BitmapDrawable) ((ImageView) item.findViewById(R.id.image)).getDrawable()).getBitmap();
        assertEquals(6, picture.getWidth());
        assertEquals(4, picture.getHeight());
    }

    @Test
    public void aCameraPictureIsStoredWithTheProfile() throws Exception {
        assertEquals(DashboardActivity.class.getName(), signUp(openSignUp(), true).getComponent().getClassName());
        try (Cursor row = EditProfileActivity.mDatabaseHelper.getData("SELECT img FROM DRIVEUSER_TABLE")) {
            // The last row is the one this test just saved.
            row.moveToLast();
            Bitmap picture = BitmapFactory.decodeByteArray(row.getBlob(0), 0, row.getBlob(0).length);
            assertEquals(3, picture.getWidth());
            assertEquals(5, picture.getHeight());
        }
    }

    @Test
    public void aPictureFromAnAppWithoutAFilePathIsShown() throws Exception {
        EditProfileActivity edit = openSignUp();
        pickFromGallery(edit, Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888), Uri.parse("content://photos.example/picture/7"));
        // The form's preview must show the 2-pixel-wide picture even though the content Uri has no
        // file behind it.
        assertEquals(2, ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.img)).getDrawable()).getBitmap().getWidth());
    }

    /** A server that refuses the sign-up (an account that exists) in a JSON error object. */
    @Test
    public void aRefusedSignUpStaysOnTheForm() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", ex -> {
            byte[] body = "{\"error\":\"Account Already Exists\",\"msg\":\"Registration Failed\"}".getBytes(StandardCharsets.UTF_8);
            // The refusal comes back with status 200, so the app has to read the error field in
            // the body instead of relying on the HTTP status.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        refusing.start();
        // REGISTRATION is static and shared, so it is saved here and restored in finally;
        // otherwise later tests would post to this stopped server.
        String registration = AppController.REGISTRATION;
        AppController.REGISTRATION = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/api/client/fb_register";
        try {
            EditProfileActivity edit = openSignUp();
            // A one-element array lets the listener lambda set a flag, since captured locals must
            // be effectively final.
            boolean[] answered = {false};
            // The flag flips once the request queue reports a finished request, which tells the
            // test that the refusal has been handled.
            AppController.getRequestQueue(edit).addRequestFinishedListener(request -> answered[0] = true);
            for (Map.Entry<Integer, String> field : typed().entrySet()) type(edit, field.getKey(), field.getValue());
            pickDate(edit.findViewById(R.id.bday), 1990, 2, 7);
            edit.findViewById(R.id.submit).performClick();
            waitFor(() -> answered[0]);
            assertNull(shadowOf(edit).getNextStartedActivity());
        } finally {
            AppController.REGISTRATION = registration;
            refusing.stop(0);
        }
    }

    @Test
    public void anEmptyFormMarksEveryRequiredFieldAndSendsNothing() throws Exception {
        // Without the fb_name and fb_email extras, first name and email start empty, so every
        // required field is blank.
        EditProfileActivity edit = launch(EditProfileActivity.class, new Intent().putExtra("fb_id", fbId).putExtra("firebaseid", firebaseId));
        edit.findViewById(R.id.submit).performClick();
        int[] required = {R.id.firstname, R.id.lastname, R.id.mobile_number, R.id.bday, R.id.email, R.id.houseno, R.id.street,
                R.id.barangay, R.id.city, R.id.province, R.id.country, R.id.zip};
        for (int field : required) assertEquals("This field is required", error(edit, field));
        for (int field : new int[]{R.id.middlename, R.id.fb_url, R.id.subdivision, R.id.district, R.id.ref_code}) {
            assertNull(error(edit, field));
        }
        waitFor(() -> true);
        assertNull(shadowOf(edit).getNextStartedActivity());
        // The server still knows no account for this firebase id, so the invalid form sent
        // nothing.
        assertEquals("Account Does Not Exist", call("/client/fb_login", null, "firebase_id", firebaseId).getString("error"));
    }

    @Test
    public void badPhoneEmailAndZipAreMarkedAndGoodOnesClearTheMark() throws Exception {
        EditProfileActivity edit = openSignUp();
        // The first entry of each row is a label used in failure messages, which is why the inner
        // loop starts at index 1.
        String[][] cases = {
                {"mobile", "12345", "0917123456", "091712345678", "08171234567", "+63917123456", "0917-123-4567"},
                {"email", "lea", "lea@", "lea@mail", "@mail.example", "lea mail@mail.example"},
                {"zip", "120", "12090", "12a9"}};
        int[] fields = {R.id.mobile_number, R.id.email, R.id.zip};
        String[] messages = {"Enter a mobile number like 09171234567", "Enter a valid email address", "Enter a 4-digit ZIP code"};
        // " 09171234567 " must clear the mark, so surrounding spaces are accepted; "+639171234567"
        // shows that the +63 form is valid as well.
        String[][] good = {{"09171234567", "+639171234567", " 09171234567 "}, {"lea@mail.example", "lea.cruz@sub.mail.ph"}, {"1209", "0400"}};
        for (int f = 0; f < fields.length; f++) {
            for (int v = 1; v < cases[f].length; v++) {
                type(edit, fields[f], cases[f][v]);
                // Submitting runs validation each time. Since other required fields stay empty, no
                // request is ever sent; only the mark on this one field is checked.
                edit.findViewById(R.id.submit).performClick();
                assertEquals(cases[f][0] + " " + cases[f][v], messages[f], error(edit, fields[f]));
            }
            for (String value : good[f]) {
                type(edit, fields[f], value);
                edit.findViewById(R.id.submit).performClick();
                assertNull(cases[f][0] + " " + value, error(edit, fields[f]));
            }
        }
        waitFor(() -> true);
        assertNull(shadowOf(edit).getNextStartedActivity());
        // After all those submits, the server still has no account for this firebase id.
        assertEquals("Account Does Not Exist", call("/client/fb_login", null, "firebase_id", firebaseId).getString("error"));
    }
}
