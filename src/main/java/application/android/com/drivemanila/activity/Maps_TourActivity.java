package application.android.com.drivemanila.activity;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import application.android.com.drivemanila.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;

/**
 * Tour variant of the map search screen. Results are saved to the "MyPrefs" preferences instead of
 * being sent in an intent, and Done only closes the screen.
 */
public class Maps_TourActivity extends FragmentActivity implements OnMapReadyCallback {

    Button done;
    private GoogleMap mMap;
    private final static String TAG = "TAG";
    /**
     * Name of the preferences file that onMapSearch writes the searched location to.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }





    /**
     * Geocodes the search text, pins the first match, then saves the field contents to
     * preferences. A failure shows the "Not a valid location!" dialog and leaves the coordinate
     * fields empty, so the save step stores nothing and the earlier location stays saved.
     */
    public void onMapSearch(View view) {
        EditText locationSearch = (EditText) findViewById(R.id.search);
        EditText curlat = (EditText) findViewById(R.id.lat);
        EditText curlong = (EditText) findViewById(R.id.longitude);
        EditText loca = (EditText) findViewById(R.id.location);


        String location = locationSearch.getText().toString();

        // mMap is set only in onMapReady, so a search before the map is ready does nothing.
        if (mMap == null) return;
        mMap.clear();
        // The previous result is cleared with its marker, so a failed search leaves no stale
        // coordinates behind.
        curlat.setText("");
        curlong.setText("");
        loca.setText("");

        if (location != null && !location.equals("")) {
            Geocoder geocoder = new Geocoder(this);
            try {
                // Asks for at most one match. A null or empty list means no match, while a network
                // or service failure throws IOException.
                List<Address> addressList = geocoder.getFromLocationName(location, 1);

                Log.d(TAG, "ADDRESS: " + addressList);

                Address address = addressList == null || addressList.isEmpty() ? null : addressList.get(0);
                if (address != null) {
                    LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());

                    String addressLine = address.getAddressLine(0);

                    Log.d(TAG, "ADDRESS LOC: " + addressLine);
                    // Narrowing to float keeps about 7 significant digits, so a longitude near 121
                    // keeps about 5 decimal places.
                    float lat = (float) latLng.latitude;
                    float lng = (float) latLng.longitude;

                    curlat.setText(String.valueOf(lat));
                    curlong.setText(String.valueOf(lng));
                    loca.setText(addressLine);


                    mMap.addMarker(new MarkerOptions().position(latLng).title("Pinned Position" + ": " + lat + ":" + lng));
                    // Each new camera call stops the previous one, so the end state is centred on
                    // the result at zoom 17, reached over 2000 ms.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    mMap.animateCamera(CameraUpdateFactory.zoomIn());
                    mMap.animateCamera(CameraUpdateFactory.zoomTo(17), 2000, null);

                } else {
                    SweetAlertDialog dialog = new SweetAlertDialog(this);
                    dialog.setTitleText("Not a valid location!");
                    dialog.setConfirmText("Ok");
                    dialog.show();

                    Button btn = (Button) dialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(this, R.color.bottomline));
                }

            } catch (IOException e) {
                SweetAlertDialog dialog = new SweetAlertDialog(this);
                dialog.setTitleText("Not a valid location!");
                dialog.setConfirmText("Ok");
                dialog.show();

                Button btn = (Button) dialog.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(this, R.color.bottomline));
                e.printStackTrace();
            }
        } else {
            SweetAlertDialog dialog = new SweetAlertDialog(this);
            dialog.setTitleText("Not a valid location!");
            dialog.setConfirmText("Ok");
            dialog.show();

            Button btn = (Button) dialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.bottomline));
        }

        // The fields are read again after the search. A failed search has cleared them, so
        // nothing is saved and the earlier location stays as it was.
        String location1 = locationSearch.getText().toString();
        String latitude = curlat.getText().toString();
        String longg = curlong.getText().toString();
        String add = loca.getText().toString();


        // Saving needs only one of the two coordinate fields to be non-empty.
        if (!latitude.equals("") || !longg.equals("")){
            SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedpreferences.edit();

            Log.d(TAG, " locationORIG:" + location1);


            // Only the search text and the coordinates are stored; the address line in the
            // location field is not.
            editor.putString("search_location", location1);
            editor.putString("location_lat", latitude);
            editor.putString("location_long", longg);
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background.
            editor.apply();
        }




    }

    public String getMyData()
    {
        EditText locationSearch = (EditText) findViewById(R.id.search);

        return locationSearch.getText().toString();
    }



    /**
     * Only closes the screen. The chosen location reaches other code only through the preferences
     * saved in onMapSearch.
     */
    public void onClickDone(View view){


        finish();

    }



    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Adds a marker in Manila, moves the camera there and enables the
     * my-location layer when a location permission is granted.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Add a marker in Manila and move the camera
        LatLng manila = new LatLng(14.599512, 120.984222);
        mMap.addMarker(new MarkerOptions().position(manila).title("Marker in Manila"));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(manila));


        // setMyLocationEnabled needs fine or coarse location permission. Without either, the map
        // keeps only the Manila marker.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

}
