/*
 * Binds each Booking to a row showing price, status, id, date, vehicle, phone and destination, and
 * lets the user cancel from that row. Before display, the raw status is reduced to one keyword,
 * and that keyword decides which views the row hides. Pressing cancel opens a single-choice reason
 * dialog. The chosen reason becomes an id from "1" to "4", and the booking id and reason are
 * posted to the cancel endpoint with the booking's bearer token through the shared request queue.
 * The response only produces a toast; the adapter never changes bookingsList.
 */
package application.android.com.drivemanila.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import application.android.com.drivemanila.AppController;
import application.android.com.drivemanila.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingAdapter extends RecyclerView.Adapter<BookingAdapter.MyViewHolder> {
    private List<Booking> bookingsList;
    private static final String TAG = "TAG";
    /**
     * The dialog shows these in this order, and the text comparisons below map each entry to a
     * reason id. Each entry's wording must match its branch exactly: index 0 gives "1" and index 3
     * gives "4".
     */
    final String[] listItems = new String[]{"Is the price too high?", "Is the service requested not available?",
            "Have you found another transport option?", "I have a personal reason for cancellation"};
    AppController appcontroller;
    /**
     * Holds the last reason id picked in any row's dialog, so it is shared by every row of this
     * adapter.
     */
    String result_id;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView price, status, booking_id, date, car, phone_num, dest, pay, rating;
        public Button cancel;

        public MyViewHolder(View view) {
            super(view);
            price = (TextView) view.findViewById(R.id.price);
            status = (TextView) view.findViewById(R.id.status);
            booking_id = (TextView) view.findViewById(R.id.booking_id);
            date = (TextView) view.findViewById(R.id.date);
            car = (TextView) view.findViewById(R.id.vehicle);
            phone_num = (TextView) view.findViewById(R.id.phone_num);
            dest = (TextView) view.findViewById(R.id.destination);
            cancel = (Button) view.findViewById(R.id.cancel);
       }
    }


    public BookingAdapter(List<Booking> bookingsList) {
        // Keeps the caller's list by reference, so rows appear once the caller adds to it and
        // notifies the adapter.
        this.bookingsList = bookingsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the RecyclerView attach the row itself while the parent's layout
        // params still apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.booking_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Booking bookings = bookingsList.get(position);
        // These are final so the click listener and the request built inside it capture this row's
        // id and token, not the values of a later bind.
        final String booking_id = bookings.getBooking_id();
        String price = "PHP " + bookings.getPrice();
        final String accessToken = bookings.getD_access();
        String bookid = "#" + bookings.getBooking_id();

        holder.price.setText(price);


        String stat = null;

        // Reduces the server status to one keyword by substring, checked in the order rejected,
        // cancelled, accepted, finished, matched. For example, "cancelled by timeout" becomes
        // "cancelled". Any other status is kept verbatim and only logged.
        String booking_status = bookings.getStatus();
        if (booking_status.contains("rejected")){
            booking_status = "rejected";
        }else if (booking_status.contains("cancelled")){
            booking_status = "cancelled";
        }else if (booking_status.contains("accepted")){
            booking_status = "accepted";
        }else if (booking_status.contains("finished")){
            booking_status = "finished";
        }else if (booking_status.contains("matched")){
            booking_status = "matched";
        }else{
            stat = bookings.getStatus();
            Log.d("Status: ", stat);
        }

// if statement for displaying status
        // A recycled row may come from a matched booking, so every row starts with the layout's
        // visible views before the branches hide what its status hides.
        holder.cancel.setVisibility(View.VISIBLE);
        holder.date.setVisibility(View.VISIBLE);
        holder.car.setVisibility(View.VISIBLE);
        holder.phone_num.setVisibility(View.VISIBLE);
        holder.dest.setVisibility(View.VISIBLE);
        // These are reference comparisons. They match because booking_status was assigned the
        // identical literal above, and Java interns identical literals. A status left verbatim
        // matches none, so its row keeps every view visible.
        if (booking_status == "cancelled"){
            holder.cancel.setVisibility(View.GONE);
        } else  if (booking_status == "rejected"){
            holder.cancel.setVisibility(View.GONE);
        } else if (booking_status == "finished"){
            holder.cancel.setVisibility(View.GONE);
        }else if (booking_status == "accepted") {
            // Besides unrecognised statuses, accepted is the only status that leaves the cancel
            // button showing.
            holder.cancel.setVisibility(View.VISIBLE);

         }

        else if (booking_status == "matched") {
            // A matched row shows only price, status and booking id.
            holder.cancel.setVisibility(View.GONE);
            holder.date.setVisibility(View.GONE);
            holder.car.setVisibility(View.GONE);
            holder.phone_num.setVisibility(View.GONE);
            holder.dest.setVisibility(View.GONE);
        }

        // Shows the keyword, or the raw status when none was found.
        holder.status.setText(booking_status);
        holder.booking_id.setText(bookid);
        holder.date.setText(bookings.getDate());
        holder.car.setText(bookings.getCar());
        holder.phone_num.setText( bookings.getPhoneNum());
        holder.dest.setText(bookings.getDestination());

// cancel button
        holder.cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The builder takes the context of the row's root view, the screen hosting the
                // list, while the queue and toasts use the application context.
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(v.getRootView().getContext());
                // Set a title for alert dialog
                mBuilder.setTitle("Reason for cancellation");


                // Passing -1 preselects nothing, and tapping an entry both picks it and closes the
                // dialog.
                mBuilder.setSingleChoiceItems(listItems, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String result = listItems[which];
                        Log.d("Result: ", result);
                        dialog.dismiss();
                        if(result.contentEquals("Is the price too high?")){
                            result_id = "1";
                        }else if(result.contentEquals("Is the service requested not available?")){
                            result_id = "2";
                        }else if(result.contentEquals("Have you found another transport option?")){
                            result_id = "3";
                        }else if(result.contentEquals("I have a personal reason for cancellation")){
                            result_id = "4";
                        }

                        Log.d("Result id: ", result_id);
                        // This row's request keeps the reason picked now, whatever another row
                        // picks before it is sent.
                        final String reason = result_id;
// cancel booking
                        RequestQueue queue = AppController.getRequestQueue(FacebookSdk.getApplicationContext());

                        // The endpoint is read as a static field through a reference that is never
                        // assigned.
                        String url = appcontroller.CANCEL_BOOKING;

                        // Request a string response from the provided URL.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d("Token Response: ", "" + response.toString());

                                        JSONObject json = null;
                                        try {
                                            json = new JSONObject(response);

                                            String msg = json.getString("msg");
                                            Log.d(TAG, "MESSAGE:" + msg);

                                            // Only the exact message "Booking Cancelled" shows a
                                            // toast, and any other message passes silently. A
                                            // response with no "msg" throws JSONException, which
                                            // is only printed.
                                            if (msg.contentEquals("Booking Cancelled")){
                                                Toast.makeText(FacebookSdk.getApplicationContext(),
                                                        "Booking cancelled!", Toast.LENGTH_LONG).show();
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.d(TAG, "Error: " + error);
                                        // Errors with no HTTP response, such as a timeout or no
                                        // connection, are only logged.
                                        if (error != null && error.networkResponse != null ) {
                                            Log.d(TAG, "Status code: " + String.valueOf(error.networkResponse.statusCode));
                                            try {
                                                String responseBody = new String(error.networkResponse.data,"UTF-8");
                                                Log.d(TAG, "Body: " + responseBody);

                                                // The error body must be JSON holding both "msg" and
                                                // "error", or no toast appears. The toast shows the
                                                // error text after a leading space.
                                                JSONObject data = new JSONObject(responseBody);
                                                String msg = data.getString("msg");
                                                String errorText = data.getString("error");

                                                Toast.makeText(FacebookSdk.getApplicationContext(), " " + errorText, Toast.LENGTH_LONG).show();

                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                        ) {

                            // Volley sends these as a form-encoded POST body.
                            @Override
                            protected Map<String, String> getParams() {
                                // Posting parameters to post url

                                Map<String, String> params = new HashMap<>();

                                params.put("booking_id", booking_id);
                                params.put("reason", reason);


                                return params;
                            }

                            @Override
                            public Map getHeaders() {
                                HashMap<String, String> headerT = new HashMap<String, String>();
                                headerT.put("accept", "content/json");
                                // The log line below prints only the header names, so the token is
                                // not written to the log.
                                headerT.put("Authorization", "Bearer " + accessToken);

                                Log.d(TAG, "HEADER_final:" + headerT.keySet());
                                return headerT;
                            }
                        };


                        // Add the request to the RequestQueue.
                        queue.add(stringRequest);
                    }
                });
                // Display the alert dialog on interface
                mBuilder.show();
            }

        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size; changes show only after the owner notifies
        // the adapter.
        return bookingsList.size();
    }
}
