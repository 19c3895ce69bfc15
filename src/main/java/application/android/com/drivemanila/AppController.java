package application.android.com.drivemanila;

import android.app.Application;

/**
 * Holds the server endpoint URLs as static fields. Callers read them through an AppController
 * reference that is never assigned, which works only because the fields are static. They are not
 * final, so any code can repoint an endpoint at runtime.
 */
public class AppController extends Application {
    public static String PROFILE = "https://api.rideservice.example/api/get_profile";
    public static String EDIT_PROFILE = "https://api.rideservice.example/api/profile";
    public static String PROFILEPIC_UPLOAD = "https://api.rideservice.example/api/profile_picture";
    public static String DOCUMENT_UPLOAD = "https://api.rideservice.example/api/document_upload";
    public static String REGISTRATION = "https://api.rideservice.example/api/client/fb_register";
    public static String FB_LOGIN = "https://api.rideservice.example/api/client/fb_login";
    public static String GOOGLE_LOGIN = "https://api.rideservice.example/api/client/google_login";
    public static String GOOGLE_REGISTRATION = "https://api.rideservice.example/api/client/google_register";
    public static String NEW_BOOKING = "https://api.rideservice.example/api/client/new_booking_new";
    public static String BOOKINGS = "https://api.rideservice.example/api/client/bookings";
    public static String CANCEL_BOOKING = "https://api.rideservice.example/api/client/cancel_booking";
    public static String VEHICLE_TYPES = "https://api.rideservice.example/api/vehicle_types";
    public static String DESTINATIONS = "https://api.rideservice.example/api/destinations";
    public static String RATINGS = "https://api.rideservice.example/api/client/send_ratings";
    public static String CONFIRM_BOOKING = "https://api.rideservice.example/api/client/confirm_booking";
    public static String REF_CODE = "https://api.rideservice.example/api/get_referral_code";
    /**
     * Tour endpoints sit under client/tour, apart from the ride booking endpoints above.
     */
    public static String TOURS_NEWBOOKING = "https://api.rideservice.example/api/client/tour/new_booking";
    public static String PACKAGES = "https://api.rideservice.example/api/tour_packages";
    public static String CONFIRM_TOUR = "https://api.rideservice.example/api/client/tour/confirm_booking";
    public static String CANCEL_TOUR = "https://api.rideservice.example/api/client/tour/cancel_booking";
    public static String TOURS = "https://api.rideservice.example/api/client/tour/bookings";
}
