// Stand-in for Google Maps' GoogleMap: no rendering, only the markers it was given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final List<MarkerOptions> markers = new ArrayList<>();

    public interface CancelableCallback {
        void onFinish();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
    }

    public void animateCamera(CameraUpdate update) {
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // Calls onFinish at once, where Maps calls it when the animation ends.
        if (callback != null) callback.onFinish();
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public List<MarkerOptions> getMarkers() { return markers; }
}
