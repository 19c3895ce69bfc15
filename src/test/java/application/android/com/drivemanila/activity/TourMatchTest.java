/*
 * Robolectric tests of the tour booking flow that starts at FindTourActivity. A request intent
 * like the one the tours screen builds is launched, the matched vehicle is shown on
 * Match_TourActivity, and the summary screen then confirms or cancels the booking. Each outcome is
 * checked against the bookings the API reports afterwards. Other tests cover a cancel the server
 * refuses, a FindTourActivity recreated while its request is pending, a request with no free bus,
 * and an expired token. Each test signs in under its own user name, so its bookings are kept apart
 * from the others'.
 */
package application.android.com.drivemanila.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import application.android.com.drivemanila.AppController;
import application.android.com.drivemanila.AppHost;
import application.android.com.drivemanila.R;

/** Job 15: tour matching, confirm and cancel, from FindTourActivity on. */
public class TourMatchTest extends AppHost {

    /** The intent Tours' Book builds: a Tagaytay Ridge Tour (17) on the given day, 09:30 to 17:30. */
    private static Intent tourRequest(String token, String day, String classif, String cap) {
        // Every extra is a string, including the package id under tour_package_pos. The cast
        // (String) null selects the String overload of putExtra, so vehicle is present but null.
        // classif and cap give the vehicle class and seat count the match must fit.
        return new Intent(RuntimeEnvironment.getApplication(), FindTourActivity.class)
                .putExtra("deliveryadd", "Makati").putExtra("tour_package", "Tagaytay Ridge Tour")
                .putExtra("tour_package_pos", "17").putExtra("start", day).putExtra("startdate", day + " 09:30")
                .putExtra("starttime", "09:30").putExtra("enddate", day + " 17:30").putExtra("end", day)
                .putExtra("endtime", "17:30").putExtra("mobile", "09999999999").putExtra("latitude", "14.5547")
                .putExtra("longitude", "121.0244").putExtra("locationaddress", "Makati").putExtra("vehicle", (String) null)
                .putExtra("access_token", token).putExtra("client_id", "").putExtra("classif", classif).putExtra("cap", cap);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The client's tour booking as the server keeps it. */
    private static JSONObject stored(String token, String bookingId) throws Exception {
        // The list holds all of the client's tour bookings, so it is searched by id. The id is
        // read as an int and compared as text, because booking ids are passed between screens as
        // strings.
        JSONArray rows = call("/client/tour/bookings", token).getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) {
            if (String.valueOf(rows.getJSONObject(i).getInt("id")).equals(bookingId)) return rows.getJSONObject(i);
        }
        // Throwing here fails the test with the missing id, instead of passing null into later
        // assertions.
        throw new AssertionError("no booking " + bookingId);
    }

    /** Finds a sedan for the tour, checks Match_TourActivity shows it and goes on to Finalize_TourActivity. */
    private Finalize_TourActivity matchAndGoOn(String token, String day) {
        // The match reply arrives asynchronously, so the test waits for the activity that
        // FindTourActivity starts next.
        FindTourActivity find = launch(FindTourActivity.class, tourRequest(token, day, "sedan", "5"));
        Intent match = waitForNext(find);
        assertEquals(Match_TourActivity.class.getName(), match.getComponent().getClassName());
        Match_TourActivity shown = launch(Match_TourActivity.class, match);
        // The vehicle line must be the five car_ extras joined by single spaces, in the order
        // year, make, model, transmission, fuel type.
        assertEquals(match.getStringExtra("car_year") + " " + match.getStringExtra("car_make") + " "
                + match.getStringExtra("car_model") + " " + match.getStringExtra("car_trans") + " " + match.getStringExtra("car_fueltype"),
                text(shown, R.id.vehicle_details));
        // The next activity is read right after the click with no waiting, which expects submit on
        // this screen to start Finalize_TourActivity without a server round trip.
        shown.findViewById(R.id.submit).performClick();
        Intent finalize = shadowOf(shown).getNextStartedActivity();
        assertEquals(Finalize_TourActivity.class.getName(), finalize.getComponent().getClassName());
        return launch(Finalize_TourActivity.class, finalize);
    }

    @Test
    public void aMatchedTourConfirmedShowsDriverCarDatesAndPrice() throws Exception {
        String token = signIn("Rosa");
        Finalize_TourActivity summary = matchAndGoOn(token, "2031-04-07");
        // The booking id is passed along in the intent extras. It is needed to find the same
        // booking among the stored ones.
        String bookingId = summary.getIntent().getStringExtra("booking_id");
        summary.findViewById(R.id.submit).performClick();

        // Confirming goes through the server, so the test waits for the next activity instead of
        // reading it at once.
        Intent display = waitForNext(summary);
        assertEquals(DisplayTourActivity.class.getName(), display.getComponent().getClassName());
        JSONObject booking = stored(token, bookingId);
        // Confirming must move the matched booking to accepted.
        assertEquals("accepted", booking.getString("status"));
        DisplayTourActivity done = launch(DisplayTourActivity.class, display);
        assertEquals("Thanks Rosa Santos!", text(done, R.id.thanku));
        assertEquals(display.getStringExtra("driver_firstname") + " " + display.getStringExtra("driver_lastname"),
                text(done, R.id.driver_name));
        assertEquals(booking.getString("driver_number"), display.getStringExtra("driver_phonenum"));
        String car = text(done, R.id.car_details);
        // The make is expected to be the second space-separated word of the car text.
        assertEquals(booking.getString("vehicle_make"), car.split(" ")[1]);
        // The plate is taken as everything after the first closing parenthesis and space, so the
        // car text must contain ") " right before the plate.
        assertEquals(booking.getString("plate_number"), car.substring(car.indexOf(") ") + 2));
        assertEquals("Tagaytay Ridge Tour", text(done, R.id.trip_dest));
        // Start and end are shown as separate date and time views, split from the values
        // tourRequest sent. The tour starts and ends on the same day.
        assertEquals("2031-04-07", text(done, R.id.start));
        assertEquals("09:30", text(done, R.id.start_time));
        assertEquals("2031-04-07", text(done, R.id.end));
        assertEquals("17:30", text(done, R.id.end_time));
        // The price shown must equal the stored package_fee, as text.
        assertEquals(booking.getString("package_fee"), text(done, R.id.total_price));
    }

    @Test
    public void aMatchedTourCancelledWithAReasonIsCancelledOnTheServer() throws Exception {
        String token = signIn("Nilo");
        Finalize_TourActivity summary = matchAndGoOn(token, "2031-04-08");
        String bookingId = summary.getIntent().getStringExtra("booking_id");
        // The cancel button opens a list dialog of reasons, and the item clicked decides the
        // reason sent.
        summary.findViewById(R.id.cancel).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // another transport option

        // A successful cancel leaves the summary screen for the dashboard.
        Intent dashboard = waitForNext(summary);
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        // The booking was never confirmed, so the expected status is the before-timeout form of a
        // client cancel.
        assertEquals("cancelled by client before timeout", stored(token, bookingId).getString("status"));
    }

    @Test
    public void aCancelRefusedByTheServerIsShownUntilOk() throws Exception {
        String token = signIn("Pia");
        Finalize_TourActivity summary = matchAndGoOn(token, "2031-04-11");
        // cancelled meanwhile from another phone
        call("/client/tour/cancel_booking", token, "tour_booking_id", summary.getIntent().getStringExtra("booking_id"), "reason", "4");
        // The screen still treats the booking as open, so its own cancel reaches the server and is
        // refused.
        summary.findViewById(R.id.cancel).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The server's refusal text is what waitForDialog must return, here the already-cancelled
        // status.
        assertEquals("Booking is already cancelled by client before timeout", waitForDialog());
        // The screen must stay open while the message is showing. It leaves for the dashboard only
        // after the dialog's confirm button is pressed.
        assertFalse(summary.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(DashboardActivity.class.getName(), waitForNext(summary).getComponent().getClassName());
    }

    @Test
    public void findTourPostsOnceWhenTurnedAndCancelWithdrawsTheRequest() throws Exception {
        String token = signIn("Tino");
        // The shared Volley queue comes from AppController, so stopping it holds back every reply
        // for this screen.
        RequestQueue queue = AppController.getRequestQueue(RuntimeEnvironment.getApplication());
        queue.stop(); // no reply comes before the phone turns or the user taps cancel
        FindTourActivity left = launch(FindTourActivity.class, tourRequest(token, "2031-05-10", "sedan", "5"));
        // Tapping submit while the request is pending must return to the dashboard and finish the
        // screen.
        left.findViewById(R.id.submit).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(left).getNextStartedActivity().getComponent().getClassName());
        assertTrue(left.isFinishing());
        // setup followed by recreate imitates a configuration change such as a rotation, after the
        // first instance has already sent its request. The two requests use different days, so a
        // second booking would not be blocked by the first one holding the car.
        FindTourActivity find = Robolectric.buildActivity(FindTourActivity.class, tourRequest(token, "2031-04-10", "sedan", "5"))
                .setup().recreate().get();
        // Restarting the queue releases the held requests, and the recreated screen must still go
        // on to the match.
        queue.start();
        assertEquals(Match_TourActivity.class.getName(), waitForNext(find).getComponent().getClassName());
        settle();
        // Exactly one booking must exist. The withdrawn request from the cancelled screen must not
        // have booked, and the recreated screen must not have posted twice.
        assertEquals(1, call("/client/tour/bookings", token).getJSONArray("data").length());
    }

    @Test
    public void findTourShowsWhyNoTourWasMatched() throws Exception {
        String token = signIn("Dado");
        // A second user takes the vehicle first, so the first user's identical request finds
        // nothing free.
        String other = signIn("Ines");
        // the one 45-seater bus is already out on that tour
        call("/client/tour/new_booking", other, "start_date_time", "2031-04-09 09:00", "tour_package", "17",
                "vehicle_classification", "bus entry level", "seating_capacity", "45");
        // Asks for the same class, seats, package and day as the other user's booking.
        FindTourActivity find = launch(FindTourActivity.class, tourRequest(token, "2031-04-09", "bus entry level", "45"));
        assertEquals("No Vehicle or Driver Available", waitForDialog());
        // The dialog is dismissed so that the next waitForDialog does not find this one again.
        ShadowDialog.getLatestDialog().dismiss();

        // A token the server does not accept must end in LOG OUT, and the dialog's confirm button
        // must lead back to MainActivity.
        find = launch(FindTourActivity.class, tourRequest("expired-token", "2031-04-09", "sedan", "5"));
        assertEquals("LOG OUT", waitForDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(MainActivity.class.getName(), waitForNext(find).getComponent().getClassName());
    }
}
