/*
 * Tests the RENT A CAR page of the dashboard as it opens after a place was picked on the map.
 * Helpers tick rows in the destinations dialog, choose spinner entries by label, fill the start
 * and end dates and times, and press Book. Book either starts FindMatchActivity with the form as
 * string extras, or starts nothing and shows an error. formFromMap sets the dashboard field that
 * book reads, so it must run first in each test. Vehicle choices are made capacity first, because
 * the capacity decides which classes the classification spinner lists.
 */
package application.android.com.drivemanila.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import application.android.com.drivemanila.AppController;
import application.android.com.drivemanila.AppHost;
import application.android.com.drivemanila.R;

public class RentCarTest extends AppHost {

    /**
     * Set by formFromMap and read by book to find the started activity, so it is null until a form
     * is built.
     */
    private DashboardActivity dashboard;

    /** The RENT A CAR page of the dashboard as MapsActivity's Done opens it, with the place it found. */
    private View formFromMap() {
        // These are the extras the map screen's Done puts on its dashboard intent, so the form
        // starts with a delivery address.
        dashboard = launch(DashboardActivity.class, new Intent().putExtra("search_location", "Makati")
                .putExtra("location_lat", "14.5547").putExtra("location_long", "121.0244")
                .putExtra("location_address", "Makati, Metro Manila, Philippines"));
        return page(dashboard, RentCar.class).getView();
    }

    private static String text(View form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    /** Opens the destinations dialog, ticks the given rows and taps OK. */
    private static void pickDestinations(View form, int... rows) {
        form.findViewById(R.id.trip_dest).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Each click toggles a row of the multi-choice list. Zero-based row n picks destination
        // n+1, so row 3 is sent as " 4".
        for (int row : rows) list.performItemClick(null, row, row);
        tapOk(dialog);
    }

    /** Taps the dialog's positive button; the dialog hands the click on through the main looper. */
    private static void tapOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without idling the main looper, the OK handler has not run yet when the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> items(Spinner spinner) {
        Adapter adapter = spinner.getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i).toString());
        return items;
    }

    private static void choose(View form, int spinner, String label) {
        Spinner s = form.findViewById(spinner);
        // indexOf gives the adapter position of the label, and the wait covers a selection that is
        // applied later.
        s.setSelection(items(s).indexOf(label));
        waitFor(() -> label.equals(s.getSelectedItem().toString()));
    }

    private static void options(View form, String capacity, String classification, String transmission) {
        choose(form, R.id.capacity, capacity);
        // The classification list is refilled after the capacity changes, so choosing a class must
        // wait until that class is listed.
        waitFor(() -> items(form.findViewById(R.id.classification)).contains(classification));
        choose(form, R.id.classification, classification);
        choose(form, R.id.transmission, transmission);
    }

    private static void fillDates(View form) {
        // Months are zero-based here: month 2 is shown as 03 in the start field.
        pickDate(form.findViewById(R.id.start), 2041, 2, 10);
        pickTime(form.findViewById(R.id.start_time), 9, 5);
        pickDate(form.findViewById(R.id.end), 2041, 2, 12);
        pickTime(form.findViewById(R.id.end_time), 18, 30);
    }

    private Intent book(View form) {
        // Returns null when the form fails validation and nothing is started.
        form.findViewById(R.id.book).performClick();
        return shadowOf(dashboard).getNextStartedActivity();
    }

    @Test
    public void bookingARentalOpensFindMatchWithTheForm() throws Exception {
        String token = signIn("Rita");
        View form = formFromMap();
        assertEquals("Makati", text(form, R.id.del_address));
        pickDestinations(form, 0, 3);
        // Rows 0 and 3 are shown numbered and comma-terminated, and are sent as separate tripdest
        // values with their names joined in trip_name.
        assertEquals(" 1. Metro Manila, 4. Cavite,", text(form, R.id.trip_dest));
        fillDates(form);
        assertEquals("2041-03-10", text(form, R.id.start));
        assertEquals("18:30", text(form, R.id.end_time));
        options(form, "5 seater", "Sedan", "Automatic");

        Intent next = book(form);
        assertEquals(FindMatchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Makati", next.getStringExtra("deliveryadd"));
        assertEquals("Makati, Metro Manila, Philippines", next.getStringExtra("locationaddress"));
        assertEquals("14.5547", next.getStringExtra("latitude"));
        assertEquals("121.0244", next.getStringExtra("longitude"));
        assertEquals(" 1", next.getStringExtra("tripdest1"));
        assertEquals(" 4", next.getStringExtra("tripdest2"));
        assertEquals("", next.getStringExtra("tripdest3"));
        assertEquals(" Metro Manila,  Cavite", next.getStringExtra("trip_name"));
        assertEquals("2041-03-10 09:05", next.getStringExtra("startdate"));
        assertEquals("2041-03-12 18:30", next.getStringExtra("enddate"));
        assertEquals("5", next.getStringExtra("cap"));
        assertEquals("sedan", next.getStringExtra("classif"));
        // Automatic is sent as transmission 0, and the drive extra is 1 while the driver option
        // has not been tapped.
        assertEquals("0", next.getStringExtra("transmission"));
        assertEquals("1", next.getStringExtra("drive"));
        assertEquals(token, next.getStringExtra("access_token"));
    }

    @Test
    public void destinationsDialogTakesOneToThree() throws Exception {
        signIn("Dina");
        View form = formFromMap();
        pickDestinations(form);
        // No rows and four rows both break the one-to-three rule and leave the field holding a
        // single space.
        assertEquals("Maximum of 3 destinations only", dialogTitle());
        assertEquals(" ", text(form, R.id.trip_dest));
        pickDestinations(form, 0, 1, 2, 3);
        assertEquals("Maximum of 3 destinations only", dialogTitle());
        assertEquals(" ", text(form, R.id.trip_dest));

        fillDates(form);
        options(form, "5 seater", "Sedan", "Any");
        pickDestinations(form, 7);
        Intent one = book(form);
        // With one pick, the unused tripdest slots are empty strings.
        assertEquals(Arrays.asList(" 8", "", "", " Pangasinan"), Arrays.asList(one.getStringExtra("tripdest1"),
                one.getStringExtra("tripdest2"), one.getStringExtra("tripdest3"), one.getStringExtra("trip_name")));
        pickDestinations(form, 1, 2, 5);
        Intent three = book(form);
        assertEquals(Arrays.asList(" 2", " 3", " 6", " Bulacan,  Pampanga,  Batangas"), Arrays.asList(
                three.getStringExtra("tripdest1"), three.getStringExtra("tripdest2"), three.getStringExtra("tripdest3"),
                three.getStringExtra("trip_name")));

        // Rows ticked in a dialog the user cancelled are not picked the next time.
        form.findViewById(R.id.trip_dest).performClick();
        AlertDialog cancelled = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int row = 0; row < 3; row++) cancelled.getListView().performItemClick(null, row, row);
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pickDestinations(form, 3);
        assertEquals(" 4. Cavite,", text(form, R.id.trip_dest));
    }

    @Test
    public void destinationsFailingWithoutAMessageAreAskedForAFewTimesOnly() throws Exception {
        signIn("Nena");
        View form = formFromMap();
        String destinations = AppController.DESTINATIONS;
        AppController.DESTINATIONS = api + "/nowhere"; // answers 404, an error without a message
        int[] asked = new int[1];
        // Counts every finished request to the broken URL, whatever its outcome, to see how often
        // the destinations are asked for.
        AppController.getRequestQueue(dashboard).addRequestFinishedListener(r -> asked[0] += r.getUrl().endsWith("/nowhere") ? 1 : 0);
        try {
            form.findViewById(R.id.trip_dest).performClick();
            settle();
            // One tap on the field leads to four requests in total, after which the asking stops.
            assertEquals(4, asked[0]);
        } finally {
            // DESTINATIONS is static, so it is restored even on failure to keep later tests in the
            // same JVM on the real URL.
            AppController.DESTINATIONS = destinations;
        }
    }

    @Test
    public void vehicleOptionsShowTheirClassesAndSendTheirKeys() throws Exception {
        signIn("Vera");
        View form = formFromMap();
        Spinner classes = form.findViewById(R.id.classification);
        String[][] shown = {{"2 seater", "Motorcycle"}, {"4 seater", "Hatchback"}, {"5 seater", "Sedan", "Pickup", "Crossover"},
                {"7 seater", "MPV", "AUV", "SUV"}, {"12 seater", "Van"}, {"15 seater", "Van"}, {"18 seater", "Van"}};
        for (String[] row : shown) {
            choose(form, R.id.capacity, row[0]);
            List<String> expected = new ArrayList<>(Arrays.asList(row));
            // The placeholder "Classification" heads each list in place of the capacity label, so
            // 12 seater expects [Classification, Van].
            expected.set(0, "Classification");
            waitFor(() -> items(classes).equals(expected));
            assertEquals(View.VISIBLE, classes.getVisibility());
        }

        pickDestinations(form, 0);
        fillDates(form);
        // Each row holds the capacity, class and transmission to choose, then the cap, classif and
        // transmission extras expected; for example, 2 seater with Manual gives 2, motorcycle and
        // 1.
        String[][] sent = {{"2 seater", "Motorcycle", "Manual", "2", "motorcycle", "1"},
                {"7 seater", "SUV", "Any", "7", "suv", "-1"}, {"15 seater", "Van", "Automatic", "15", "van", "0"}};
        for (String[] row : sent) {
            options(form, row[0], row[1], row[2]);
            Intent next = book(form);
            assertEquals(Arrays.asList(row[3], row[4], row[5]), Arrays.asList(next.getStringExtra("cap"),
                    next.getStringExtra("classif"), next.getStringExtra("transmission")));
        }
        // Tapping the driver option once turns the drive extra from 1 to 0.
        form.findViewById(R.id.driver).performClick();
        assertEquals("0", book(form).getStringExtra("drive"));
    }

    @Test
    public void missingVehicleOptionOrEmptyFieldShowsErrorAndSendsNothing() throws Exception {
        signIn("Mila");
        View form = formFromMap();
        pickDestinations(form, 0);
        pickDate(form.findViewById(R.id.start), 2041, 2, 10);
        pickTime(form.findViewById(R.id.start_time), 9, 5);
        pickDate(form.findViewById(R.id.end), 2041, 2, 12);
        options(form, "7 seater", "MPV", "Manual");
        assertNull(book(form));
        // An empty end time is reported on that field, and nothing is started.
        assertEquals("This field is required", ((EditText) form.findViewById(R.id.end_time)).getError().toString());

        pickTime(form.findViewById(R.id.end_time), 18, 30);
        // After the switch to 4 seater, no class from the new list has been chosen, so booking is
        // refused with the vehicle-options dialog.
        choose(form, R.id.capacity, "4 seater");
        assertNull(book(form));
        assertEquals("Please select vehicle options", dialogTitle());
    }
}
