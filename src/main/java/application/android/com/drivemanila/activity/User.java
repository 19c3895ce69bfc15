/*
 * Holds one saved profile as UserList builds it: name, contact and address strings, picture bytes
 * and a numeric id. Every field is set once by the single constructor and only read afterwards,
 * since the class has no setters.
 */
package application.android.com.drivemanila.activity;

/**
 * Row model for one saved profile of DRIVEUSER_TABLE, as UserList reads it. The id comes last in
 * the constructor, after the picture bytes.
 */
public class User {

    private String firstName, lastName, middleName, mobile, bday, fbUrl, email;
    private String houseno, street, subdivision, brgy, district, city, province, country, zip_code, ref_code;
    /**
     * getImage returns the same array that was passed to the constructor; the array is not copied.
     */
    private byte[] image;
    private int id;

    /**
     * Seventeen strings come in the same order as the fields. A caller that swaps two of them,
     * such as street and subdivision, still compiles, and the values end up under the wrong
     * getters.
     */
    public User(String firstName, String lastName, String middleName, String mobile, String bday, String fbUrl,
                String email, String houseno, String street, String subdivision, String brgy, String district,
                String city, String province, String country, String zip_code, String ref_code, byte[] image, int id)
    {
        this.firstName = firstName;
        this.lastName = lastName;
        this.middleName = middleName;
        this.mobile = mobile;
        this.bday = bday;
        this.fbUrl = fbUrl;
        this.email = email;
        this.houseno = houseno;
        this.street = street;
        this.subdivision = subdivision;
        this.brgy = brgy;
        this.district = district;
        this.city = city;
        this.province = province;
        this.country = country;
        this.zip_code = zip_code;
        this.ref_code = ref_code;
        this.image = image;
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBday() {
        return bday;
    }

    public String getFbUrl() {
        return fbUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getHouseno() {
        return houseno;
    }

    public String getStreet() {
        return street;
    }

    public String getSubdivision() {
        return subdivision;
    }

    public String getBrgy() {
        return brgy;
    }

    public String getDistrict() {
        return district;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getCountry() {
        return country;
    }

    public String getZip_code() {
        return zip_code;
    }

    public String getRef_code() {
        return ref_code;
    }

    public byte[] getImage() {
        return image;
    }
}
