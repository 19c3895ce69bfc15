/*
 * Drives the booking screens with Robolectric against AppHost's API replacement, then reads the
 * server's state back through direct calls to confirm what the app sent. Each test signs up its
 * own client, so counts and the first booking row belong to that test alone. Some tests swap a
 * static AppController URL, or pause the shared request queue, and restore it in a finally block
 * or by restarting it, because later tests share that state.
 */
package application.android.com.drivemanila.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import application.android.com.drivemanila.AppController;
import application.android.com.drivemanila.AppHost;
import application.android.com.drivemanila.R;

/** Jobs 10 to 12: matching, confirming or cancelling a rental, and the booking history. */
public class BookingTest extends AppHost {

    /** The intent RentCar's Book builds (see RentCarTest), for Makati with Metro Manila and Cavite. */
    private static Intent bookIntent(String token, String cap, String classif, String start, String end) {
        // Each "start" and "end" value is split by position. For example, "2042-05-10 09:00" gives
        // "2042-05-10" from substring(0, 10) and "09:00" from substring(11), so every caller must
        // pass exactly "yyyy-MM-dd HH:mm".
        return new Intent().putExtra("deliveryadd", "Makati").putExtra("tripdest1", " 1").putExtra("tripdest2", " 4")
                .putExtra("tripdest3", "").putExtra("trip_name", " Metro Manila,  Cavite")
                .putExtra("start", start.substring(0, 10)).putExtra("startdate", start).putExtra("starttime", start.substring(11))
                .putExtra("end", end.substring(0, 10)).putExtra("enddate", end).putExtra("endtime", end.substring(11))
                .putExtra("mobile", "09123456789").putExtra("latitude", "14.5547").putExtra("longitude", "121.0244")
                .putExtra("locationaddress", "Makati, Metro Manila, Philippines").putExtra("pet", "0").putExtra("drive", "1")
                .putExtra("transmission", "-1").putExtra("access_token", token).putExtra("cap", cap).putExtra("classif", classif);
    }

    /** FindMatchActivity's answer: the MatchActivity intent it starts. */
    private static Intent match(String token, String start, String end) {
        // Always asks for five seats and the sedan class, then returns whichever screen
        // FindMatchActivity starts once the server replies.
        FindMatchActivity find = launch(FindMatchActivity.class, bookIntent(token, "5", "sedan", start, end));
        return waitForNext(find);
    }

    /**
     * Clicks the button, then waits for the started intent, since the click may first wait for a
     * network reply.
     */
    private static <T extends Activity> Intent tap(T screen, int button) {
        screen.findViewById(button).performClick();
        return waitForNext(screen);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the confirm button of the newest dialog; callers first wait for that dialog to
     * appear.
     */
    private static void tapSweetOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
    }

    /** Picks a row of the reason list the latest dialog shows. */
    private static void pickReason(int row) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
    }

    /**
     * Lists every booking the server holds for the token's client, in whatever order the server
     * returns them.
     */
    private static JSONArray bookings(String token) throws Exception {
        return call("/client/bookings", token).getJSONArray("data");
    }

    /**
     * The server's id is numeric and the app passes ids as strings, so each id is converted before
     * it is compared; an unknown id gives null.
     */
    private static String status(String token, String bookingId) throws Exception {
        JSONArray all = bookings(token);
        for (int i = 0; i < all.length(); i++) {
            if (String.valueOf(all.getJSONObject(i).getInt("id")).equals(bookingId)) return all.getJSONObject(i).getString("status");
        }
        return null;
    }

    @Test
    public void findMatchBooksAndMatchShowsTheVehicle() throws Exception {
        String token = signIn("Nora");
        Intent next = match(token, "2042-05-10 09:00", "2042-05-12 18:00");
        assertEquals(MatchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Juan", next.getStringExtra("driver_firstname"));
        assertEquals("6000", next.getStringExtra("car_totalprice"));

        // Index 0 is safe because this client was just created and has made only this one booking.
        JSONObject stored = bookings(token).getJSONObject(0);
        assertEquals(next.getStringExtra("booking_id"), String.valueOf(stored.getInt("id")));
        assertEquals("matched", stored.getString("status"));
        assertEquals("2042-05-10 09:00", stored.getString("start_date_time"));
        // The intent's destinations carry leading spaces, and the stored values are checked
        // without them.
        assertEquals("Metro Manila", stored.getString("trip_destination_1"));
        assertEquals("Cavite", stored.getString("trip_destination_2"));

        // The vehicle and colour text comes from the match intent alone, so no request is needed
        // here.
        MatchActivity shown = launch(MatchActivity.class, next);
        assertEquals("2019 Toyota Vios automatic gasoline", text(shown, R.id.vehicle_details));
        assertEquals("(White)", text(shown, R.id.color));
    }

    @Test
    public void findMatchRefusesWhenTheFleetIsBusyOrTheTokenIsBad() throws Exception {
        String token = signIn("Olga");
        FindMatchActivity first = launch(FindMatchActivity.class, bookIntent(token, "2", "motorcycle", "2042-06-01 08:00", "2042-06-03 08:00"));
        assertEquals(MatchActivity.class.getName(), waitForNext(first).getComponent().getClassName());
        // Asks for the same vehicle kind over a period that overlaps the first booking. The server
        // refuses it, and the count of 1 shows no second booking was stored.
        FindMatchActivity second = launch(FindMatchActivity.class, bookIntent(token, "2", "motorcycle", "2042-06-02 08:00", "2042-06-04 08:00"));
        assertEquals("No Vehicle or Driver Available", waitForDialog());
        assertEquals(1, bookings(token).length());
        tapSweetOk();
        assertTrue(second.isFinishing());

        // A token the server rejects must lead to the log-out dialog, and Ok must open
        // MainActivity.
        FindMatchActivity stale = launch(FindMatchActivity.class, bookIntent("expired", "5", "sedan", "2042-07-01 08:00", "2042-07-02 08:00"));
        waitFor(() -> "LOG OUT".equals(dialogTitle()));
        tapSweetOk();
        assertEquals(MainActivity.class.getName(), waitForNext(stale).getComponent().getClassName());

        String newBooking = AppController.NEW_BOOKING;
        // This endpoint answers normally but without booking fields, which must end in the
        // no-match dialog; the finally block restores the URL for later tests.
        AppController.NEW_BOOKING = api + "/destinations"; // a reply without the booking's fields
        try {
            launch(FindMatchActivity.class, bookIntent(token, "5", "sedan", "2042-08-01 08:00", "2042-08-02 08:00"));
            waitFor(() -> "No match vehicle found.".equals(dialogTitle()));
        } finally {
            AppController.NEW_BOOKING = newBooking;
        }
    }

    @Test
    public void findMatchPostsOnceWhenTurnedAndCancelWithdrawsTheRequest() throws Exception {
        String token = signIn("Ines");
        RequestQueue queue = AppController.getRequestQueue(RuntimeEnvironment.getApplication());
        queue.stop(); // no reply comes before the phone turns or the user taps cancel
        // recreate() rebuilds the activity the way a screen turn does, while its first post is
        // still held in the stopped queue.
        ActivityController<FindMatchActivity> turned = Robolectric.buildActivity(FindMatchActivity.class,
                bookIntent(token, "5", "sedan", "2045-01-10 09:00", "2045-01-11 09:00")).setup().recreate();
        // This screen's request is also held; tapping its submit button, the cancel here, must
        // finish it and open the dashboard.
        FindMatchActivity left = launch(FindMatchActivity.class, bookIntent(token, "2", "motorcycle", "2045-02-10 09:00", "2045-02-11 09:00"));
        assertEquals(DashboardActivity.class.getName(), tap(left, R.id.submit).getComponent().getClassName());
        assertTrue(left.isFinishing());
        queue.start();
        // Once the queue restarts, only the rebuilt screen moves on to MatchActivity.
        assertEquals(MatchActivity.class.getName(), waitForNext(turned.get()).getComponent().getClassName());
        settle();
        assertNull(shadowOf(left).getNextStartedActivity());
        // One booking in total means the rebuilt screen posted only once, and the cancelled
        // screen's request never reached the server.
        assertEquals(1, bookings(token).length());
    }

    @Test
    public void confirmingShowsTheBookingAndTheServerAcceptsIt() throws Exception {
        String token = signIn("Carla");
        Intent matched = match(token, "2043-05-10 09:00", "2043-05-12 18:00");
        // The whole confirm path runs from the match screen to finalizing to the display screen,
        // with each screen launched from the intent the one before it started.
        Intent finalize = tap(launch(MatchActivity.class, matched), R.id.submit);
        assertEquals(FinalizeBookingActivity.class.getName(), finalize.getComponent().getClassName());

        Intent display = tap(launch(FinalizeBookingActivity.class, finalize), R.id.submit);
        assertEquals(DisplayBookingActivity.class.getName(), display.getComponent().getClassName());
        // The server status is checked, not just the screen shown, so the finalize submit must
        // really have reached the server.
        assertEquals("accepted", status(token, matched.getStringExtra("booking_id")));

        DisplayBookingActivity shown = launch(DisplayBookingActivity.class, display);
        assertEquals("Thanks Carla Santos!", text(shown, R.id.thanku));
        assertEquals("Juan Dela Cruz ( 09171234567 )", text(shown, R.id.driver_name));
        assertEquals("2019 Toyota Vios automatic gasoline (White) NAA 1234", text(shown, R.id.car_details));
        assertEquals(Arrays.asList("2043-05-10", "09:00", "2043-05-12", "18:00"), Arrays.asList(text(shown, R.id.start),
                text(shown, R.id.start_time), text(shown, R.id.end), text(shown, R.id.end_time)));
        assertEquals("₱ 6000", text(shown, R.id.total_price));
    }

    @Test
    public void cancellingWithAReasonCancelsOnTheServerAndOpensDashboard() throws Exception {
        String token = signIn("Dora");
        Intent matched = match(token, "2043-07-10 09:00", "2043-07-11 09:00");
        Intent toFinalize = tap(launch(MatchActivity.class, matched), R.id.submit);
        FinalizeBookingActivity finalize = launch(FinalizeBookingActivity.class, toFinalize);
        finalize.findViewById(R.id.cancel).performClick();
        // Row 1 of the reason list must map to the "before timeout" cancel status on the server.
        pickReason(1);
        assertEquals(DashboardActivity.class.getName(), waitForNext(finalize).getComponent().getClassName());
        assertEquals("cancelled by client before timeout", status(token, matched.getStringExtra("booking_id")));

        // Cancelling it again: the server's refusal stays on screen until Ok.
        FinalizeBookingActivity again = launch(FinalizeBookingActivity.class, toFinalize);
        // The same intent is reused for a booking that is already cancelled, so the server answers
        // with an error message.
        again.findViewById(R.id.cancel).performClick();
        pickReason(2);
        assertEquals("Booking is already cancelled by client before timeout", waitForDialog());
        // The screen stays open while the error dialog shows, and finishes only after Ok.
        assertFalse(again.isFinishing());
        tapSweetOk();
        assertEquals(DashboardActivity.class.getName(), waitForNext(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /** A booking made on the server for the client, as the app's FindMatchActivity would send it. */
    private static String serverBooking(String token, String start, String end) throws Exception {
        // Posts straight to the booking endpoint, skipping the app, so the history test can set up
        // several bookings in different states quickly.
        JSONObject answer = call("/client/new_booking_new", token, "start_date_time", start, "end_date_time", end,
                "destination_1", "1", "destination_2", "4", "destination_3", "", "seating_capacity", "5",
                "vehicle_classification", "sedan", "transmission_type", "-1", "self_drive", "1");
        return String.valueOf(answer.getJSONObject("resp").getInt("booking_id"));
    }

    @Test
    @Config(qualifiers = "h1600dp") // a phone tall enough to show both rows
    public void historyListsShownBookingsAndCancelsAnAcceptedOne() throws Exception {
        String token = signIn("Elsa");
        // Four bookings are set up: one confirmed, one left matched, one cancelled before it was
        // confirmed, and one confirmed and then cancelled. Only the first and last must appear in
        // the list.
        String accepted = serverBooking(token, "2044-01-10 09:00", "2044-01-11 09:00");
        call("/client/confirm_booking", token, "booking_id", accepted);
        serverBooking(token, "2044-02-10 09:00", "2044-02-11 09:00");
        String dropped = serverBooking(token, "2044-03-10 09:00", "2044-03-11 09:00");
        call("/client/cancel_booking", token, "booking_id", dropped, "reason", "1");
        String withdrawn = serverBooking(token, "2044-04-10 09:00", "2044-04-11 09:00");
        call("/client/confirm_booking", token, "booking_id", withdrawn);
        call("/client/cancel_booking", token, "booking_id", withdrawn, "reason", "3");

        DashboardActivity dashboard = launch(DashboardActivity.class, new Intent());
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_booking_history, 0);
        Intent history = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(BookingHistoryActivity.class.getName(), history.getComponent().getClassName());
        RecyclerView list = launch(BookingHistoryActivity.class, history).findViewById(R.id.recycler_view);
        // RecyclerView only lays out the rows that fit on screen, so the child count reaches 2
        // only on the tall screen configured above.
        waitFor(() -> list.getChildCount() == 2);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.booking_id) + " " + text(row, R.id.status) + " " + text(row, R.id.price) + " "
                    + text(row, R.id.date) + " | " + text(row, R.id.vehicle) + " | " + text(row, R.id.destination) + " | "
                    + text(row, R.id.phone_num) + " " + (row.findViewById(R.id.cancel).getVisibility() == View.VISIBLE));
        }
        // Only the accepted row must show its cancel button; the cancelled row keeps its details
        // but must not offer another cancel.
        assertEquals(Arrays.asList(
                "#" + accepted + " accepted PHP 2000 2044-01-10 09:00 | 2019, Toyota Vios, NAA 1234 | Metro Manila, Cavite | 09171234567 true",
                "#" + withdrawn + " cancelled PHP 2000 2044-04-10 09:00 | 2019, Toyota Vios, NAA 1234 | Metro Manila, Cavite | 09171234567 false"),
                rows);

        list.getChildAt(0).findViewById(R.id.cancel).performClick();
        // Reason row 3 in the list must give the plain "cancelled by client" status, which differs
        // from the status for cancelling before timeout.
        pickReason(3);
        waitFor(() -> "Booking cancelled!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("cancelled by client", status(token, accepted));
    }

    @Test
    public void historyRowReboundFromAMatchedBookingShowsItsDetails() {
        // One holder is bound first to a matched booking and then to an accepted one, the way
        // RecyclerView reuses rows. After the second bind, every detail view and the cancel button
        // must be visible, whatever the first bind set.
        BookingAdapter adapter = new BookingAdapter(Arrays.asList(
                new Booking("2000", "matched", "1", "2044-01-10 09:00", "2019, Toyota Vios, NAA 1234", "09171234567", "Cavite", "t"),
                new Booking("2000", "accepted", "2", "2044-01-11 09:00", "2019, Toyota Vios, NAA 1234", "09171234567", "Cavite", "t")));
        // A FrameLayout gives the adapter a parent to inflate the row into without a real list.
        BookingAdapter.MyViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        for (View shown : new View[]{row.date, row.car, row.phone_num, row.dest, row.cancel}) {
            assertEquals(View.VISIBLE, shown.getVisibility());
        }
    }

    @Test
    public void historyLogsOutOnlyWhenTheTokenIsRefused() throws Exception {
        String token = signIn("Gina");
        String bookings = AppController.BOOKINGS;
        AppController.BOOKINGS = api + "/client/nowhere"; // answers 404, an error without a message
        try {
            launch(BookingHistoryActivity.class, new Intent().putExtra("access_tkn", token));
            settle();
            // An error reply that carries no message must not log the user out, so no dialog is
            // shown.
            assertNull(dialogTitle());
        } finally {
            AppController.BOOKINGS = bookings;
        }
        // A rejected token, by contrast, must bring up the log-out dialog.
        launch(BookingHistoryActivity.class, new Intent().putExtra("access_tkn", "expired"));
        assertEquals("LOG OUT", waitForDialog());
    }
}
