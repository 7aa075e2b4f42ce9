/*
 * Stand-in for Google Maps v1 (com.google.android.maps), which cannot be had; not part of the app.
 * Only what GoogleMapAll, GoogleMapIndividual and MicroDirections use: an Activity that says whether
 * it shows a route.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
