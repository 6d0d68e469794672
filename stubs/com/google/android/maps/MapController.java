// Stand-in for Google's Maps v1 add-on (com.google.android.maps), which no registry serves:
// only the members this app calls. Moves and zooms its MapView, at once and without animation.
package com.google.android.maps;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    /** Returns the zoom level set, kept within 1 to 21. */
    public int setZoom(int zoomLevel) {
        return mapView.setZoom(zoomLevel);
    }

    public void animateTo(GeoPoint point) {
        mapView.setCenter(point);
    }
}
