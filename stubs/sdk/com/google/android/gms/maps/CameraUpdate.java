// Stand-in for Google Maps' CameraUpdate: the stand-in map draws nothing, so a camera move carries nothing.
package com.google.android.gms.maps;

public class CameraUpdate {
}
