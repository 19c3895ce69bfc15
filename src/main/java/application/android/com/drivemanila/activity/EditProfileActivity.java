/*
 * Collects a user's profile on one form, registers it with the server, and on success saves a
 * local copy and opens the dashboard. onCreate wires the views, opens the local SQLite table and
 * sets listeners for the picture button, the birthday field and submit. Choosing a picture goes
 * through a permission request for the gallery or straight to the camera, and the result lands in
 * img through onActivityResult. On submit, the field values and img, encoded as Base64 PNG, are
 * posted as form parameters. When the reply is accepted, the same values are inserted into
 * DRIVEUSER_TABLE before DashboardActivity starts.
 */
package application.android.com.drivemanila.activity;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import application.android.com.drivemanila.AppController;
import application.android.com.drivemanila.DatabaseHelper;
import application.android.com.drivemanila.R;
import application.android.com.drivemanila.Validation;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit-profile screen. It prefills name and email from intent extras, collects address and contact
 * fields plus an optional picture, and posts them to AppController.REGISTRATION. A JSON response
 * without an "error" key opens DashboardActivity.
 */
public class EditProfileActivity extends AppCompatActivity {

    /**
     * Filled by init() from the layout; every listener in onCreate reads these, so init() must run
     * before any of them is used. bday is filled only through the date picker, never typed
     * directly.
     */
    private EditText firstname, lastname, middlename, mobile_number, bday, fb_url, email, houseno, street, subdivision, brgy, district, city, province, country, zip, ref_code;
    private static final String TAG = "TAG";
    private Button submit, profile_pic;
    private ImageView doc1, doc2, doc3, doc4;
    private ImageView img;
    private Button doc1b, doc2b, doc3b, doc4b;
    private Button view;
    /**
     * Serves as both the permission request code and the gallery activity request code, so
     * onRequestPermissionsResult and onActivityResult both test against it.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    /**
     * Request code for the camera capture intent; onActivityResult matches it to read the returned
     * thumbnail.
     */
    private static int CAMERA = 2;
    private static int REQUEST_CODE_DOC = 3;
    private static int PDF = 4;
    Uri imageUri;
    /**
     * Static and created again on each onCreate; the Volley success listener uses it to insert the
     * row after the server accepts the registration.
     */
    public static DatabaseHelper mDatabaseHelper;
    /**
     * Holds the chosen birthday. It starts at the current date and time, so the first date picker
     * opens on today's date, and later pickers open on the last date chosen.
     */
    final Calendar myCalendar = Calendar.getInstance();
    int profile = 0;
    AppController appcontroller;
    @Override
    protected void onCreate(Bundle savedInstanceState) {



        // Replaces the plain title with a centered custom header that reads EDIT PROFILE and shows
        // the up button, which onOptionsItemSelected handles.
        ActionBar actionbar = getSupportActionBar();
        View header = getLayoutInflater().inflate(R.layout.actionbar, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(WRAP_CONTENT, MATCH_PARENT, Gravity.CENTER);
        TextView pageName = (TextView) header.findViewById(R.id.actionbar_textview);
        pageName.setText("EDIT PROFILE");
        actionbar.setCustomView(header, params);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setIcon(R.color.white);
        actionbar.setHomeButtonEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        // Must follow setContentView, since findViewById only finds views in the inflated layout.
        init();

        // Opens or creates User_DB.sqlite at schema version 1. IF NOT EXISTS lets the create
        // statement run on every visit without failing once the table exists.
        mDatabaseHelper = new DatabaseHelper(this, "User_DB.sqlite", null, 1);
        //create table
        mDatabaseHelper.queryData("CREATE TABLE IF NOT EXISTS DRIVEUSER_TABLE(Id INTEGER PRIMARY KEY AUTOINCREMENT, firstname VARCHAR, lastname VARCHAR, middlename VARCHAR, mobile_number VARCHAR, bday VARCHAR, fb_url VARCHAR, email VARCHAR, house VARCHAR, street VARCHAR, subdivision VARCHAR," +
                "brgy VARCHAR, district VARCHAR, city VARCHAR, province VARCHAR, country VARCHAR," +
                "zip VARCHAR, ref_code VARCHAR," +
                "img BLOB)");

        // Prefill values come from the launching intent; any of them may be absent, and the
        // matching field is then left without text from the intent.
        final String fb_name = getIntent().getStringExtra("fb_name");
        final String fb_email = getIntent().getStringExtra("fb_email");
        // Kept final so the response listener can forward it to the dashboard.
        final String fb_id = getIntent().getStringExtra("fb_id");
        firstname.setText(fb_name);
        email.setText(fb_email);
        // Offers two picture sources in a dialog; the option index chosen selects the path in the
        // switch below.
        profile_pic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AlertDialog.Builder b = new AlertDialog.Builder(EditProfileActivity.this);
                b.setTitle("Select Action");
                CharSequence[] options = {"Select photo from gallery", "Capture photo from camera"};
                b.setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // The gallery is not opened here. The permission result arrives in
                                // onRequestPermissionsResult, which opens the picker only if
                                // permission was granted.
                                ActivityCompat.requestPermissions(EditProfileActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, RESULT_LOAD_IMAGE);
                                break;
                            case 1:
                                // No output URI is given, so the camera app returns only a small
                                // thumbnail bitmap in the result extras under "data".
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(intent, CAMERA);
                                break;
                        }
                    }
                });

                b.show();
            }

        });
        // Receives the picked date. monthOfYear is zero-based, like Calendar.MONTH, so it is
        // stored unchanged, and updateLabel then writes the formatted date into bday.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        bday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeds the picker with the fields of myCalendar, so it reopens on the previously
                // chosen date.
                new DatePickerDialog(EditProfileActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each Validation call runs and is stored before the combined test below, so every
                // field is checked even when an earlier one fails.
                final RequestQueue queue = AppController.getRequestQueue(getApplicationContext());
                final Boolean valid_firstname = Validation.isRequired(firstname, true);
                final Boolean valid_lastname = Validation.isRequired(lastname, true);
                final Boolean valid_phone = Validation.isPhoneNumber(mobile_number, true);
                final Boolean valid_bday = Validation.isRequired(bday, true);
                final Boolean valid_email = Validation.isEmailAddress(email, true);
                final Boolean valid_house = Validation.isRequired(houseno, true);
                final Boolean valid_st = Validation.isRequired(street, true);
                final Boolean  valid_brgy = Validation.isRequired(brgy, true);
                final Boolean  is_city_valid = Validation.isRequired(city, true);
                final Boolean  is_province_valid = Validation.isRequired(province, true);
                final Boolean  is_country_valid = Validation.isRequired(country, true);
                final Boolean  is_zip_valid = Validation.isZip(zip, true);



                // Field values are copied into final locals at click time; the anonymous request
                // and its listener read these copies later, on a different callback.
                final String j_firstname = firstname.getText().toString();
                final String j_lastname = lastname.getText().toString();
                final String j_middlename = middlename.getText().toString();
                final String j_mobile = mobile_number.getText().toString();
                final String j_bday = bday.getText().toString();
                final String j_email = email.getText().toString();
                final String j_url = fb_url.getText().toString();
                final String j_houseno = houseno.getText().toString();
                final String j_street = street.getText().toString();
                final String j_subdivision = subdivision.getText().toString();
                final String j_brgy = brgy.getText().toString();
                final String j_district = district.getText().toString();
                final String j_city = city.getText().toString();
                final String j_province = province.getText().toString();
                final String j_country = country.getText().toString();
                final String j_zip = zip.getText().toString();
                final String j_refcode = ref_code.getText().toString();
                // Both ids are read from the launching intent and can be null if the caller did
                // not supply them.
                final String j_fbid = getIntent().getStringExtra("fb_id");
                final String j_firebaseid = getIntent().getStringExtra("firebaseid");
                final String IMAG;
                // An ImageView with no drawable means no picture was chosen, so an empty string is
                // sent and stored instead of encoded bytes.
                if(img.getDrawable() == null) {
                    Log.d(TAG, "No profile picture uploaded.");
                    IMAG = "";
                }else{
                    IMAG = imageViewToBase64(img);
                }
                Log.d(TAG, "IMAG:"+IMAG);

                Log.d(TAG, "Firstname:" + j_firstname);
                Log.d(TAG, "Lastname:" + j_lastname);
                Log.d(TAG, "Email:" + j_email);
                Log.d(TAG, "FB ID:" + j_fbid);


                // The request is built only when all twelve checks pass; middlename, fb_url,
                // subdivision, district and ref_code are optional. If any check fails, the click
                // does nothing more here.
                if (valid_firstname && valid_lastname && valid_phone && valid_bday && valid_email && valid_house && valid_st && valid_brgy &&  is_city_valid &&
                        is_province_valid && is_country_valid && is_zip_valid ) {

                    String url = AppController.REGISTRATION;
                    // A form POST whose reply is handled as text; Volley delivers both callbacks
                    // on the main thread, so views and intents can be used directly.
                    StringRequest registration = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Token Response: ", "" + response.toString());
                            try {

                                JSONObject obj = new JSONObject(response);

                                // A rejected registration, such as a duplicate account, answers
                                // with an "error" key; only a reply without one stores the
                                // profile and opens the dashboard.
                                if (!obj.has("error")) {
                                    // Stores the same values locally, with the picture decoded
                                    // back from Base64 into raw PNG bytes for the BLOB column. A
                                    // picture that was never chosen is stored from the empty
                                    // string.
                                    mDatabaseHelper.insertData(j_firstname, j_lastname, j_middlename, j_mobile, j_bday, j_url, j_email, j_houseno, j_street,
                                            j_subdivision, j_brgy, j_district, j_city, j_province, j_country, j_zip, j_refcode, Base64.decode(IMAG, Base64.NO_WRAP));
                                    Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                                    // The Facebook id from the launching intent is passed on so
                                    // the dashboard receives the same identity.
                                    intent.putExtra("fb_id", fb_id);
                                    startActivity(intent);
                                    // Removes this screen from the back stack, so Back from the
                                    // dashboard does not return to the form.
                                    finish();
                                }
                                // On success this runs after finish(). A response without "msg"
                                // throws here, and the exception is only logged.
                                Log.d(TAG, "MESSAGE:" + obj.getString("msg"));
                            } catch (JSONException e) {
                                // A reply that is not valid JSON is only logged; the user stays on
                                // the form with no message.
                                e.printStackTrace();
                            }


                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and HTTP failures are only logged; the form stays as it was
                            // and can be submitted again.
                            Log.d(TAG, "Error: "+error);
                            if (error != null && error.networkResponse != null) {
                                Log.d(TAG,"Status code: " + String.valueOf(error.networkResponse.statusCode));
                                try {
                                    // When the server answered with an error status, its body is
                                    // logged as UTF-8 text to show the server's reason.
                                    Log.d(TAG,"Body: " + new String(error.networkResponse.data,"UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }) {

                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> map = new HashMap<String, String>();

                            map.put("firstname", j_firstname);
                            map.put("lastname", j_lastname);
                            map.put("middlename", j_middlename);
                            map.put("mobile_number", j_mobile);
                            map.put("birthday", j_bday);
                            map.put("facebook_url", j_url);
                            map.put("fb_email", j_email);
                            map.put("facebook_id", j_fbid);
                            map.put("firebase_id",j_firebaseid);
                            map.put("house_no", j_houseno);
                            map.put("street", j_street);
                            map.put("subdivision", j_subdivision);
                            map.put("barangay", j_brgy);
                            map.put("city_municipality", j_city);
                            map.put("province", j_province);
                            map.put("country", j_country);
                            map.put("zip_code", j_zip);
                            map.put("referral_code_on_signup", j_refcode);
                            map.put("profile_picture", IMAG);
                            // Always "png", matching the format imageViewToBase64 compresses to.
                            map.put("profile_picture_type", "png");


                            return map;
                        }
                    };


                    // Queuing starts the request asynchronously; the result comes back only
                    // through the two listeners above.
                    queue.add(registration);
                }

            }
        });
    }

    /**
     * Returns the image as a Base64 string of PNG bytes. The drawable must be
     * a BitmapDrawable, or the cast throws. PNG is lossless, so the quality argument 100 has no
     * effect. NO_WRAP keeps the string on one line for the form field.
     */
    public static String imageViewToBase64(ImageView image) {
        // Uses the bitmap behind the drawable currently shown, so the encoded size follows that
        // bitmap, such as a small camera thumbnail or a full decoded gallery image.
        Bitmap bitmap = ((BitmapDrawable)image.getDrawable()).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        String encodedImage = Base64.encodeToString(byteArray,Base64.NO_WRAP);
        return encodedImage;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles only the gallery storage request; any other code goes to the superclass below.
        if (requestCode == RESULT_LOAD_IMAGE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // With permission granted, the system picker is opened for any image type, and its
                // result returns to onActivityResult under the same code.
                Intent in = new Intent(Intent.ACTION_PICK);
                in.setType("image/*");
                startActivityForResult(in, RESULT_LOAD_IMAGE);

            } else {
                // Denial shows a dialog whose confirm button leaves this screen, as Back would.
                SweetAlertDialog error_dialog = new SweetAlertDialog(this);
                error_dialog.setTitleText("You don't have permission to access file location!")
                        .setConfirmText("Ok")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            public void onClick(SweetAlertDialog sDialog) {

                                // Calls the superclass Back handling directly, leaving the
                                // activity.
                                EditProfileActivity.super.onBackPressed();
                            }

                        })
                        .show();
                // The confirm button is looked up after show(), once the dialog's views exist, and
                // recolored to the app's color.
                Button btn = (Button) error_dialog.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(EditProfileActivity.this, R.color.bottomline));

            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //request code for gallery
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImageURI = data.getData();
            Log.d(TAG,"URI:"+selectedImageURI);
            // The file path is used only for logging. It is null when the provider gives none.
            String filePath = getPath(data.getData());
            Log.d(TAG, "FILE PATH:" + filePath);
            Log.d(TAG, "FILE:" + (filePath == null ? null : new File(filePath)));
            // Clearing first forces the ImageView to reload even when the same URI is picked
            // twice.
            img.setImageURI(null);
            img.setImageURI(selectedImageURI);
            // Fixes the preview at 150 by 150 pixels, not density-independent units, so it looks
            // smaller on denser screens.
            img.getLayoutParams().height = 150;
            img.getLayoutParams().width = 150;

            Bitmap bitmap;
            try {
                // Decoding the stream leaves a BitmapDrawable in img, which imageViewToBase64
                // requires. If the stream cannot be opened, the URI-loaded drawable stays. If
                // decoding returns null, the image is cleared and submit sends an empty picture.
                InputStream stream = getContentResolver().openInputStream(selectedImageURI);
                bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
                img.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == CAMERA && resultCode == RESULT_OK && null != data) {
            // The thumbnail replaces any earlier picture; the toast only reports that it is shown
            // in img.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            img.setImageBitmap(bitmap);
            Toast.makeText(this, "Image Saved!", Toast.LENGTH_SHORT).show();


        }
        // Passes every result to the superclass, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the MediaStore DATA column from the first row of the query on the URI, or returns null
     * when the provider gives no cursor or no such column.
     */
    public String getPath(Uri uri) {
        // Asks only for the DATA column, which holds a file path for providers that expose one.
        String[] projection = {MediaStore.Images.Media.DATA};
        // The cursor comes from managedQuery, so the activity manages its lifetime and it is not
        // closed here.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
            return null;
        }
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Writes myCalendar into bday as year-month-day; for example, 5 March 1990 becomes 1990-03-05.
     * Locale.US keeps the digits ASCII on any device language.
     */
    private void updateLabel() {

        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        bday.setText(sdf.format(myCalendar.getTime()));

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up opens MainActivity as a new activity without finishing this one, so this
                // screen stays beneath it on the back stack.
                startActivity(new Intent(this, MainActivity.class));
                break;
            default:
                break;
        }

        // Every item is reported as handled, including the ones the switch ignores.
        return true;
    }
    /**
     * Binds each field to its layout view; brgy is bound to the barangay view, the key also used
     * when posting.
     */
    private void init(){
        firstname = (EditText) findViewById(R.id.firstname);
        lastname = (EditText) findViewById(R.id.lastname);
        middlename = (EditText) findViewById(R.id.middlename);
        mobile_number = (EditText) findViewById(R.id.mobile_number);
        bday = (EditText) findViewById(R.id.bday);
        fb_url = (EditText) findViewById(R.id.fb_url);
        email = (EditText) findViewById(R.id.email);
        houseno = (EditText) findViewById(R.id.houseno);
        street = (EditText) findViewById(R.id.street);
        subdivision = (EditText) findViewById(R.id.subdivision);
        brgy = (EditText) findViewById(R.id.barangay);
        district = (EditText) findViewById(R.id.district);
        city = (EditText) findViewById(R.id.city);
        province = (EditText) findViewById(R.id.province);
        country = (EditText) findViewById(R.id.country);
        zip = (EditText) findViewById(R.id.zip);
        ref_code = (EditText) findViewById(R.id.ref_code);
        submit = (Button) findViewById(R.id.submit);
        profile_pic = (Button) findViewById(R.id.profile_pic);
        img = (ImageView) findViewById(R.id.img);
    }

}
