/* Stand-in for Google Maps (not served here): a camera move, which a blank map ignores. */
package com.google.android.gms.maps;

public class CameraUpdate {
}
