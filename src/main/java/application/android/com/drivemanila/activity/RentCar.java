/*
 * Builds the car rental booking form: a delivery address from a map screen, up to three trip
 * destinations from a multi-choice dialog, start and end dates and times from pickers, and vehicle
 * capacity, classification and transmission from spinners. All picker callbacks write into one
 * shared Calendar and then copy its date, or the picked time, into the matching field as text.
 * Tapping the destination field also starts a request for the destination list, with a retry count
 * kept in a field. On booking, the handler checks the fields, turns spinner labels into short
 * codes, reads user data from the activity intent and the "MyPrefs" preferences, and sends it all
 * as extras to FindMatchActivity.
 */
package application.android.com.drivemanila.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import application.android.com.drivemanila.AppController;
import application.android.com.drivemanila.R;
import application.android.com.drivemanila.Validation;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All listeners are wired in onCreateView; onOkay, updateLabel, updateTime and AddProvinces are
 * helpers called from those listeners.
 */
public class RentCar extends Fragment {

    EditText del_address, trip_dest, start, end, start_time, end_time;
    CheckBox with_driver;
    Button book;
    Spinner pet, capacity, classification, transmission;

    /**
     * trans_id is set by the booking handler and keeps its value from an earlier tap when the
     * transmission label matches none of the known options.
     */
    String trans_id, id, pet_id;

    private static final String TAG = "TAG";
    private View view;
    private ListView lv;
    public static List<String> MY_PUBLIC_LIST = null;
    private String[] provinces;
    private String[] resultArr;
    AppController appcontroller;
    /** Retries of the destinations request since the last tap on the destination field. */
    private int provinceRetries;

    /**
     * Shared by all four pickers, so each picker opens at the last date or time picked in any of
     * them, and start and end labels are text snapshots taken when each was set.
     */
    final Calendar myCalendar = Calendar.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.rent_car, container, false);
        del_address = (EditText) view.findViewById(R.id.del_address);
        trip_dest = (EditText) view.findViewById(R.id.trip_dest);
        start = (EditText) view.findViewById(R.id.start);
        end = (EditText) view.findViewById(R.id.end);
        start_time = (EditText) view.findViewById(R.id.start_time);
        end_time = (EditText) view.findViewById(R.id.end_time);
        book = (Button) view.findViewById(R.id.book);
        capacity = (Spinner) view.findViewById(R.id.capacity);
        classification = (Spinner) view.findViewById(R.id.classification);
        transmission = (Spinner) view.findViewById(R.id.transmission);
        with_driver = (CheckBox) view.findViewById(R.id.driver);

        SharedPreferences sharedPref = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String email = sharedPref.getString("email", null);

        final String[] items = getResources().getStringArray(R.array.region_list);
        // This list outlives a single dialog. It is cleared each time the dialog opens, since the
        // dialog starts with no item checked, and again in onOkay.
        final ArrayList mSelectedItems = new ArrayList();

        // del_address is filled only from the hosting activity's "search_location" extra below,
        // read when this view is created.
        del_address.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent intent = new Intent(getActivity(), MapsActivity.class);
                startActivity(intent);
            }
        });

        // Extras come from the hosting activity's intent, not from fragment arguments.
        Bundle extras = getActivity().getIntent().getExtras();

        if (extras != null) {
            String value = (String) extras.get("search_location");
            del_address.setText(value);
        }

        // Each tap resets the field and the selection, restarts the retry count, starts a
        // destinations request and builds a fresh dialog whose items come from R.array.region_list
        // with none checked.
        trip_dest.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // A single space rather than empty text: if the dialog is cancelled, booking
                // splits this into one piece and sends empty destinations.
                trip_dest.setText(" ");
                mSelectedItems.clear();

                // Reset before AddProvinces so that each tap gets its own allowance of retries.
                provinceRetries = 0;
                AddProvinces();

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Set the dialog title
                builder.setTitle("Choose trip destination:")
                        // Specify the list array, the items to be selected by default (null for none),
                        // and the listener through which to receive callbacks when items are selected
                        .setMultiChoiceItems(R.array.region_list, null,
                                new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which,
                                                        boolean isChecked) {
                                        // which is the index of the item in region_list, and the
                                        // list keeps indexes in the order they were checked;
                                        // removal uses Integer.valueOf so the value is removed,
                                        // not the element at that position, e.g. unchecking item 0
                                        // in [3, 0] leaves [3].
                                        if (isChecked) {
                                            // If the user checked the item, add it to the selected items
                                            mSelectedItems.add(which);
                                        } else if (mSelectedItems.contains(which)) {
                                            // Else, if the item is already in the array, remove it
                                            mSelectedItems.remove(Integer.valueOf(which));
                                        }
                                    }
                                })
                        // Set the action buttons
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                // onOkay checks the count and writes the field text, and it clears
                                // the list in either case.
                                onOkay(mSelectedItems);

                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int id){
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });



        // Start date callback; monthOfYear is 0-based in both DatePicker and Calendar, so it is
        // stored unchanged.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel(start);
            }

        };

        // Stores the hour (0 to 23) and minute in the shared calendar, while the field text is
        // built from the callback arguments.
        final TimePickerDialog.OnTimeSetListener time = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay,
                                  int minute) {
                myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                myCalendar.set(Calendar.MINUTE, minute);
                updateTime(start_time, hourOfDay, minute);
            }

        };

        start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens at the shared calendar's date: today at first, later whatever date was
                // last picked for start or end.
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        start_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // false asks for a 12-hour dialog, but updateTime always writes the chosen time as
                // 24-hour text.
                new TimePickerDialog(getActivity(), time,
                        myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE),
                        false).show();
            }
        });





        // Same as the start date callback but writes to end; since the calendar is shared, this
        // also moves the date the start picker opens with next.
        final DatePickerDialog.OnDateSetListener date1 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Overwrites only the end field; the start field keeps the text it was given
                // earlier.
                updateLabel(end);
            }

        };

        final TimePickerDialog.OnTimeSetListener time1 = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay,
                                  int minute) {
                myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                myCalendar.set(Calendar.MINUTE, minute);
                // Like the start time callback, but the text goes to end_time.
                updateTime(end_time, hourOfDay, minute);
            }

        };

        end.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), date1, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        end_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new TimePickerDialog(getActivity(), time1,
                        myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE),
                        false).show();
            }
        });

        // Rebuilds the classification choices on every capacity selection, each list starting with
        // the placeholder "Classification"; e.g. "5 seater" gives Classification, Sedan, Pickup,
        // Crossover.
        capacity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                ArrayList<String> nill = new ArrayList<String>();
                ArrayList<String> two = new ArrayList<String>();
                ArrayList<String> four = new ArrayList<String>();
                ArrayList<String> five = new ArrayList<String>();
                ArrayList<String> seven = new ArrayList<String>();
                ArrayList<String> twelve = new ArrayList<String>();
                ArrayList<String> fifteen = new ArrayList<String>();
                ArrayList<String> eighteen = new ArrayList<String>();

                nill.add("Classification");
                two.add("Classification");two.add("Motorcycle");
                four.add("Classification");four.add("Hatchback");
                five.add("Classification");five.add("Sedan");five.add("Pickup");five.add("Crossover");
                seven.add("Classification");seven.add("MPV");seven.add("AUV");seven.add("SUV");
                twelve.add("Classification");twelve.add("Van");
                fifteen.add("Classification");fifteen.add("Van");
                eighteen.add("Classification");eighteen.add("Van");

                String cap = parent.getItemAtPosition(position).toString();
                // Switches on the displayed text, so these labels must match the capacity
                // spinner's entries exactly; a label with no case leaves the previous adapter in
                // place.
                switch (cap){
                    case "Capacity":
                        classification.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, nill));
                        break;
                    case "2 seater":
                        classification.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, two));
                        break;
                    case "4 seater":
                        classification.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, four));
                        break;
                    case "5 seater":
                        classification.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, five));
                        break;
                    case "7 seater":
                        classification.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, seven));
                        break;
                    case "12 seater":
                        classification.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, twelve));
                        break;
                    case "15 seater":
                        classification.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, fifteen));
                        break;
                    case "18 seater":
                        classification.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, eighteen));
                        break;
                }

                // Shown after any capacity selection, including the "Capacity" placeholder.
                classification.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        classification.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Validates the form, maps labels to codes and, only when everything is filled, opens
        // FindMatchActivity.
        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each check is its own statement, so all five run even when an earlier one fails;
                // the results are combined only in the final check.
                Boolean d_a = Validation.isRequired(del_address, true);
                Boolean s = Validation.isRequired(start, true);
                Boolean e = Validation.isRequired(end, true);
                Boolean st = Validation.isRequired(start_time, true);
                Boolean et = Validation.isRequired(end_time, true);

                String add = del_address.getText().toString();
                String start_date = start.getText().toString();
                String end_date = end.getText().toString();
                String start_time_str = start_time.getText().toString();
                String end_time_str = end_time.getText().toString();
                // Splits on runs of periods and commas; trailing empty pieces are dropped and
                // spaces are kept, e.g. " P, Q," becomes [" P", " Q"].
                String[] dest = trip_dest.getText().toString().split("[.,]+");

                String td1 = "", td2 = "", td3 = "";
                String tripname = "";
                // Piece counts 2, 4 and 6 are read as pairs: even-indexed pieces become td1 to td3
                // and odd-indexed pieces are joined with ", " into tripname; any other count
                // leaves all four empty.
                if (dest.length == 2){
                    td1 = dest[0];
                    tripname = dest[1];
                } else if (dest.length == 4){
                    td1 = dest[0];
                    td2 = dest[2];
                    tripname = dest[1] + ", " + dest[3];
                } else if (dest.length == 6){
                    td1 = dest[0];
                    td2 = dest[2];
                    td3 = dest[4];
                    tripname = dest[1] + ", " + dest[3] + ", " + dest[5];
                }

                // Read from the hosting activity's intent at tap time; getStringExtra gives null
                // for a missing key, and that null is passed on in the extras.
                String ID = getActivity().getIntent().getStringExtra("id_user");
                String token = getActivity().getIntent().getStringExtra("acc_token");
                String lat = getActivity().getIntent().getStringExtra("location_lat");
                String lng = getActivity().getIntent().getStringExtra("location_long");
                String address = getActivity().getIntent().getStringExtra("location_address");
                String self_driver = getActivity().getIntent().getStringExtra("self_drive");

                Log.d(TAG, "here: " + with_driver.isChecked());
                String drive = "";
                // Checked means "0" and unchecked means "1" in the drive extra.
                if (with_driver.isChecked()){
                    drive = "0";
                    Log.d(TAG, "here: " + drive);
                } else {
                    drive = "1";
                    Log.d(TAG, "here: " + drive);
                }

                String client_id = "", access_token = "", email = "", name = "", mobile = "09123456789";
                SharedPreferences sharedPref = getActivity().getSharedPreferences(
                        "MyPrefs", Context.MODE_PRIVATE);
                email = sharedPref.getString("email", null);
                email = sharedPref.getString("email", "");
                // Empty-string defaults turn missing preferences into "" rather than null; mobile
                // keeps its local value.
                client_id = sharedPref.getString("id", "");
                name = sharedPref.getString("name", "");
                access_token = sharedPref.getString("token",  "");

                String tap_cap = capacity.getSelectedItem().toString();
                String tap_class = classification.getSelectedItem().toString();
                String tap_trans = transmission.getSelectedItem().toString();
                String total_cap = tap_cap, total_class = tap_class;

                // Any spinner still on its placeholder shows an error, but the handler goes on;
                // the totals then keep the placeholder labels, so the final check blocks the
                // booking.
                if (tap_cap.equals("Capacity") || tap_class.equals("Classification") || tap_trans.equals("Transmission")) {
                    SweetAlertDialog errorDialog = new SweetAlertDialog(getActivity());
                    errorDialog.setTitleText("Please select vehicle options").setConfirmText("Ok").show();
                    Button buttonConfirm = (Button) errorDialog.findViewById(R.id.confirm_button);
                    buttonConfirm.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bottomline));
                } else {
                    // Turns labels into codes, e.g. "7 seater" with "SUV" gives total_cap "7" and
                    // total_class "suv"; for 2 and 4 seats the capacity becomes a number only with
                    // the matching class, while the other capacities always get their number.
                    if (tap_cap.equals("2 seater")) {
                        if (tap_class.equals("Motorcycle")) {
                            total_cap = "2";
                            total_class = "motorcycle";
                        }
                    } else if (tap_cap.equals("4 seater")) {
                        if (tap_class.equals("Hatchback")) {
                            total_cap = "4";
                            total_class = "hatchback";
                        }
                    } else if (tap_cap.equals("5 seater")) {
                        if (tap_class.equals("Sedan")) {
                            total_class = "sedan";
                        } else if (tap_class.equals("Pickup")) {
                            total_class = "pickup";
                        } else if (tap_class.equals("Crossover")) {
                            total_class = "crossover";
                        }
                        total_cap = "5";
                    } else if (tap_cap.equals("7 seater")) {
                        if (tap_class.equals("MPV")) {
                            total_class = "mpv";
                        } else if (tap_class.equals("AUV")) {
                            total_class = "auv";
                        } else if (tap_class.equals("SUV")) {
                            total_class = "suv";
                        }
                        total_cap = "7";
                    } else if (tap_cap.equals("12 seater")) {
                        if (tap_class.equals("Van")) {
                            total_class = "van";
                        }
                        total_cap = "12";
                    } else if (tap_cap.equals("15 seater")) {
                        if (tap_class.equals("Van")) {
                            total_class = "van";
                        }
                        total_cap = "15";
                    } else if (tap_cap.equals("18 seater")) {
                        if (tap_class.equals("Van")) {
                            total_class = "van";
                        }
                        total_cap = "18";
                    }
                }

                // "Any" maps to "-1", "Automatic" to "0" and "Manual" to "1".
                if (tap_trans.equals("Any")) {
                    trans_id = "-1";
                } else if (tap_trans.equals("Automatic")) {
                    trans_id = "0";
                } else if (tap_trans.equals("Manual")) {
                    trans_id = "1";
                }

                // Joins date and time into "yyyy-MM-dd HH:mm" text for the combined extras.
                String dateTime = start_date + " " + start_time_str;
                String dateTime1 = end_date + " " + end_time_str;

                Log.d(TAG, "Delivery Address:" + add);
                Log.d(TAG, "Delivery Address2:" + address);
                Log.d(TAG, "Client id:" + ID);
                Log.d(TAG, "lat:" + lat);
                Log.d(TAG, "long:" + lng);
                Log.d(TAG, "startdate:" + dateTime);
                Log.d(TAG, "enddate:" + dateTime1);
                Log.d(TAG, "cap:" + total_cap);
                Log.d(TAG, "classif:" + total_class);

                // The only path to FindMatchActivity: all five required fields must pass and no
                // total or transmission may still hold its placeholder.
                if (d_a && s && e && st && et && !total_cap.equals("Capacity") && !total_class.equals("Classification") && !tap_trans.equals("Transmission")) {

                    Intent intent = new Intent(FacebookSdk.getApplicationContext(), FindMatchActivity.class);

                    // Dates and times are sent both separately and combined; "pet" is always "0".
                    intent.putExtra("deliveryadd", add);
                    intent.putExtra("tripdest1", td1);
                    intent.putExtra("tripdest2", td2);
                    intent.putExtra("tripdest3", td3);
                    intent.putExtra("trip_name", tripname);
                    intent.putExtra("start", start_date);
                    intent.putExtra("startdate", dateTime);
                    intent.putExtra("starttime", start_time_str);
                    intent.putExtra("enddate", dateTime1);
                    intent.putExtra("end", end_date);
                    intent.putExtra("endtime", end_time_str);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("latitude", lat);
                    intent.putExtra("longitude", lng);
                    intent.putExtra("locationaddress", address);
                    intent.putExtra("pet", "0");
                    intent.putExtra("drive", drive);
                    intent.putExtra("vehicle", id);
                    intent.putExtra("transmission", trans_id);
                    intent.putExtra("access_token", access_token);
                    intent.putExtra("client_id", client_id);
                    intent.putExtra("cap", total_cap);
                    intent.putExtra("classif", total_class);

                    startActivity(intent);

                }
            }
        });

        return view;
    }

    /**
     * Called from the dialog's OK button with the checked indexes into region_list.
     */
    public void onOkay(ArrayList<Integer> mSelectedItems) {

        final String[] items = getResources().getStringArray(R.array.region_list);

        StringBuilder build = new StringBuilder();
        build.setLength(0);

        // Zero picks and more than three picks show the same message, and the field keeps its
        // single space.
        if (mSelectedItems.size() == 0 || mSelectedItems.size() > 3) {
            SweetAlertDialog errorDialog = new SweetAlertDialog(getActivity());
            errorDialog.setTitleText("Maximum of 3 destinations only").setConfirmText("Ok").show();
            Button buttonConfirm = (Button) errorDialog.findViewById(R.id.confirm_button);
            buttonConfirm.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bottomline));
        } else {
            for (int i=0; i<mSelectedItems.size(); i++) {
                // Each pick adds a leading space and a trailing comma, e.g. indexes [2, 5] give "
                // items[2], items[5],", which booking splits back into pieces.
                build.append(" "+items[mSelectedItems.get(i)] + ",");
            }
            trip_dest.setText(build);
            build.setLength(0);
        }
        // Cleared in both branches, so the next OK starts from an empty list even without a new
        // tap.
        mSelectedItems.clear();
    }

    /**
     * Formats the shared calendar's date with four-digit year, two-digit month and day joined by
     * hyphens; Locale.US keeps the digits ASCII whatever the device locale.
     */
    private void updateLabel(EditText et) {

        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        et.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Zero-pads both parts of the 24-hour time, e.g. 14 and 5 give "14:05" and 9 and 30 give
     * "09:30".
     */
    private void updateTime(EditText et, int hourOfDay, int minuteOfHour) {

        et.setText(String.format("%02d:%02d", hourOfDay, minuteOfHour));
    }

    /**
     * Sends a GET for the destination list through the app's request queue; the response and error
     * handlers run later, after the dialog is already shown.
     */
    private void AddProvinces() {

        // The app's RequestQueue.
        RequestQueue queue = AppController.getRequestQueue(FacebookSdk.getApplicationContext());
        // Local to this call and filled only inside the response handler.
        final ArrayList<String> list_province = new ArrayList<String>();

        String destinations_url = AppController.DESTINATIONS;

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, destinations_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Log the response string.
                        Log.d("Provinces Response: ", response.toString() +"");

                        // A JSONException on any element ends the loop; provinces read before it
                        // stay in the list.
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONArray array = object.getJSONArray("data");
                            for(int i=0; i<array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                // Each element must have "id", "region" and "province", or getInt
                                // and getString throw and parsing stops.
                                int id = obj.getInt("id");
                                String region = obj.getString("region");
                                String province = obj.getString("province");
                                Log.d("region name: ", region);
                                Log.d("province name: ", province);
                                list_province.add(province);

                            }

                            Log.d("Provinces List: ", list_province +"");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("Provinces outside:", list_province +"");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Retries only on errors with a null message, counted in provinceRetries.
                Log.e(TAG, "Product Error: " + error.getMessage());
                // Retry, at most three times per tap, when the error carries no message
                if (error.getMessage() == null && provinceRetries++ < 3) {
                    // Trace: provinceRetries 0, 1 and 2 pass the test and become 1, 2 and 3; at 3
                    // it fails, so one tap makes at most four requests. Because of short-circuit
                    // evaluation the counter moves only when the message is null.
                    AddProvinces();
                    Log.e(TAG, "Add Provinces");
                }
            }
        });
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

}
