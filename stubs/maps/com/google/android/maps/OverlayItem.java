/*
 * Stand-in for Google Maps v1 (com.google.android.maps), which cannot be had; not part of the app.
 * One marker of an ItemizedOverlay; the app passes a title and snippet it never shows.
 */
package com.google.android.maps;

public class OverlayItem {

	private final GeoPoint point;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
