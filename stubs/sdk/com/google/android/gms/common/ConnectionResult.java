// Stand-in for Play services' ConnectionResult (referenced only).
package com.google.android.gms.common;

public class ConnectionResult {
}
