/*
 * Checks the dashboard's Tours tab, which loads tour packages from the server into a spinner and
 * then books a tour. The test signs in, opens the tab and fills the form with an address handed
 * back through MyPrefs, a package, a classification and a date. Tapping Book then either opens
 * FindTourActivity with the form in its extras, or shows a dialog refusing a start hour outside
 * the package's window. The last test swaps the packages URL for a server that answers only when
 * released. It checks that booking before the packages arrive, and leaving before they arrive,
 * don't crash.
 */
package application.android.com.drivemanila.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import application.android.com.drivemanila.AppController;
import application.android.com.drivemanila.AppHost;
import application.android.com.drivemanila.R;

/** Job 14: the Tours tab of the dashboard, and its start-hour rules per package. */
public class TourBookingTest extends AppHost {
    /**
     * The controller is kept so that tests can pause, resume, recreate and destroy the same
     * dashboard.
     */
    private ActivityController<DashboardActivity> controller;
    private DashboardActivity dashboard;
    private View form;
    /**
     * getShortClassName gives the name relative to the app package, so a successful booking
     * compares equal to this.
     */
    private static final String FIND = ".activity.FindTourActivity";

    /** Signs in, opens the TOURS tab and waits for the server's packages to fill the tour spinner. */
    private String openToursTab() throws Exception {
        String token = signIn("Tala");
        controller = Robolectric.buildActivity(DashboardActivity.class, new Intent()).setup();
        dashboard = controller.get();
        ((TabLayout) dashboard.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Idling the main looper lets the tab switch and the Tours page attach before its view is
        // looked up.
        ShadowLooper.idleMainLooper();
        form = page(dashboard, Tours.class).getView();
        // The server offers three packages, and the spinner count reaching 3 shows that they have
        // arrived.
        waitFor(() -> spinner(R.id.tour).getCount() == 3);
        return token;
    }

    private Spinner spinner(int id) {
        return form.findViewById(id);
    }

    private EditText field(int id) {
        return form.findViewById(id);
    }

    /** Taps the address field and hands back a place the way Maps_TourActivity does (MyPrefs), then returns. */
    private void pickAddress(String place, String lat, String lng) {
        field(R.id.del_address).performClick();
        assertEquals(Maps_TourActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        dashboard.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("search_location", place).putString("location_lat", lat).putString("location_long", lng).apply();
        // The form reads the picked place from MyPrefs when the screen resumes, so a pause and
        // resume stands in for returning from the map.
        controller.pause().resume();
    }

    /** A filled form for the package at the given spinner position, a sedan, on 2031-03-14. */
    private void fillForm(int packagePosition) {
        pickAddress("Makati", "14.5547", "121.0244");
        spinner(R.id.tour).setSelection(packagePosition);
        spinner(R.id.classification).setSelection(1); // Sedan (5-seater)
        // Month 2 is March, so the date becomes "2031-03-14" in the extras.
        pickDate(field(R.id.start), 2031, 2, 14);
    }

    /** Taps Book at the given start hour; returns the screen it opened, else the refusal dialog's title. */
    private String bookAt(int hour) {
        // Every start is at half past, so bookAt(12) books 12:30; it is accepted while 13:30 is
        // refused.
        pickTime(field(R.id.start_time), hour, 30);
        form.findViewById(R.id.book).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        if (next != null) return next.getComponent().getShortClassName();
        String title = dialogTitle();
        // Dismissing the dialog keeps the next bookAt from reading a stale title.
        ShadowDialog.getLatestDialog().dismiss();
        return title;
    }

    @Test
    public void bookingATourOpensFindTourWithTheFormAndThePickedAddress() throws Exception {
        String token = openToursTab();
        assertEquals("Manila Heritage Tour", spinner(R.id.tour).getItemAtPosition(0));
        assertEquals("Pampanga Food Trail", spinner(R.id.tour).getItemAtPosition(2));
        fillForm(1);
        assertEquals("Makati", field(R.id.del_address).getText().toString());
        pickTime(field(R.id.start_time), 9, 30);
        // A 9:30 start on the Tagaytay package fills in 17:30, eight hours later.
        assertEquals("17:30", field(R.id.end_time).getText().toString());
        form.findViewById(R.id.book).performClick();

        Intent find = waitForNext(dashboard);
        assertEquals(FindTourActivity.class.getName(), find.getComponent().getClassName());
        assertEquals("Tagaytay Ridge Tour", find.getStringExtra("tour_package"));
        assertEquals("17", find.getStringExtra("tour_package_pos"));
        assertEquals("2031-03-14 09:30", find.getStringExtra("startdate"));
        assertEquals("2031-03-14 17:30", find.getStringExtra("enddate"));
        assertEquals("Makati", find.getStringExtra("deliveryadd"));
        assertEquals("14.5547", find.getStringExtra("latitude"));
        assertEquals("121.0244", find.getStringExtra("longitude"));
        // Spinner position 1 is sent as classif "sedan" with cap "5".
        assertEquals("sedan", find.getStringExtra("classif"));
        assertEquals("5", find.getStringExtra("cap"));
        assertEquals(token, find.getStringExtra("access_token"));
    }

    @Test
    public void manilaAndTagaytayToursStartFrom4AmTo12Noon() throws Exception {
        openToursTab();
        for (int position : new int[]{0, 1}) {
            fillForm(position);
            // Each message text is matched exactly, spacing included.
            assertEquals("Earliest time to book this tour is 4:00 AM.  Kindly change time.", bookAt(3));
            assertEquals("Latest time to book this tour is 12:00PM.  Kindly change time.", bookAt(13));
            assertEquals(FIND, bookAt(4));
            assertEquals(FIND, bookAt(12));
        }
    }

    @Test
    public void pampangaFoodTrailStartsFrom9AmTo12Noon() throws Exception {
        openToursTab();
        fillForm(2);
        assertEquals("Earliest time to book this tour is 9:00 AM.  Kindly change time.", bookAt(8));
        // This message has one space after the period, unlike the other packages' message.
        assertEquals("Latest time to book this tour is 12:00PM. Kindly change time.", bookAt(13));
        assertEquals(FIND, bookAt(9));
        assertEquals(FIND, bookAt(12));
    }

    @Test
    public void aFormWithoutClassificationOrStartTimeSendsNothing() throws Exception {
        openToursTab();
        fillForm(0);
        form.findViewById(R.id.book).performClick();
        // With no start time picked, the field is marked and nothing starts.
        assertEquals("This field is required", field(R.id.start_time).getError().toString());
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // Position 0 is the "Classification" placeholder, so even with a start time the form must
        // neither book nor show a dialog.
        spinner(R.id.classification).setSelection(0); // "Classification": none chosen
        pickTime(field(R.id.start_time), 10, 0);
        form.findViewById(R.id.book).performClick();
        assertNull(field(R.id.start_time).getError());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        assertNull(dialogTitle());
    }

    @Test
    public void bookBeforeThePackagesArriveOrLeavingFirstDoesNotCrash() throws Exception {
        openToursTab();
        CountDownLatch arrive = new CountDownLatch(1); // a slow network: the packages come when released
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", ex -> {
            // try-with-resources closes the exchange after the reply, or when the wait is
            // interrupted.
            try (ex) {
                // The handler blocks until the latch is released, so the package request stays
                // pending while the test books and leaves.
                arrive.await();
                byte[] body = "[{\"package_name\":\"Manila Heritage Tour\"}]".getBytes();
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        slow.start();
        String packages = AppController.PACKAGES;
        AppController.PACKAGES = "http://127.0.0.1:" + slow.getAddress().getPort() + "/tour_packages";
        try {
            // Recreating builds a new Tours page, which requests packages from the slow server and
            // is left with an empty spinner.
            dashboard = controller.recreate().get(); // Tours asks for the packages again
            form = page(dashboard, Tours.class).getView();
            form.findViewById(R.id.book).performClick();
            // The address is the field that gets marked, and nothing starts while the packages are
            // still pending.
            assertEquals("This field is required", field(R.id.del_address).getError().toString());
            assertNull(shadowOf(dashboard).getNextStartedActivity());

            controller.pause().stop().destroy(); // the user leaves before they arrive
            arrive.countDown();
            // The late reply still fills the spinner of the destroyed screen, with one package,
            // and that must not throw.
            waitFor(() -> spinner(R.id.tour).getCount() == 1);
        } finally {
            AppController.PACKAGES = packages;
            // Releasing the latch again in finally frees the handler thread if the test failed
            // before the first release; a second countDown does nothing.
            arrive.countDown();
            slow.stop(0);
        }
    }
}
