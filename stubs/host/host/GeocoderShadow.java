// Stand-in for the device's geocoder: a Robolectric shadow of android.location.Geocoder that answers a
// forward search from places.tsv (name, address line, latitude, longitude), matching the name
// case-insensitively; an unknown name gives an empty list.
package host;

import android.location.Address;
import android.location.Geocoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class GeocoderShadow {

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        List<Address> found = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                GeocoderShadow.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null && found.size() < maxResults; ) {
                String[] f = line.split("\t");
                if (!f[0].equalsIgnoreCase(locationName.trim())) continue;
                Address address = new Address(Locale.getDefault());
                address.setFeatureName(f[0]);
                address.setAddressLine(0, f[1]);
                address.setLatitude(Double.parseDouble(f[2]));
                address.setLongitude(Double.parseDouble(f[3]));
                found.add(address);
            }
        }
        return found;
    }
}
