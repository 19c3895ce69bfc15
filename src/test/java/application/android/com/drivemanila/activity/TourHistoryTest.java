/*
 * Robolectric tests of the client's tour history screen. The first test books three tours through
 * the API and confirms two of them. It then opens the history from the dashboard drawer, checks
 * the rows, cancels one row through the reason dialog and reads the stored statuses back. The
 * second test makes the history request fail, first on a missing endpoint and then with a refused
 * token, and expects the log-out dialog only for the refused token. The third test binds the
 * adapter directly to check that a reused row holder shows cancel the same way a fresh holder
 * does.
 */
package application.android.com.drivemanila.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONArray;

import java.util.Arrays;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import application.android.com.drivemanila.AppController;
import application.android.com.drivemanila.AppHost;
import application.android.com.drivemanila.R;

/** Job 16: the client's tour history from the drawer, and cancelling a tour there. */
public class TourHistoryTest extends AppHost {

    /** Books a sedan for the package on the given day, as Tours and FindTourActivity do; returns the booking id. */
    private static String book(String token, String pack, String day) throws Exception {
        // Reads resp.tour_booking_id from the JSON reply. If the reply lacks either key, org.json
        // throws a JSONException, so the test fails at the booking step instead of later.
        return call("/client/tour/new_booking", token, "start_date_time", day + " 10:00", "tour_package", pack,
                "vehicle_classification", "sedan", "seating_capacity", "5").getJSONObject("resp").getString("tour_booking_id");
    }

    /** The row at the position, scrolled into view as the user would. */
    private static View row(RecyclerView list, int position) {
        // RecyclerView only creates holders for positions near the viewport, so the list is
        // scrolled first and then polled until the holder exists. Without this, a row that is off
        // screen would give a null holder.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Text of one view in the row, looked up by view id. The cast assumes that view is a TextView.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void tourHistoryListsTheClientsToursAndCancelsOne() throws Exception {
        String token = signIn("Luz");
        // The ids are kept because the first row's booking_id text is expected to be the heritage
        // id prefixed with #.
        String heritage = book(token, "16", "2031-05-04"), food = book(token, "18", "2031-05-05");
        call("/client/tour/confirm_booking", token, "tour_booking_id", heritage);
        call("/client/tour/confirm_booking", token, "tour_booking_id", food);
        book(token, "17", "2031-05-06"); // matched, never confirmed: the list leaves it out

        DashboardActivity dashboard = launch(DashboardActivity.class, new Intent());
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_tour_history, 0);
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(TourHistoryActivity.class.getName(), next.getComponent().getClassName());
        TourHistoryActivity history = launch(TourHistoryActivity.class, next);
        RecyclerView list = history.findViewById(R.id.recycler_view);
        // The list loads asynchronously, so the test polls for the count instead of asserting at
        // once. A count of two means only the confirmed bookings appear.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Rows are expected in the order the tours were booked, so row 0 is the heritage tour and
        // row 1 the food tour.
        assertEquals("#" + heritage, row(list, 0, R.id.booking_id));
        assertEquals("Manila Heritage Tour", row(list, 0, R.id.destination));
        assertEquals("accepted", row(list, 0, R.id.status));
        assertEquals("2031-05-04 10:00", row(list, 0, R.id.date));
        assertEquals("Pampanga Food Trail", row(list, 1, R.id.destination));

        // Cancels the second row, an accepted booking, so its stored status should become
        // cancelled by client while the first row stays accepted.
        row(list, 1).findViewById(R.id.cancel).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // a personal reason
        waitFor(() -> "Booking cancelled!".equals(ShadowToast.getTextOfLatestToast()));
        // The statuses are read from the API rather than the screen. Indexes 0 and 1 rely on the
        // bookings coming back in the order they were made.
        JSONArray stored = call("/client/tour/bookings", token).getJSONArray("data");
        assertEquals("accepted", stored.getJSONObject(0).getString("status"));
        assertEquals("cancelled by client", stored.getJSONObject(1).getString("status"));
    }

    @Test
    public void onlyARefusedTokenLogsOut() throws Exception {
        String token = signIn("Noel");
        // The token travels in the access_tkn extra, so the same intent can be relaunched below
        // with a different token.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TourHistoryActivity.class).putExtra("access_tkn", token);
        // TOURS is a static field, so its value is saved here and restored in finally. Otherwise
        // later tests in the same JVM would keep calling the failing path.
        String tours = AppController.TOURS;
        AppController.TOURS = AppController.API + "/client/tour/history"; // the server fails it (404)
        try {
            launch(TourHistoryActivity.class, open);
            // The screen reports this failure only in the log under tag TAG, with a message
            // starting Product Error. The test therefore polls the log instead of the UI.
            waitFor(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.startsWith("Product Error")));
            // A failure that is not a refused token must not raise the log-out dialog. A null
            // title here is taken to mean no dialog is showing.
            assertNull(dialogTitle());
        } finally {
            AppController.TOURS = tours;
        }
        // putExtra replaces the token on the same intent. With TOURS restored, the request reaches
        // its usual endpoint and the expired token must end in the LOG OUT dialog.
        launch(TourHistoryActivity.class, open.putExtra("access_tkn", "expired-token"));
        assertEquals("LOG OUT", waitForDialog());
    }

    @Test
    public void aRecycledRowShowsCancelAsAFreshRowDoes() {
        // Position 0 is a cancelled booking and position 1 a pending one, so the two rows may
        // differ in whether cancel is offered.
        TourAdapter adapter = new TourAdapter(Arrays.asList(
                new Booking("900", "cancelled by client", "1", "2031-05-07 10:00", "car", "0917", "Tour", "t"),
                new Booking("900", "pending", "2", "2031-05-08 10:00", "car", "0917", "Tour", "t")));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        TourAdapter.MyViewHolder fresh = adapter.onCreateViewHolder(parent, 0), recycled = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(fresh, 1);
        // Binding the cancelled booking and then the pending one to the same holder imitates
        // RecyclerView reusing a row. A visibility that is set in only one branch of the binding
        // would carry over.
        adapter.onBindViewHolder(recycled, 0);
        adapter.onBindViewHolder(recycled, 1);
        // Compares against the fresh holder instead of a fixed constant, so the test holds
        // whichever visibility a pending booking is given.
        assertEquals(fresh.cancel.getVisibility(), recycled.cancel.getVisibility());
    }
}
