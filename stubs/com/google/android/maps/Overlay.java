// Stand-in for Google's Maps v1 add-on (com.google.android.maps), which no registry serves:
// only the members this app calls. Something MapView draws over the map and hands touches to.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /** Returns true when the overlay has used the event, so that no overlay below gets it. */
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        return false;
    }
}
