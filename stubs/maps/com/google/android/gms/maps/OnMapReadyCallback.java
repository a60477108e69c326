// Stand-in for play-services-maps (a renderer that needs Google Play services). Java, as in the library, so
// that the app's callbacks may take the map as GoogleMap or GoogleMap?.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
