/*
 * Lets the user type a place name, geocodes it to one address, pins it on a Google map and writes
 * its latitude, longitude and address line into three text fields. onMapReady stores the map in
 * mMap and adds a Manila marker. onMapSearch needs mMap and fills the fields, and onClickDone
 * reads those fields back and hands them, with the launching intent's "selfdrive" extra, to
 * DashboardActivity. The text fields are the only state shared between search and confirmation, so
 * until a search succeeds, confirming only shows an error dialog.
 */
package application.android.com.drivemanila.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import application.android.com.drivemanila.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback,
        GoogleApiClient.OnConnectionFailedListener {

    Button done;
    private GoogleApiClient mGoogleApiClient;
    private GoogleMap mMap;
    private final static String TAG = "TAG";
    private PlaceAutocompleteFragment autocompleteFragment;
    private int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // mMap stays null until onMapReady runs; until then the search handler does nothing.
        mapFragment.getMapAsync(this);

    }



    /**
     * Builds a fullscreen Places autocomplete intent and starts it for a result with request code
     * 1. If Play services is missing or needs repair, building throws, the catch blocks swallow
     * the exception and no screen opens.
     */
    private void callPlaceSearchIntent() {
        Intent intent = null;
        try {
            intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                    .build(this);
            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException e) {

        } catch (GooglePlayServicesNotAvailableException e) {

        }

    }

    /**
     * Geocodes the search text and, on success, pins the first match and fills the lat, longitude
     * and location fields. Empty text, no match and an IOException each show the same "Not a valid
     * location!" dialog, and the three fields keep whatever the last successful search wrote.
     */
    public void onMapSearch(View view) {
        EditText locationSearch = (EditText) findViewById(R.id.search);
        EditText curlat = (EditText) findViewById(R.id.lat);
        EditText curlong = (EditText) findViewById(R.id.longitude);
        EditText loca = (EditText) findViewById(R.id.location);


        String location = locationSearch.getText().toString();

        // This check comes before the empty-text check, so before the map is ready even an empty
        // search returns without a dialog.
        if (mMap == null) {
            return;
        }
        // Removes every marker, including the Manila one from onMapReady, before the outcome is
        // known, so a failed search leaves the map bare.
        mMap.clear();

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
                    // A float keeps only about seven significant digits, so a value like
                    // 120.984222 can print with its last decimals changed; these strings are what
                    // onClickDone passes on.
                    float lat = (float) latLng.latitude;
                    float lng = (float) latLng.longitude;

                    // These fields are the hand-off to onClickDone, which reads them back rather
                    // than keeping the LatLng.
                    curlat.setText(String.valueOf(lat));
                    curlong.setText(String.valueOf(lng));
                    loca.setText(addressLine);


                    mMap.addMarker(new MarkerOptions().position(latLng).title("Pinned Position" + ": " + lat + ":" + lng));
                    // The four camera calls run in order, and the last one animates the zoom to
                    // level 17 over 2000 ms around the pinned point.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    mMap.animateCamera(CameraUpdateFactory.zoomIn());
                    mMap.animateCamera(CameraUpdateFactory.zoomTo(17), 2000, null);




                } else {
                    SweetAlertDialog dialog = new SweetAlertDialog(this);
                    dialog.setTitleText("Not a valid location!");
                    dialog.setConfirmText("Ok");
                    dialog.show();

                    // The confirm button is looked up after show(), once the dialog's layout
                    // exists, and recoloured with the bottomline color.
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
        }else{
            SweetAlertDialog dialog = new SweetAlertDialog(this);
            dialog.setTitleText("Not a valid location!");
            dialog.setConfirmText("Ok");
            dialog.show();

            Button btn = (Button) dialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.bottomline));
        }

    }



        /**
         * Returns the search text as typed, without geocoding or checking it.
         */
        public String getMyData()
        {
            EditText locationSearch = (EditText) findViewById(R.id.search);

            return locationSearch.getText().toString();
        }



    /**
     * Packages the search text and the three fields filled by onMapSearch into an intent for
     * DashboardActivity. The "selfdrive" value comes from the intent that launched this activity
     * and is null when that extra was not sent.
     */
    public void onClickDone(View view){



        Intent intent = getIntent();
        String selfdrive = intent.getStringExtra("selfdrive");


        EditText locationSearch = (EditText) findViewById(R.id.search);
        EditText curlat = (EditText) findViewById(R.id.lat);
        EditText curlong = (EditText) findViewById(R.id.longitude);
        EditText loca = (EditText) findViewById(R.id.location);


        String location = locationSearch.getText().toString();
        String latitude = curlat.getText().toString();
        String longitude = curlong.getText().toString();
        String address = loca.getText().toString();

        // Passes when either coordinate field has text. onMapSearch fills both together, so this
        // means at least one search has succeeded; with both empty, as on a fresh screen, the
        // dialog shows instead.
        if (!latitude.equals("") || !longitude.equals("")) {
            Intent intent1 = new Intent(this, DashboardActivity.class);
            intent1.putExtra("search_location" ,location);
            intent1.putExtra("location_lat", latitude);
            intent1.putExtra("location_long",longitude);
            intent1.putExtra("self_drive",selfdrive);
            intent1.putExtra("location_address", address);

            Log.d(TAG, "latitude: " + latitude);
            Log.d(TAG, "Long: " + longitude);
            Log.d(TAG, "selfdrive: " + selfdrive);
            // The result must be set before finish() for the caller to receive RESULT_OK with
            // these extras; the same intent is then also used to start DashboardActivity directly.
            setResult(RESULT_OK, intent1);
            finish();

            startActivity(intent1);

        } else {

            SweetAlertDialog dialog = new SweetAlertDialog(this);
            dialog.setTitleText("Not a valid location!");
            dialog.setConfirmText("Ok");
            dialog.show();

            Button btn = (Button) dialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.bottomline));

        }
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



        // setMyLocationEnabled throws a SecurityException without location permission, so the
        // layer turns on only when fine or coarse access is granted; otherwise the map keeps just
        // the Manila marker.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
    }

    /**
     * Only delegates; leaving by back sets no result, so a caller waiting on this activity gets
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {


        super.onBackPressed();
    }

    /**
     * Required by OnConnectionFailedListener; the empty body means a connection failure produces
     * no message.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

}
