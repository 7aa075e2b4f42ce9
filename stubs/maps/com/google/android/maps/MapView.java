/*
 * Stand-in for Google Maps v1 (com.google.android.maps), which cannot be had; not part of the app.
 * A plain view, inflatable from XML (android:apiKey is not needed), that draws no tiles: only each
 * overlay's markers where their points fall around the centre set by animateTo, at a scale that
 * doubles with each zoom level. It redraws when an overlay is added or the centre or zoom change,
 * and hands a tap on a marker to that overlay.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>() {
		@Override
		public boolean add(Overlay overlay) {
			postInvalidate();
			return super.add(overlay);
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	/** This stand-in shows no zoom controls. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** Pixels from degrees: 256 pixels for the whole 360 degrees at zoom 0, doubled at each level. */
	public Projection getProjection() {
		return new Projection() {
			@Override
			public Point toPixels(GeoPoint in, Point out) {
				double perDegree = 256.0 * (1 << zoom) / 360.0;
				if (out == null)
					out = new Point();
				out.x = getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - center.getLongitudeE6()) / 1E6 * perDegree);
				out.y = getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - center.getLatitudeE6()) / 1E6 * perDegree);
				return out;
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : overlays)
			overlay.draw(canvas, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			for (int i = overlays.size() - 1; i >= 0; i--)
				if (overlays.get(i).tap(event.getX(), event.getY(), this))
					return true;
		return true;
	}
}
