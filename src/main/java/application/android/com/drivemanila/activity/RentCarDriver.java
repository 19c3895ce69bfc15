/*
 * Collects a chauffeured car-rental request from a form and forwards it to FindMatchActivity.
 * onCreateView inflates the layout, binds the fields and attaches listeners: tapping the delivery
 * address opens MapsActivity, the trip destination opens a multi-choice region dialog whose result
 * passes through onOkay, and the date and time fields open pickers that write back through
 * updateLabel and updateTime. Picking a capacity swaps the classification spinner's choices. The
 * book button checks the form, converts spinner labels to the codes it sends, splits the
 * destination text into up to three provinces, and starts the match screen only when every check
 * passes. All four pickers share one Calendar, so each opens on the last value set by any of them.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import application.android.com.drivemanila.AppController;
import application.android.com.drivemanila.R;
import application.android.com.drivemanila.Validation;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookSdk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Fragment holding the form state; view references and the two code fields live on the instance so
 * the listeners created in onCreateView can still reach them after it returns.
 */
public class RentCarDriver extends Fragment {

    private ListView lv;
    private String[] resultArr;
    /**
     * Log tag used by every debug line in the book handler.
     */
    private static final String TAG = "TAG";
    /**
     * Single calendar behind the start and end pickers: date listeners overwrite year, month and
     * day, time listeners overwrite hour and minute, and every dialog opens on its current values,
     * so the end picker starts from whatever was last picked for the start.
     */
    final Calendar myCalendar = Calendar.getInstance();
    private View view;
    Button book;
    EditText del_address, trip_dest, start, end, start_time, end_time;
    Spinner capacity, classification, transmission, pet;
    /**
     * Transmission and pet codes written by the book handler; if a label matches no branch the
     * field keeps its previous value, which is null before the first match.
     */
    String trans_id, pet_id;
    String id;
    AppController appcontroller;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Inflated without attaching to the container, since the fragment framework attaches the
        // returned view itself.
        View v = inflater.inflate(R.layout.rent_car, container, false);
        del_address = (EditText) v.findViewById(R.id.del_address);
        trip_dest = (EditText) v.findViewById(R.id.trip_dest);
        start = (EditText) v.findViewById(R.id.start);
        end = (EditText) v.findViewById(R.id.end);
        start_time = (EditText) v.findViewById(R.id.start_time);
        end_time = (EditText) v.findViewById(R.id.end_time);
        book = (Button) v.findViewById(R.id.book);
        capacity = (Spinner) v.findViewById(R.id.capacity);
        classification = (Spinner) v.findViewById(R.id.classification);
        transmission = (Spinner) v.findViewById(R.id.transmission);
        pet = (Spinner) v.findViewById(R.id.pet);
        SharedPreferences preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String email = preferences.getString("email", null);
        String[] regions = getResources().getStringArray(R.array.region_list);
        // Indices checked in the destination dialog; final so the anonymous listeners can share
        // it, and handed to onOkay, which clears it after each OK.
        final ArrayList<Integer> mSelectedItems = new ArrayList<Integer>();




        del_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map picker with the selfdrive extra set to "0".
                Intent i = new Intent(getActivity(), MapsActivity.class);
                i.putExtra("selfdrive", "0");
                startActivity(i);
            }
        });

        // Extras come from the hosting activity's launch intent, so a search_location passed there
        // prefills the delivery field each time the view is created; a missing key sets null text,
        // which the field shows as empty.
        Bundle extras = getActivity().getIntent().getExtras();

        if (extras != null) {
            String searchLocation = (String) extras.get("search_location");
            del_address.setText(searchLocation);
        }

        trip_dest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Blanks the previous choice and the index list before the dialog opens, so
                // indices left by a cancelled dialog never reach the next OK.
                trip_dest.setText(" ");
                mSelectedItems.clear();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                // Passing null as the checked array means every box starts unchecked. The list is
                // cleared above, and in onOkay, to match.
                builder.setTitle("Choose trip destination:")
                        .setMultiChoiceItems(R.array.region_list, null,
                                new DialogInterface.OnMultiChoiceClickListener() {

                                    // Removal uses Integer.valueOf so the list drops the stored
                                    // region index as an object; remove(int) would instead drop
                                    // whatever sits at that list position.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which,
                                                        boolean isChecked) {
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

                                // The one-to-three limit and the writing of the destination text
                                // both happen in onOkay.
                                onOkay(mSelectedItems);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                // Cancel leaves trip_dest blank as set when the dialog opened; the
                                // list is reset on the next open.
                                dialog.dismiss();
                            }
                        });

                builder.create().show();


            }
        });


        // Create an OnDateSetListener
        final DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Only the date fields change, so an hour and minute picked earlier stay in the
                // calendar; updateLabel then formats the date into the start field.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel(start);
            }

        };

        final TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {

                // Stores the time so the next picker opens on it; the field text is built from the
                // raw arguments, not read back from the calendar.
                myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                myCalendar.set(Calendar.MINUTE, minutes);
                updateTime(start_time, hourOfDay, minutes);
            }
        };

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.MONTH is zero-based, the same form DatePickerDialog expects, so the
                // month is passed without adjustment.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), startDateListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();

            }
        });

        start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final true selects a 24-hour picker, matching the HH:mm text produced by
                // updateTime.
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), startTimeListener, myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE), true);
                timePickerDialog.show();
            }
        });


        final DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Same steps as the start listener but written to the end field; because the
                // calendar is shared, this also changes where the next start picker opens.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel(end);
            }

        };

        final TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {

                // Writes the end time into the shared calendar and the end_time field.
                myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                myCalendar.set(Calendar.MINUTE, minutes);
                updateTime(end_time, hourOfDay, minutes);
            }
        };

        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog endDatePickerDialog = new DatePickerDialog(getActivity(), endDateListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                endDatePickerDialog.show();
            }
        });

        end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), endTimeListener,myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE),true);
                timePickerDialog.show();
            }
        });



        capacity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // The lists are rebuilt on every selection; each classification list starts with
                // the placeholder "Classification", which the book handler treats as no choice.
                ArrayList capacity = new ArrayList<String>();
                ArrayList none = new ArrayList<String>();
                ArrayList four = new ArrayList<String>();
                ArrayList five = new ArrayList<String>();
                ArrayList seven = new ArrayList<String>();
                ArrayList twelve = new ArrayList<String>();
                ArrayList fifteen = new ArrayList<String>();
                ArrayList eighteen = new ArrayList<String>();


                capacity.add("Capacity");
                capacity.add("4 seater");
                capacity.add("5 seater");
                capacity.add("7 seater");
                capacity.add("12 seater");
                capacity.add("15 seater");
                capacity.add("18 seater");

                none.add("Classification");
                four.add("Classification");
                four.add("Hatchback");
                five.add("Classification");
                five.add("Sedan");
                five.add("Pickup");
                five.add("Crossover");
                seven.add("Classification");
                seven.add("MPV");
                seven.add("AUV");
                seven.add("SUV");
                twelve.add("Classification");
                twelve.add("Van");
                fifteen.add("Classification");
                fifteen.add("Van");
                eighteen.add("Classification");
                eighteen.add("Van");

                // The switch matches on the displayed label text, so the case strings must equal
                // the capacity spinner's entries exactly; a label with no case leaves the
                // classification adapter as it was.
                String selectedItem = parent.getItemAtPosition(position).toString();


                switch (selectedItem) {

                    case "Capacity":
                        ArrayAdapter<String> default_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, four);
                        classification.setAdapter(default_adapter);
                        break;


                    case "4 seater":

                        ArrayAdapter<String> four_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, four);
                        classification.setAdapter(four_adapter);

                        break;


                    case "5 seater":

                        ArrayAdapter<String> five_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, five);
                        classification.setAdapter(five_adapter);

                        break;


                    case "7 seater":

                        ArrayAdapter<String> seven_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, seven);
                        classification.setAdapter(seven_adapter);

                        break;


                    case "12 seater":

                        ArrayAdapter<String> twelve_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, twelve);
                        classification.setAdapter(twelve_adapter);

                        break;


                    case "15 seater":

                        ArrayAdapter<String> fifteen_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, fifteen);
                        classification.setAdapter(fifteen_adapter);

                        break;


                    case "18 seater":

                        ArrayAdapter<String> eighteen_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, eighteen);
                        classification.setAdapter(eighteen_adapter);

                        break;


                }


                // Shown after every selection, the placeholder included.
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

        book.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Every check runs up front and is stored, so each field is checked even when an
                // earlier one fails; the results are combined only at launch.
                Boolean del = Validation.isRequired(del_address, true);
                Boolean start_date_ok = Validation.isRequired(start, true);
                Boolean end_date_ok = Validation.isRequired(end, true);
                Boolean start_time_ok = Validation.isRequired(start_time, true);
                Boolean end_time_ok = Validation.isRequired(end_time, true);


                String del_value = del_address.getText().toString();
                String start_value = start.getText().toString();
                String end_value = end.getText().toString();

                String start_timevalue = start_time.getText().toString();
                String end_timevalue = end_time.getText().toString();

                String trip_dest_value = trip_dest.getText().toString();
                // Splits on runs of dots and commas, and Java drops trailing empty parts. Example:
                // the text " a.b, c.d," gives [" a", "b", " c", "d"], so n is 4.
                String[] parts = trip_dest_value.split("[.,]+");

                int n = parts.length;

                String provinces1 = "";
                String provinces2 = "";
                String provinces_name = "";
                String provinces3 = "";

                // Only two, four or six parts are recognised: even indices become the province
                // fields and odd indices are joined into the name, so the example above gives
                // provinces1 " a", provinces2 " c" and name "b, d". Any other count, including the
                // single part from a blank destination, leaves all four strings empty.
                if (n == 2) {
                    provinces1 = parts[0];
                    provinces_name = parts[1];
                } else if (n == 4) {
                    provinces1 = parts[0];
                    provinces2 = parts[2];
                    provinces_name = parts[1] + ", " + parts[3];
                } else if (n == 6) {
                    provinces1 = parts[0];
                    provinces2 = parts[2];
                    provinces3 = parts[4];
                    provinces_name = parts[1] + ", " + parts[3] + ", " + parts[5];
                }


                Log.d(TAG, "provinces 1:" + provinces1);
                Log.d(TAG, "provinces 2:" + provinces2);
                Log.d(TAG, "provinces 3:" + provinces3);
                Log.d(TAG, "provinces name:" + provinces_name);

                // Location values come from the hosting activity's intent and are sent on
                // unchanged; client_id and acc_token from the intent are only logged.
                String client_id = getActivity().getIntent().getStringExtra("id_user");
                String acc_token = getActivity().getIntent().getStringExtra("acc_token");
                String lat = getActivity().getIntent().getStringExtra("location_lat");
                String lng = getActivity().getIntent().getStringExtra("location_long");
                String address = getActivity().getIntent().getStringExtra("location_address");
                // The account values that are sent come from shared preferences: id goes out as
                // client_id and token as access_token.
                SharedPreferences preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                String email = preferences.getString("email", null);
                String token = preferences.getString("email", "");
                String user_id = preferences.getString("id", "");
                String name = preferences.getString("name", "");
                String user_token = preferences.getString("token", "");

                String capa = capacity.getSelectedItem().toString();
                String classif = classification.getSelectedItem().toString();
                String trans = transmission.getSelectedItem().toString();
                String petp = pet.getSelectedItem().toString();


                // If any placeholder is still selected, an alert is shown and the conversion is
                // skipped, so the labels stay as read and the launch check below also fails.
                if (capa.equals("Capacity") || classif.equals("Classification") || trans.equals("Transmission")) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(getActivity());
                    pDialog.setTitleText("Please select vehicle options")
                            .setConfirmText("Ok")
                            .show();
                    Button confirm = (Button) pDialog.findViewById(R.id.confirm_button);
                    confirm.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bottomline));
                }
                else {
                    // Converts labels to the codes that are sent: capacity becomes the seat count
                    // and classification its lower-case name, e.g. "7 seater" with "SUV" becomes
                    // "7" and "suv". In the four-seater branch capa becomes "4" only when
                    // Hatchback is chosen.
                    if (capa.equals("4 seater")) {

                        if (classif.equals("Hatchback")) {
                            capa = "4";
                            classif = "hatchback";
                        }
                    } else if (capa.equals("5 seater")) {

                        if (classif.equals("Sedan")) {
                            classif = "sedan";
                        } else if (classif.equals("Pickup")) {
                            classif = "pickup";
                        } else if (classif.equals("Crossover")) {
                            classif = "crossover";
                        }
                        capa = "5";
                    } else if (capa.equals("7 seater")) {

                        if (classif.equals("MPV")) {
                            classif = "mpv";
                        } else if (classif.equals("AUV")) {
                            classif = "auv";
                        } else if (classif.equals("SUV")) {
                            classif = "suv";
                        }
                        capa = "7";
                    } else if (capa.equals("12 seater")) {

                        if (classif.equals("Van")) {
                            classif = "van";
                        }
                        capa = "12";
                    } else if (capa.equals("15 seater")) {

                        if (classif.equals("Van")) {
                            classif = "van";
                        }
                        capa = "15";
                    } else if (capa.equals("18 seater")) {

                        if (classif.equals("Van")) {
                            classif = "van";
                        }
                        capa = "18";
                    }
                }

                String vehicle = id;


                // Transmission code: Any gives -1, Automatic 0 and Manual 1.
                if (trans.equals("Any")) {

                    trans_id = "-1";
                } else if (trans.equals("Automatic")) {

                    trans_id = "0";
                } else if (trans.equals("Manual")) {
                    trans_id = "1";
                }

                String transmission = trans_id;

                // Pet code: No gives 0 and Yes gives 1.
                if (petp.equals("No")) {
                    pet_id = "0";
                } else if (petp.equals("Yes")) {
                    pet_id = "1";
                }

                String pet_passenger = pet_id;

                String self_drive_init = "0";

                // Date and time are joined with a space, giving yyyy-MM-dd HH:mm when both pickers
                // were used; the parts are also sent on separately.
                String startdate = start_value + " " + start_timevalue;
                String enddate = end_value + " " + end_timevalue;

                Log.d(TAG, "SELF-DRIVE-INTIAL:" + self_drive_init);
                Log.d(TAG, "Delivery Address:" + del_value);
                Log.d(TAG, "Delivery Address2:" + address);
                Log.d(TAG, "Client id:" + client_id);
                // Only whether the token is present is logged, never its value.
                Log.d(TAG, "Inside acc_token:" + (acc_token != null ? "***" : null));
                Log.d(TAG, "lat:" + lat);
                Log.d(TAG, "long:" + lng);
                Log.d(TAG, "startdate:" + startdate);
                Log.d(TAG, "enddate:" + enddate);

                // The activity starts only when all five required checks passed and no placeholder
                // remains; otherwise the tap ends here.
                if (del && start_date_ok && end_date_ok && start_time_ok && end_time_ok) {


                    if (!capa.equals("Capacity") && !classif.equals("Classification") && !trans.equals("Transmission")) {

                        // Every extra is a String: cap and classif carry the converted codes,
                        // tripdest1 to tripdest3 the province parts, trip_name the joined names,
                        // and transmission and pet their numeric codes.
                        Intent in = new Intent(FacebookSdk.getApplicationContext(), FindMatchActivity.class);
                        in.putExtra("deliveryadd", del_value);
                        in.putExtra("tripdest1", provinces1);
                        in.putExtra("tripdest2", provinces2);
                        in.putExtra("tripdest3", provinces3);
                        in.putExtra("trip_name", provinces_name);
                        in.putExtra("start", start_value);
                        in.putExtra("startdate", startdate);
                        in.putExtra("starttime", start_timevalue);
                        in.putExtra("enddate", enddate);
                        in.putExtra("end", end_value);
                        in.putExtra("endtime", end_timevalue);
                        in.putExtra("mobile", "09999999999");
                        in.putExtra("latitude", lat);
                        in.putExtra("longitude", lng);
                        in.putExtra("locationaddress", address);
                        in.putExtra("pet", pet_passenger);
                        in.putExtra("vehicle", vehicle);
                        in.putExtra("transmission", transmission);
                        in.putExtra("access_token", user_token);
                        in.putExtra("client_id", user_id);
                        in.putExtra("cap", capa);
                        in.putExtra("classif", classif);
                        startActivity(in);

                    }
                }
            }
        });

        return v;
    }

    /**
     * Zero-pads both parts to two digits, e.g. 9 and 5 give "09:05".
     */
    private void updateTime(EditText et, int hours, int minute) {

        et.setText(String.format("%02d:%02d", hours, minute));


    }


    /**
     * Accepts one to three regions and writes each label with a leading space and trailing comma,
     * e.g. labels A and B give " A, B,", which the book handler later splits on commas and dots.
     */
    public void onOkay(ArrayList<Integer> mSelectedItems)
    {

        String[] regions = getResources().getStringArray(R.array.region_list);
        StringBuilder str = new StringBuilder();
        str.setLength(0);
        // Zero picks and more than three both show the same alert, and trip_dest then stays as
        // blanked when the dialog opened.
        if (mSelectedItems.size() == 0 || mSelectedItems.size() > 3) {


            SweetAlertDialog pDialog = new SweetAlertDialog(getActivity());
            pDialog.setTitleText("Maximum of 3 destinations only")
                    .setConfirmText("Ok")
                    .show();
            Button confirm = (Button) pDialog.findViewById(R.id.confirm_button);
            confirm.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bottomline));
        } else {

            for (int i = 0; i < mSelectedItems.size(); i++) {

                int pos = mSelectedItems.get(i);
                // Positions index the same region_list array the dialog showed, so each stored
                // index maps back to its label.
                String region_value = regions[pos];
                str.append(" " + region_value + ",");

            }

            trip_dest.setText(str);
            str.setLength(0);
        }

        // Cleared on both paths so the next dialog, which opens with nothing checked, starts from
        // an empty list.
        mSelectedItems.clear();


    }

    /**
     * Formats only the calendar's date, with a US locale so digits and separators don't vary with
     * device settings; the calendar's time is not written.
     */
    private void updateLabel(EditText v) {

        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        v.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Callback pair for a multi-choice dialog: onOkay receives the checked indices in the same
     * form as this fragment's onOkay, and onCancel handles dismissal.
     */
    public interface multiChoiceListDialogListener {
        /**
         * Set your preferred click events for OK
         */
        void onOkay(ArrayList<Integer> mSelectedItems);

        /**
         * Set your preferred click events for Cancel
         */
        void onCancel();
    }

}
