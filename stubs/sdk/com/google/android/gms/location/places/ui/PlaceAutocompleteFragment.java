// Stand-in for Places' PlaceAutocompleteFragment (referenced only).
package com.google.android.gms.location.places.ui;

public class PlaceAutocompleteFragment {
}
