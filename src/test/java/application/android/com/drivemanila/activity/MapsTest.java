/*
 * Tests the two map pickers that the dashboard pages open. A place name typed into the search box
 * is geocoded, shown as latitude, longitude and address with a marker, and handed back on Done.
 * MapsActivity returns its result as extras on a new dashboard intent. Maps_TourActivity instead
 * saves it in the MyPrefs shared preferences, and the Tours page reads it on resume. Empty,
 * unknown and unanswered searches must show the invalid-location dialog and leave earlier results
 * in place.
 */
package application.android.com.drivemanila.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import application.android.com.drivemanila.AppHost;
import application.android.com.drivemanila.R;

public class MapsTest extends AppHost {

    /**
     * setup() takes the activity through create, start and resume, so its pages exist when the
     * controller is returned; callers that need later lifecycle steps keep the controller.
     */
    private static ActivityController<DashboardActivity> dashboard(Intent intent) throws Exception {
        return Robolectric.buildActivity(DashboardActivity.class, intent).setup();
    }

    private static void search(Activity map, String place) {
        ((EditText) map.findViewById(R.id.search)).setText(place);
        tap(map, "Search");
    }

    private static void tap(Activity screen, String label) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the label, ignoring case. The
        // first match is clicked, and no match throws IndexOutOfBoundsException.
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static List<MarkerOptions> markers(FragmentActivity map) {
        GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        return shown[0].getMarkers();
    }

    @Test
    public void deliveryAddressFoundOnTheMapFillsRentCar() throws Exception {
        signIn("Luz");
        DashboardActivity dashboard = dashboard(new Intent()).get();
        page(dashboard, RentCar.class).getView().findViewById(R.id.del_address).performClick();
        // Tapping the delivery address starts the map screen rather than editing a field, so the
        // test reads the started intent and launches it itself.
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), open.getComponent().getClassName());

        MapsActivity map = launch(MapsActivity.class, open);
        search(map, "Makati");
        assertEquals("14.5547", text(map, R.id.lat));
        assertEquals("121.0244", text(map, R.id.longitude));
        assertEquals("Makati, Metro Manila, Philippines", text(map, R.id.location));
        // One search leaves exactly one marker, placed at the found longitude.
        assertEquals(1, markers(map).size());
        assertEquals(121.0244, markers(map).get(0).getPosition().longitude, 1e-9);

        tap(map, "Done");
        Intent back = shadowOf(map).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("14.5547", back.getStringExtra("location_lat"));
        assertEquals("Makati, Metro Manila, Philippines", back.getStringExtra("location_address"));
        assertTrue(map.isFinishing());
        // A fresh dashboard is built from the Done intent, and its RENT A CAR page shows the
        // search text rather than the full address.
        DashboardActivity withAddress = dashboard(back).get();
        assertEquals("Makati", ((TextView) page(withAddress, RentCar.class).getView().findViewById(R.id.del_address)).getText().toString());
    }

    @Test
    public void emptyOrUnknownSearchIsNotAValidLocationAndDoneStays() {
        MapsActivity map = launch(MapsActivity.class, new Intent());
        for (String place : new String[]{"", "Atlantis"}) {
            search(map, place);
            // The place is the assertion message, so a failure names which input slipped through;
            // the dialog is dismissed before the next search.
            assertEquals(place, "Not a valid location!", dialogTitle());
            ShadowDialog.getLatestDialog().dismiss();
            assertEquals("", text(map, R.id.lat));
        }
        tap(map, "Done");
        assertEquals("Not a valid location!", dialogTitle());
        assertNull(shadowOf(map).getNextStartedActivity());
    }

    @Test
    public void tourPickupFoundOnTheMapIsSavedAndShownInTours() throws Exception {
        signIn("Pilar");
        ActivityController<DashboardActivity> controller = dashboard(new Intent());
        Tours tours = page(controller.get(), Tours.class);
        tours.getView().findViewById(R.id.del_address).performClick();
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Maps_TourActivity.class.getName(), open.getComponent().getClassName());
        // The dashboard is paused and stopped while the map is shown, so the later restart and
        // resume is what makes Tours show the saved pickup.
        controller.pause().stop();

        Maps_TourActivity map = launch(Maps_TourActivity.class, open);
        search(map, "Tagaytay");
        SharedPreferences prefs = map.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // The tour map writes these three preferences during the search itself, before Done is
        // tapped.
        assertEquals("Tagaytay", prefs.getString("search_location", null));
        assertEquals("14.1153", prefs.getString("location_lat", null));
        assertEquals("120.9621", prefs.getString("location_long", null));
        tap(map, "Done");
        assertTrue(map.isFinishing());

        controller.restart().resume();
        assertEquals("Tagaytay", ((TextView) tours.getView().findViewById(R.id.del_address)).getText().toString());
    }

    /** A geocoder with no service behind it, which answers null. */
    @Implements(Geocoder.class)
    public static class NoGeocoderService {
        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            return null;
        }
    }

    @Test
    @Config(shadows = NoGeocoderService.class)
    public void searchWithNoGeocoderServiceIsNotAValidLocation() {
        MapsActivity map = launch(MapsActivity.class, new Intent());
        search(map, "Makati");
        assertEquals("Not a valid location!", dialogTitle());
        assertEquals("", text(map, R.id.lat));
        // Both map screens are checked under the same null-answering shadow.
        Maps_TourActivity tourMap = launch(Maps_TourActivity.class, new Intent());
        search(tourMap, "Tagaytay");
        assertEquals("Not a valid location!", dialogTitle());
    }

    @Test
    public void aFailedTourSearchKeepsTheSavedPickup() {
        Maps_TourActivity map = launch(Maps_TourActivity.class, new Intent());
        search(map, "Tagaytay");
        // The failed second search must not overwrite what the successful first one saved.
        search(map, "Atlantis");
        assertEquals("Not a valid location!", dialogTitle());
        SharedPreferences prefs = map.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        assertEquals("Tagaytay", prefs.getString("search_location", null));
        assertEquals("14.1153", prefs.getString("location_lat", null));
    }
}
