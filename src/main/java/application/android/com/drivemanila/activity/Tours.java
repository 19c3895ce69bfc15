/*
 * Collects the details of a tour booking and hands them to FindTourActivity. onCreateView wires
 * the widgets: the address field opens a map screen, and the date and time pickers fill the date
 * and time fields. loadPackages fills the package spinner from a server response, and the button
 * handler reads everything at the moment of the tap. The date and time pickers share one Calendar,
 * myCalendar. Choosing a start time also fills the end time. The booking handler checks the
 * required fields and an hour window that depends on the package. It maps the vehicle label to a
 * type and a seat count, then starts the next activity with everything as extras.
 */
package application.android.com.drivemanila.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tours extends Fragment {
    private static final String TAG = "TAG";
    /**
     * Filled indirectly: a tap puts "-" here and opens the map screen, and onResume swaps the "-"
     * for the saved search_location.
     */
    EditText del_address;
    Spinner transmission;
    Spinner provinces, classification;
    Spinner tour, pet;
    Spinner capacity;
    /**
     * Both fields receive the same picked date, because one date listener writes to both.
     */
    EditText start, end;
    /**
     * end_time has no picker of its own; updateTime writes it as start_time plus eight hours.
     */
    EditText start_time ,end_time;
    /**
     * Read as the vehicle extra when booking, through Tours.this.id, because that handler has a
     * local id that hides this field.
     */
    String id;

    /**
     * Package names in the order the server returned them, so a spinner position indexes straight
     * into this list and into the package_pos arithmetic.
     */
    ArrayList<String> Packages;
    ArrayList<String> Province;

    AppController appcontroller;
    private String[] resultArr;
    /**
     * Holds the last picked date and time, and the pickers open at its values. Picking a time does
     * not change the date, and picking a date does not change the time.
     */
    final Calendar myCalendar = Calendar.getInstance();
    final Calendar cal = Calendar.getInstance();
    Button book;
    private ListView lv;
    private View view;
    EditText trip_dest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.tours, container, false);
        del_address = (EditText) view.findViewById(R.id.del_address);

        start = (EditText) view.findViewById(R.id.start);
        end = (EditText) view.findViewById(R.id.end);
        start_time = (EditText) view.findViewById(R.id.start_time);
        end_time = (EditText)view.findViewById(R.id.end_time);
        book = (Button) view.findViewById(R.id.book);

        provinces = (Spinner)view.findViewById(R.id.provinces);
        tour = (Spinner) view.findViewById(R.id.tour);

        classification = (Spinner) view.findViewById(R.id.classification);
        //get values from sharedpreferences
        SharedPreferences prefs2 = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String email = prefs2.getString("email", null);
        // The labels in this array must match the strings compared in the booking handler exactly.
        // Any other label reaches FindTourActivity unmapped, with cap left null.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.arrays_tours, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classification.setAdapter(adapter);

        del_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "-" acts as a marker: onResume replaces the field only while it still reads
                // exactly "-". Returning without a saved location therefore leaves the field empty
                // rather than showing "-".
                del_address.setText("-");
                Intent intent = new Intent(getActivity(), Maps_TourActivity.class);
                intent.putExtra("selfdrive","0");
                startActivity(intent);

            }
        });
        /*this is for provinces dropdown*/
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(getContext(),
                R.array.arrays_tours_provinces, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        provinces.setAdapter(adapter2);

        // The list must exist before loadPackages runs, because the response callback appends to
        // it. The request is asynchronous, so the tour spinner stays empty until the reply
        // arrives.
        Packages = new ArrayList<String>();
        loadPackages();
        //Tour Package
        tour.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // date picker
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel(start);
                updateLabel(end);
            }
        };
        final TimePickerDialog.OnTimeSetListener time = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                myCalendar.set(Calendar.MINUTE, minute);
                // Passing the picked hourOfDay keeps the text in 24-hour form. The hour check in
                // the booking handler relies on that, for example 3 PM becomes "15:00".
                updateTime(start_time,hourOfDay,minute);
            }
        };

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH))
                        .show();
            }
        });
        start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The false argument only selects the 12-hour picker UI. onTimeSet still receives
                // hourOfDay from 0 to 23.
                new TimePickerDialog(getActivity(), time, myCalendar
                        .get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE),false)
                        .show();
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
        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String del_addressact;
                String tour_package;
                String start_date;
                String end_date;
                String starttime;
                String endtime;
                int package_pos;
                boolean isValidaddress,isValidstart, isValidend,isValidstart_time;
                // Validation
                isValidaddress = Validation.isRequired(del_address, true);
                isValidstart = Validation.isRequired(start, true);
                isValidend = Validation.isRequired(end, true);
                isValidstart_time = Validation.isRequired(start_time, true);
                del_addressact = del_address.getText().toString();
                if (tour.getSelectedItem() == null) return; // no packages loaded (yet): nothing to book
                tour_package = tour.getSelectedItem().toString();
                start_date = start.getText().toString();
                end_date = end.getText().toString();
                starttime = start_time.getText().toString();
                endtime = end_time.getText().toString();
                // Spinner positions are offset by 16: position 0 gives 16, 1 gives 17 and 2 gives
                // 18. These are the only three values the hour check accepts, and the value is
                // also sent as tour_package_pos.
                package_pos = tour.getSelectedItemPosition() + 16;
                // Set Tour time
                if (!isValidstart_time) return; // an empty start time has no hour to parse; its error is shown
                // Only the text before the first colon is used, so "09:45" gives 9 and the minutes
                // never matter to the window check.
                String hour = starttime.split(":")[0];
                int selected_hour = Integer.parseInt(hour);
                boolean isValidhour;
                // Both bounds are inclusive on the hour, so packages 16 and 17 accept hours 4 to
                // 12. A start of "12:50" passes because its hour is 12, while "13:00" shows the
                // latest-time dialog.
                if (package_pos == 16) {
                    if(selected_hour < 4) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity());
                        pDialog.setTitleText("Earliest time to book this tour is 4:00 AM.  Kindly change time.").setConfirmText("Ok").show();
                        pDialog.findViewById(R.id.confirm_button).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bottomline));
                        isValidhour = false;
                    }
                    else if(selected_hour > 12) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity());
                        pDialog.setTitleText("Latest time to book this tour is 12:00PM.  Kindly change time.").setConfirmText("Ok").show();
                        pDialog.findViewById(R.id.confirm_button).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bottomline));
                        isValidhour = false;
                    }
                    else{
                        isValidhour = true;
                    }
                }
                else if(package_pos == 17){
                    if(selected_hour < 4) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity());
                        pDialog.setTitleText("Earliest time to book this tour is 4:00 AM.  Kindly change time.").setConfirmText("Ok").show();
                        pDialog.findViewById(R.id.confirm_button).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bottomline));
                        isValidhour = false;
                    }
                    else if(selected_hour > 12) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity());
                        pDialog.setTitleText("Latest time to book this tour is 12:00PM.  Kindly change time.").setConfirmText("Ok").show();
                        pDialog.findViewById(R.id.confirm_button).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bottomline));
                        isValidhour = false;
                    }
                    else{
                        isValidhour = true;
                    }
                }
                else if(package_pos == 18){
                    // Package 18 has a later opening: "08:30" gives hour 8, which is below 9, so
                    // the earliest-time dialog appears. Hours 9 to 12 pass.
                    if (selected_hour <  9) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity());
                        pDialog.setTitleText("Earliest time to book this tour is 9:00 AM.  Kindly change time.").setConfirmText("Ok").show();
                        pDialog.findViewById(R.id.confirm_button).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bottomline));
                        isValidhour = false;
                    }
                    else if (selected_hour >  12){
                        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity());
                        pDialog.setTitleText("Latest time to book this tour is 12:00PM. Kindly change time.").setConfirmText("Ok").show();
                        pDialog.findViewById(R.id.confirm_button).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bottomline));
                        isValidhour = false;
                    }
                    else{
                        isValidhour = true;
                    }
                }
                else{
                    // Any package beyond the third spinner entry fails here with no dialog, so
                    // tapping book does nothing for it.
                    isValidhour = false;
                }
                // default location settings
                SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                String location_name, location_lat, location_long;
                location_name = prefs.getString("search_location", "");
                location_lat = prefs.getString("location_lat", "");
                location_long = prefs.getString("location_long", "");
                //get values from sharedpreferences
                SharedPreferences prefs2 = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                String email = prefs2.getString("email", "");
                String id = prefs2.getString("id", "");
                String name = prefs2.getString("name", "");
                String token = prefs2.getString("token", "");
                String classif = classification.getSelectedItem().toString();
                // Stays null for any label not listed below. The "Classification" label is the one
                // case the launch condition rejects.
                String cap = null;
                // Each label maps to a type string and a seat count. For example, "Van
                // (15-seater)" becomes "van mid level" with cap "15".
                if (classif.equals("Sedan (5-seater)")) {
                    classif = "sedan";
                    cap = "5";

                } else if (classif.equals("SUV (7-seater)")) {
                    classif = "suv";
                    cap = "7";

                } else if (classif.equals("AUV (7-seater)")){
                    classif = "auv high";
                    cap = "7";

                } else if (classif.equals("MPV (7-seater)")) {
                    classif = "mpv";
                    cap = "7";

                } else if (classif.equals("Van (12-seater)")) {
                    classif = "van entry level";
                    cap = "12";

                } else if (classif.equals("Van (15-seater)")) {
                    classif = "van mid level";
                    cap = "15";

                } else if (classif.equals("Van (18-seater)")) {
                    classif = "van high level";
                    cap = "18";

                } else if (classif.equals("Coaster (24-seater)")) {
                    classif = "coaster entry level";
                    cap = "24";

                } else if (classif.equals("Coaster (29-seater)")) {
                    classif = "coaster mid level";
                    cap = "29";

                } else if (classif.equals("Bus (45-seater)")) {
                    classif = "bus entry level";
                    cap = "45";

                } else if (classif.equals("Bus (55-seater)")) {
                    classif = "bus mid level";
                    cap = "55";
                }
                String vehicle = Tours.this.id;
                // Joins the date and the time with a space, giving year-month-day followed by
                // hour:minute, as sent in startdate and enddate.
                String startdatetime = start_date + " " + starttime;
                String enddatetime = end_date + " " + endtime;
                Log.d(TAG, "Delivery Address:" + del_addressact);
                Log.d(TAG, "Delivery Address2:" + location_name);
                Log.d(TAG, "lat:" + location_lat);
                Log.d(TAG, "long:" + location_long);
                Log.d(TAG,"startdate:"+startdatetime);
                Log.d(TAG,"enddate:"+enddatetime);
                Log.d(TAG,"pos:"+package_pos);
                String package_pos_text = Integer.toString(package_pos);
                // Every check must hold together. If any fails, the tap ends here, with only the
                // dialogs or validation results from above showing.
                if (isValidaddress && isValidstart && isValidend && isValidstart_time && isValidhour != false && !classif.equals("Classification")) {
                    Intent intent = new Intent(FacebookSdk.getApplicationContext(), FindTourActivity.class);
                    intent.putExtra("deliveryadd", del_addressact);
                    intent.putExtra("tour_package", tour_package);
                    intent.putExtra("tour_package_pos", package_pos_text);
                    intent.putExtra("start", start_date);
                    intent.putExtra("startdate", startdatetime);
                    intent.putExtra("starttime", starttime);
                    intent.putExtra("enddate", enddatetime);

                    intent.putExtra("end", end_date);
                    intent.putExtra("endtime", endtime);
                    intent.putExtra("mobile", "09999999999");
                    //added values for default settings
                    intent.putExtra("latitude", location_lat);
                    intent.putExtra("longitude", location_long);
                    intent.putExtra("locationaddress", location_name);
                    intent.putExtra("vehicle", vehicle);
                    //access token from sharedpref
                    intent.putExtra("access_token", token);
                    //client_id from sharedpref
                    intent.putExtra("client_id", id);
                    //Classifications
                    intent.putExtra("classif", classif);
                    intent.putExtra("cap", cap);
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment returns to the foreground, which covers the trip back from
        // the map screen started by the address field.
        String locationtry = del_address.getText().toString();
        Log.d(TAG, " locationtry:"+locationtry);
        if (locationtry.equals("-")) {
            SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            String location = prefs.getString("search_location", "");
            Log.d(TAG, " location:"+location);
            del_address.setText(location);
        }
    }

    private void loadProvinces() {
        RequestQueue requestQueue = AppController.getRequestQueue(FacebookSdk.getApplicationContext());
        String URL = AppController.DESTINATIONS;
        Response.Listener<String> cb = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Token Response: ", "" + response.toString());
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray jsonArray = obj.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobj = jsonArray.getJSONObject(i);
                        String ptext = jobj.getString("province");
                        Province.add(ptext);
                    }
                    provinces.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, Province));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener ecb = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        };

        StringRequest request = new StringRequest(Request.Method.GET, URL, cb, ecb);
        requestQueue.add(request);
    }

    /**
     * Fetches the tour packages with a GET request through the shared Volley queue. It fills
     * Packages and then replaces the tour spinner's adapter.
     */
    private void loadPackages() {
        RequestQueue requestQueue = AppController.getRequestQueue(FacebookSdk.getApplicationContext());
        String URL = AppController.PACKAGES;
        Response.Listener<String> cb = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Token Response: ", "" + response.toString());
                try {
                    // Expects a top-level JSON array of objects, each with a package_name string.
                    // One entry without that key stops the loop at that point.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobj = jsonArray.getJSONObject(i);
                        String ptext = jobj.getString("package_name");
                        Packages.add(ptext);
                    }
                    // The spinner's own context, since getActivity() is null once the user has left.
                    tour.setAdapter(new ArrayAdapter<String>(tour.getContext(), android.R.layout.simple_spinner_dropdown_item, Packages));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // A failed request is only logged. The spinner stays empty, so the booking handler returns
        // at its getSelectedItem null check.
        Response.ErrorListener ecb = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        };
        StringRequest request = new StringRequest(Request.Method.GET, URL, cb, ecb);
        requestQueue.add(request);
    }

    /**
     * Writes myCalendar's date into the given field using the US locale, so the digits stay ASCII
     * whatever the device language.
     */
    private void updateLabel(EditText vd) {
        String myFormat = "yyyy-MM-dd"; // the format of your date
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        vd.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Writes the picked time as zero-padded "HH:mm", so 9 and 5 give "09:05". It then reads that
     * text back to derive end_time.
     */
    private void updateTime(EditText vt, int hour, int minute) {
        String t = String.format("%02d:%02d", hour, minute);
        vt.setText(t);
        // end time is eight hours after the start time
        String starttime = start_time.getText().toString();
        String pattern = "HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date d = null;
        try {
            d = sdf.parse(starttime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // Adding eight hours to the parsed time gives "18:30" for "10:30".
        calendar.add(Calendar.HOUR_OF_DAY,8);
        // Only hour and minute are formatted, so a start after 16:00 wraps past midnight: "20:00"
        // gives "04:00".
        String endtime = sdf.format(calendar.getTime());
        end_time.setText(endtime);
    }
}
