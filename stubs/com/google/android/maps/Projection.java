// Stand-in for Google's Maps v1 add-on (com.google.android.maps), which no registry serves:
// only the members this app calls. Turns map points into the MapView's pixels.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

    /** Writes the pixel of point into out (a new Point when out is null) and returns it. */
    Point toPixels(GeoPoint point, Point out);
}
