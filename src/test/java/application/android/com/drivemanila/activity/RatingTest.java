/*
 * Tests the rating screen. Each case books a ride through the API, opens the screen with that
 * booking's id and token, sets the cleanliness stars and submits. It then expects the dashboard to
 * open and a toast showing the whole-number rating that was sent.
 */
package application.android.com.drivemanila.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import application.android.com.drivemanila.AppHost;
import application.android.com.drivemanila.R;

public class RatingTest extends AppHost {
    /**
     * Counts the bookings made by this class, so each one gets the next day of the month as its
     * date; the first call books day 01.
     */
    private static int day;

    /** Signs in, books a ride through the API as FindMatchActivity would, and gives stars on the rating screen. */
    private static RatingActivity rate(String firstname, float stars) throws Exception {
        String token = signIn(firstname);
        String date = String.format("2047-03-%02d", ++day);
        String bookingId = call("/client/new_booking_new", token, "start_date_time", date + " 08:00",
                "end_date_time", date + " 18:00", "delivery_addr_lat", "14.5547", "delivery_addr_long", "121.0244",
                "delivery_addr_string", "Makati, Metro Manila, Philippines", "destination_1", "1", "destination_2", "",
                "destination_3", "", "bringing_pet", "0", "seating_capacity", "5", "vehicle_classification", "sedan",
                "self_drive", "0", "transmission_type", "-1", "source", "Android")
                .getJSONObject("resp").getString("booking_id");
        // The id read from the booking response's resp object goes to the screen as an extra next
        // to the token.
        RatingActivity rating = launch(RatingActivity.class, new Intent()
                .putExtra("booking_id", bookingId).putExtra("access_token", token));
        ((RatingBar) rating.findViewById(R.id.cleanliness)).setRating(stars);
        rating.findViewById(R.id.button).performClick();
        return rating;
    }

    @Test
    public void ratingIsSentAndTheDashboardOpens() throws Exception {
        RatingActivity rating = rate("Corazon", 4f);
        assertEquals(DashboardActivity.class.getName(), waitForNext(rating).getComponent().getClassName());
        assertEquals("4", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void halfStarsAreRoundedUpToAWholeNumber() throws Exception {
        float[] stars = {0f, 0.5f, 2.5f, 4.5f};
        // Halves round up: 0 stays 0, 0.5 becomes 1, 2.5 becomes 3 and 4.5 becomes 5.
        String[] sent = {"0", "1", "3", "5"};
        for (int i = 0; i < stars.length; i++) {
            RatingActivity rating = rate("Nena", stars[i]);
            assertEquals(String.valueOf(stars[i]), sent[i], ShadowToast.getTextOfLatestToast());
            // Waits for this rating's next screen before the loop signs in again.
            waitForNext(rating);
        }
    }
}
