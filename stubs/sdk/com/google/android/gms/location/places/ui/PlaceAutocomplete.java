// Stand-in for Places' PlaceAutocomplete. No Places service exists here, so build() reports it missing.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class PlaceAutocomplete {
    public static final int MODE_FULLSCREEN = 1;

    public static class IntentBuilder {
        public IntentBuilder(int mode) {
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            // Always throws here; Play services returns an intent that opens the autocomplete
            // screen.
            throw new GooglePlayServicesNotAvailableException("No Places service here");
        }
    }
}
