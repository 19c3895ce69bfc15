package application.android.com.drivemanila;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the server endpoint URLs as static fields. Callers read them through an AppController
 * reference that is never assigned, which works only because the fields are static. They are not
 * final, so any code can repoint an endpoint at runtime. Every URL is built from API, which the
 * system property "drivemanila.api" sets, so that one setting points the endpoints at a server.
 */
public class AppController extends Application {
    public static String API = System.getProperty("drivemanila.api", "https://api.rideservice.example/api");
    public static String PROFILE = API + "/get_profile";
    public static String EDIT_PROFILE = API + "/profile";
    public static String PROFILEPIC_UPLOAD = API + "/profile_picture";
    public static String DOCUMENT_UPLOAD = API + "/document_upload";
    public static String REGISTRATION = API + "/client/fb_register";
    public static String FB_LOGIN = API + "/client/fb_login";
    public static String GOOGLE_LOGIN = API + "/client/google_login";
    public static String GOOGLE_REGISTRATION = API + "/client/google_register";
    public static String NEW_BOOKING = API + "/client/new_booking_new";
    public static String BOOKINGS = API + "/client/bookings";
    public static String CANCEL_BOOKING = API + "/client/cancel_booking";
    public static String VEHICLE_TYPES = API + "/vehicle_types";
    public static String DESTINATIONS = API + "/destinations";
    public static String RATINGS = API + "/client/send_ratings";
    public static String CONFIRM_BOOKING = API + "/client/confirm_booking";
    public static String REF_CODE = API + "/get_referral_code";
    /**
     * Tour endpoints sit under client/tour, apart from the ride booking endpoints above.
     */
    public static String TOURS_NEWBOOKING = API + "/client/tour/new_booking";
    public static String PACKAGES = API + "/tour_packages";
    public static String CONFIRM_TOUR = API + "/client/tour/confirm_booking";
    public static String CANCEL_TOUR = API + "/client/tour/cancel_booking";
    public static String TOURS = API + "/client/tour/bookings";

    private RequestQueue requestQueue;

    /** The app's one request queue, started on first use, so that no screen starts threads of its own. */
    public static RequestQueue getRequestQueue(Context context) {
        AppController app = (AppController) context.getApplicationContext();
        if (app.requestQueue == null) app.requestQueue = Volley.newRequestQueue(app);
        return app.requestQueue;
    }
}
