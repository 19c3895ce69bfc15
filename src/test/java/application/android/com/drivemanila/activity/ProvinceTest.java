/*
 * Tests the province picker. Its list can be filtered by typing, and its ticked rows are sent to
 * the dashboard joined by a slash in the order they were picked. Helpers wait for the filtered row
 * count, tap rows by name because filtering shifts their positions, and press Done to read the
 * started intent.
 */
package application.android.com.drivemanila.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import application.android.com.drivemanila.AppHost;
import application.android.com.drivemanila.R;

public class ProvinceTest extends AppHost {

    private static void type(ProvinceActivity screen, String text, int rows) {
        ((EditText) screen.findViewById(R.id.inputSearch)).setText(text);
        // Filtering may finish after setText returns, so the helper waits until the adapter holds
        // the expected number of rows; an empty filter shows all 12.
        waitFor(() -> screen.adapter.getCount() == rows);
    }

    /** Taps the shown row with this province's name. */
    private static void tap(ProvinceActivity screen, String province) {
        ListView list = screen.findViewById(R.id.checkable_list);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i).equals(province)) {
                list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
                return;
            }
        }
        // Fails the test when the province is not among the rows the current filter shows.
        throw new AssertionError(province + " not shown");
    }

    private static Intent done(ProvinceActivity screen) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, "Done", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void filteredPicksGoToTheDashboardJoined() {
        ProvinceActivity screen = launch(ProvinceActivity.class, new Intent());
        type(screen, "Ilo", 2);
        // With the filter "Ilo", two rows remain and Ilocos Sur is at index 1.
        assertEquals("Ilocos Sur", screen.adapter.getItem(1));
        tap(screen, "Ilocos Sur");
        type(screen, "", 12);
        tap(screen, "Bulacan");
        Intent next = done(screen);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Ilocos Sur/Bulacan", next.getStringExtra("search_province"));
    }

    @Test
    public void tappingAPickAgainRemovesIt() {
        ProvinceActivity screen = launch(ProvinceActivity.class, new Intent());
        tap(screen, "Aurora");
        tap(screen, "Bataan");
        tap(screen, "Aurora");
        assertEquals("Bataan", done(screen).getStringExtra("search_province"));
        tap(screen, "Bataan");
        // Untoggling the last pick sends an empty string, not a missing extra.
        assertEquals("", done(screen).getStringExtra("search_province"));
    }

    @Test
    public void picksStayCheckedWhenTheScreenComesBack() {
        ActivityController<ProvinceActivity> shown = Robolectric.buildActivity(ProvinceActivity.class, new Intent()).setup();
        tap(shown.get(), "Aurora");
        // The full lifecycle round trip checks that ticks survive the screen going away and coming
        // back; index 9 is Aurora's row in the unfiltered list.
        shown.pause().stop().restart().start().resume();
        assertTrue(((ListView) shown.get().findViewById(R.id.checkable_list)).isItemChecked(9));
        tap(shown.get(), "Bataan");
        assertEquals("Aurora/Bataan", done(shown.get()).getStringExtra("search_province"));
    }
}
