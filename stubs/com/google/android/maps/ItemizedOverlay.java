// Stand-in for Google's Maps v1 add-on (com.google.android.maps), which no registry serves:
// only the members this app calls. Draws one marker per item and takes taps on them.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay extends Overlay {
    private final Drawable defaultMarker;
    private final List<OverlayItem> items = new ArrayList<OverlayItem>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /** Sets the marker's bounds so that the middle of its bottom edge sits on the item's point. */
    protected static Drawable boundCenterBottom(Drawable marker) {
        int width = marker.getIntrinsicWidth();
        int height = marker.getIntrinsicHeight();
        marker.setBounds(-width / 2, -height, width - width / 2, 0);
        return marker;
    }

    /** Reads the items again through createItem, for size() of them. */
    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    protected abstract OverlayItem createItem(int i);

    public abstract int size();

    /** Called by MapView when the marker of item index is tapped. */
    protected boolean onTap(int index) {
        return false;
    }

    /**
     * Ignores shadow and draws each marker once; the add-on draws a skewed, darkened marker when
     * shadow is true.
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        Point pixel = new Point();
        for (OverlayItem item : items) {
            mapView.getProjection().toPixels(item.getPoint(), pixel);
            canvas.save();
            canvas.translate(pixel.x, pixel.y);
            defaultMarker.draw(canvas);
            canvas.restore();
        }
    }

    /** The index of the topmost item whose marker covers the map pixel (x, y), or -1. */
    int itemAt(MapView mapView, int x, int y) {
        Point pixel = new Point();
        for (int i = items.size() - 1; i >= 0; i--) {
            mapView.getProjection().toPixels(items.get(i).getPoint(), pixel);
            if (defaultMarker.getBounds().contains(x - pixel.x, y - pixel.y)) {
                return i;
            }
        }
        return -1;
    }
}
