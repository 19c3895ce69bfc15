/*
 * Holds one tour package for the list: its name, province, tour names as a single text, and the
 * access token, filled by the four-argument constructor and read through the getters.
 */
package application.android.com.drivemanila.activity;

public class TourPackages {

    private String car, phone, date, destination, package_id;
    private String province, package_name;
    private String d_access;
    private String tour;


    public TourPackages(){
    }

    /**
     * Arguments come name first, then province, tour text and token, which differs from the field
     * order above.
     */
    public TourPackages(String package_name, String province, String tour, String d_access)
    {
        this.tour = tour;
        this.province = province;
        this.package_name = package_name;
        this.d_access = d_access;

    }

    public String getD_access() {
        return d_access;
    }
    public String getTour()
    {return tour;}

    public void setTour(String tour)
    {this.tour = tour;}

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }
}
