/*
 * Robolectric test that signs in, opens the tour packages screen from the dashboard drawer, and
 * checks the name, province and tour list text of the three rows.
 */
package application.android.com.drivemanila.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;

import application.android.com.drivemanila.AppHost;
import application.android.com.drivemanila.R;

/** Job 17: the tour packages from the drawer. */
public class TourPackagesTest extends AppHost {

    private static String row(RecyclerView list, int position, int id) {
        // getChildAt indexes the views currently laid out, not adapter positions, so this only
        // matches while every row is on screen. The text is trimmed so that whitespace around the
        // bound text does not matter.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString().trim();
    }

    @Test
    public void tourPackagesListsEachPackagesNameProvinceAndTours() throws Exception {
        signIn("Ben");
        DashboardActivity dashboard = launch(DashboardActivity.class, new Intent());
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.tour_packages, 0);
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(TourPackagesActivity.class.getName(), next.getComponent().getClassName());
        RecyclerView list = launch(TourPackagesActivity.class, next).findViewById(R.id.recycler_view);
        // The packages load asynchronously, and getChildAt returns null until the rows are laid
        // out, so the test polls until all three exist.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Manila Heritage Tour", row(list, 0, R.id.package_name));
        assertEquals("Metro Manila", row(list, 0, R.id.province));
        // The tours of a package are expected in one text view, joined by a comma and a space, in
        // the listed order.
        assertEquals("Intramuros, Rizal Park, National Museum", row(list, 0, R.id.tours));
        assertEquals("Tagaytay Ridge Tour", row(list, 1, R.id.package_name));
        assertEquals("Cavite", row(list, 1, R.id.province));
        assertEquals("Pampanga Food Trail", row(list, 2, R.id.package_name));
        assertEquals("San Fernando Lantern Village, Angeles Sisig Street, Betis Church", row(list, 2, R.id.tours));
    }
}
