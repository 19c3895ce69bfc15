package application.android.com.drivemanila.activity;

/**
 * Row model for one ride or tour booking in the history lists. d_access holds the token that the
 * row's cancel request sends.
 */
public class Booking {

    private String price, status, booking_id, date, car, phone_num, destination;
    private String d_access;

    /**
     * Arguments: price, status, booking id, date, vehicle, driver phone, destination (or tour
     * package name), then token.
     */
    public Booking(String price, String status, String booking_id, String date, String car, String phone_num,
                   String destination, String d_access)
    {
        this.price = price;
        this.status = status;
        this.booking_id = booking_id;
        this.date = date;
        this.car = car;
        this.phone_num = phone_num;
        this.destination = destination;
        this.d_access = d_access;
    }

    public String getD_access() {
        return d_access;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public String getBooking_id() {
        return booking_id;
    }

    public String getDate() {
        return date;
    }

    public String getCar() {
        return car;
    }

    public String getPhoneNum() {
        return phone_num;
    }

    public String getDestination() {
        return destination;
    }
}
