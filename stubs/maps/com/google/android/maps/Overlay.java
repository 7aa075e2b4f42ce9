/*
 * Stand-in for Google Maps v1 (com.google.android.maps), which cannot be had; not part of the app.
 * Something the MapView draws over the map and offers taps to.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	void draw(Canvas canvas, MapView mapView) {
	}

	/** Whether a tap at the view's pixel (x, y) was taken. */
	boolean tap(float x, float y, MapView mapView) {
		return false;
	}
}
