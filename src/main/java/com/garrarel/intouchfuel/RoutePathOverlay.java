/*
 * Strokes a route as one blue, five-pixel, anti-aliased line, turning every GeoPoint into screen
 * pixels on each draw so the line follows pans and zooms.
 */
package com.garrarel.intouchfuel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.List;

/**
 * Draws a route as one line through its points, in order, placed by the map's projection.
 */
public class RoutePathOverlay extends Overlay {
	/**
	 * Read directly by the tests to check where a drawn route starts and ends.
	 */
	final List<GeoPoint> points;

	public RoutePathOverlay(List<GeoPoint> points) {
		this.points = points;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLUE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
		Path path = new Path();
		Point pixel = new Point();
		// The first point starts the path and each later point extends it; an empty list leaves
		// the path empty, so nothing is drawn.
		for (int i = 0; i < points.size(); i++) {
			mapView.getProjection().toPixels(points.get(i), pixel);
			if (i == 0) {
				path.moveTo(pixel.x, pixel.y);
			} else {
				path.lineTo(pixel.x, pixel.y);
			}
		}
		canvas.drawPath(path, paint);
	}
}
