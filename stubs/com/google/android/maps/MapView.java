// Stand-in for Google's Maps v1 add-on (com.google.android.maps), which no registry serves:
// only the members this app calls. It draws no tiles: a Web Mercator projection of its centre
// and zoom level, its overlays drawn in order, each touch handed to the overlays and a tap on a
// marker to its overlay's onTap, and child views laid out at their map point.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Zoom and centre changes from the controller land in the two fields below, and each one asks for
 * a new layout and redraw, because child positions and overlay pixels are both worked out from
 * them. Every projection reads the current centre and zoom when it is called, and puts the centre
 * at the view's middle. Drawing and touch handling each go over a copy of the overlay list, and
 * touches reach the top overlay first.
 */
public class MapView extends ViewGroup {
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private int zoomLevel = 1;
    private GeoPoint center = new GeoPoint(0, 0);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** The stand-in has no zoom buttons. */
    public void setBuiltInZoomControls(boolean on) {
    }

    public MapController getController() {
        return controller;
    }

    /** The live list: what is added to it is drawn and gets touches. */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    int setZoom(int level) {
        zoomLevel = Math.max(1, Math.min(21, level));
        requestLayout();
        invalidate();
        return zoomLevel;
    }

    void setCenter(GeoPoint point) {
        center = point;
        requestLayout();
        invalidate();
    }

    public Projection getProjection() {
        return new Projection() {
            @Override
            public Point toPixels(GeoPoint point, Point out) {
                Point pixel = out == null ? new Point() : out;
                double worldSize = 256.0 * (1 << zoomLevel);
                pixel.x = getWidth() / 2 + (int) Math.round((worldX(point) - worldX(center)) * worldSize);
                pixel.y = getHeight() / 2 + (int) Math.round((worldY(point) - worldY(center)) * worldSize);
                return pixel;
            }
        };
    }

    private static double worldX(GeoPoint point) {
        return point.getLongitudeE6() / 1E6 / 360 + 0.5;
    }

    private static double worldY(GeoPoint point) {
        double sin = Math.sin(Math.toRadians(point.getLatitudeE6() / 1E6));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            Point pixel = getProjection().toPixels(params.point, null);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int left = pixel.x - ((params.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? width / 2 : 0);
            int top = pixel.y - ((params.alignment & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? height : 0);
            child.layout(left, top, left + width, top + height);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, false);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Unlike the real MapView, a drag here never pans the map, and every event is reported as used
     * even when nothing takes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<Overlay> topFirst = new ArrayList<Overlay>(overlays);
        Collections.reverse(topFirst);
        for (Overlay overlay : topFirst) {
            if (overlay.onTouchEvent(event, this)) {
                return true;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (Overlay overlay : topFirst) {
                if (overlay instanceof ItemizedOverlay) {
                    ItemizedOverlay itemized = (ItemizedOverlay) overlay;
                    int index = itemized.itemAt(this, (int) event.getX(), (int) event.getY());
                    if (index >= 0 && itemized.onTap(index)) {
                        return true;
                    }
                }
            }
        }
        return true;
    }

    /** Places a child view on the map: its point is put where the alignment says. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        final GeoPoint point;
        final int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }
}
