/*
 * Renders each booking as a row and lets the user cancel it. onCreateViewHolder inflates
 * booking_list_row, MyViewHolder caches its views, and onBindViewHolder fills them from the
 * Booking at that position, shows or hides the cancel button by status, and attaches a click
 * listener. A click opens a dialog of four reasons. Picking one closes it at once and posts the
 * booking id and reason number to the cancel endpoint, using the booking's getD_access value as
 * bearer token. Replies only produce toasts and logs, and the list given to the constructor is
 * read but never changed here.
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

public class TourAdapter extends RecyclerView.Adapter<TourAdapter.MyViewHolder> {

    /**
     * The caller's list reference itself is kept, so rows the owning screen appends show up once
     * it calls notifyDataSetChanged.
     */
    private List<Booking> bookingsList;
    private static final String TAG = "TAG";
    /**
     * Holds the reason number, "1" to "4", from the most recent pick, and stays null until the
     * first pick.
     */
    String result_id;
    AppController appcontroller;

    public TourAdapter(List<Booking> bookingsList) {
        this.bookingsList = bookingsList;
    }

    /**
     * Looks up the row's views once per inflated layout, so binding only sets text and visibility.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView pay, price, status, booking_id, date,
                car, phone_num, dest;
        public Button cancel;

        public MyViewHolder(View view) {
            super(view);

            price = view.findViewById(R.id.price);
            status = view.findViewById(R.id.status);
            booking_id = view.findViewById(R.id.booking_id);
            date = view.findViewById(R.id.date);
            car = view.findViewById(R.id.vehicle);
            phone_num = view.findViewById(R.id.phone_num);
            dest = view.findViewById(R.id.destination);
            cancel = view.findViewById(R.id.cancel);


        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params resolve against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.booking_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * The four reasons in dialog order. Their texts must match the contentEquals checks in the
     * dialog listener, which turn the picked index into reason numbers 1 to 4.
     */
    final String[] listItems = new String[]{"Is the price too high?", "Is the service requested not available?", "Have you found another transport option?", "I have a personal reason for cancellation"};

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // bookingid keeps the raw id for the request body, while booking_id adds "#" for display:
        // id 57 is sent as "57" and shown as "#57".
        final Booking booking = bookingsList.get(position);
        final String access = booking.getD_access();
        String price = "PHP " + booking.getPrice();
        final String bookingid = booking.getBooking_id();
        String booking_id = "#" + booking.getBooking_id();


        holder.price.setText(price);
        String status = booking.getStatus();
        String stat = null;
        // Reduces the free-form status to one label by substring, checked in this order.
        // "cancelled by driver" becomes "cancelled", and a status holding both "rejected" and
        // "cancelled" shows as "rejected". A status with none of the four words is shown
        // unchanged.
        if (status.contains("rejected")) {
            stat = "rejected";
        }
        else if (status.contains("cancelled")) {
            stat = "cancelled";
        }
        else if (status.contains("accepted")) {
            stat = "accepted";
        }
        else if (status.contains("finished")) {
            stat = "finished";
        }
        else {
            stat = booking.getStatus();
        }
        // The cancel button is hidden for the terminal states and shown for "accepted" and any
        // other status. It is made visible first, as in the layout, so a recycled holder keeps
        // nothing from the row it showed before.
        holder.cancel.setVisibility(View.VISIBLE);
        // These == checks match only because stat was given the same interned string literals
        // above. A status kept unchanged in the else branch matches none of them and leaves the
        // button visible.
        if (stat == "cancelled") {
            holder.cancel.setVisibility(View.GONE);
        }
        else if (stat == "rejected") {
            holder.cancel.setVisibility(View.GONE);
        }
        else if (stat == "finished") {
            holder.cancel.setVisibility(View.GONE);
        }
        else if (stat == "accepted") {
            holder.cancel.setVisibility(View.VISIBLE);
        }

        holder.status.setText(stat);
        holder.booking_id.setText(booking_id);
        holder.date.setText(booking.getDate());
        holder.car.setText(booking.getCar());
        holder.phone_num.setText(booking.getPhoneNum());
        holder.dest.setText(booking.getDestination());

        // Set on every bind, replacing the listener from the holder's previous row, and captures
        // this row's bookingid and access value.
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());

                builder.setTitle("Reason for cancellation");
                // No item is preselected (-1) and there is no confirm button, so one tap on a
                // reason both closes the dialog and sends the request.
                builder.setSingleChoiceItems(listItems, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String result = listItems[which];
                        Log.d("Result: ", result);

                        dialog.dismiss();

                        // result_id is a single field shared by every row, so this request keeps its
                        // own copy of the reason, taken below.
                        if (result.contentEquals("Is the price too high?")) {
                            // Numbers follow list order: "Have you found another transport
                            // option?", index 2, is sent as "3".
                            result_id = "1";
                        } else if (result.contentEquals("Is the service requested not available?")) {
                            result_id = "2";
                        } else if (result.contentEquals("Have you found another transport option?")) {
                            result_id = "3";
                        } else if (result.contentEquals("I have a personal reason for cancellation")) {
                            result_id = "4";
                        }

                        Log.d("Result id: ", result_id);
                        final String reason = result_id;

                        // The app's request queue, reached through the application context from the
                        // Facebook SDK.
                        RequestQueue queue = AppController.getRequestQueue(FacebookSdk.getApplicationContext());
                        String url = appcontroller.CANCEL_TOUR;


                        // Volley runs this on the main thread with the 2xx body, so showing a
                        // toast from here is allowed.
                        Response.Listener<String> responseListener = new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("Token Response: ", "" + response.toString());


                                JSONObject jObj = null;
                                try {
                                    jObj = new JSONObject(response);
                                    // A missing "msg" throws, and the exception is only logged. A
                                    // toast appears only for exactly "Tour Booking Cancelled", and the
                                    // list is not reloaded.
                                    String message = jObj.getString("msg");
                                    Log.d(TAG, "MESSAGE:" + message);
                                    if (message.contentEquals("Tour Booking Cancelled")) {
                                        Toast.makeText(FacebookSdk.getApplicationContext(), "Booking cancelled!", Toast.LENGTH_LONG).show();
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        };

                        // Runs for HTTP errors and also for failures with no response, such as a
                        // timeout, but only a response with a body is read. The body must be JSON
                        // with both "msg" and "error". If "msg" is missing, getString throws
                        // before the toast and nothing is shown. The toast shows the "error" text
                        // after a leading space.
                        Response.ErrorListener errorlistener = new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d(TAG, "Error: " + error);
                                if (error != null && error.networkResponse != null) {

                                    Log.d(TAG, "Status code: " + String.valueOf(error.networkResponse.statusCode));
                                    try {
                                        String responsebody = new String(error.networkResponse.data, "UTF-8");
                                        Log.d(TAG, "Body: " + responsebody);
                                        JSONObject data = new JSONObject(responsebody);
                                        String message = data.getString("msg");
                                        String er = data.getString("error");
                                        Toast.makeText(FacebookSdk.getApplicationContext(), " " + er, Toast.LENGTH_LONG).show();


                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        };


                        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                                responseListener, errorlistener) {

                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();
                                // The reason is the one picked for this request, even if another
                                // pick has changed result_id since.
                                params.put("tour_booking_id", bookingid);
                                params.put("reason", reason);
                                return params;
                            }

                            @Override
                            public Map getHeaders() {
                                Map<String, String> headers = new HashMap<String, String>();
                                headers.put("accept", "content/json");
                                headers.put("Authorization", "Bearer " + access);
                                Log.d(TAG, "HEADER_final:" + headers.keySet());
                                return headers;
                            }
                        };

                        // Returns at once, and one of the two listeners above runs when the
                        // request completes.
                        queue.add(strReq);


                    }
                });
                builder.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return bookingsList.size();
    }
}
