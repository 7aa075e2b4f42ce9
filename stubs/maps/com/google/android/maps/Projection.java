/*
 * Stand-in for Google Maps v1 (com.google.android.maps), which cannot be had; not part of the app.
 * Turns a GeoPoint into the MapView's pixels.
 */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

	/** The pixel of the point on the map, written into out, or into a new Point when out is null. */
	Point toPixels(GeoPoint in, Point out);
}
