/*
 * Shows photo links, passed as extras, in a swipeable Gallery, one full-screen photo at a time.
 * onCreate reads the count and the links into an array, and PhotoAdapter serves one ImageView per
 * link, which ImageLoader fills.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * The photos of a hotel, a room or a restaurant, one a screen, swiped in order: "count" photos
 * passed as imglink0 to imglink(count-1).
 */
public class GalleryHotel extends Activity {

	Gallery gallery;
	ImageLoader imageLoader;
	String[] links;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_hotel);
		imageLoader = new ImageLoader(this);
		Intent in = getIntent();
		// The array length comes from "count"; a missing imglink leaves null, which DisplayImage
		// shows as a blank view.
		links = new String[Integer.parseInt(in.getStringExtra("count"))];
		for (int t = 0; t < links.length; t++)
			links[t] = in.getStringExtra("imglink" + t);
		gallery = (Gallery) findViewById(R.id.gallery_hotel);
		gallery.setAdapter(new PhotoAdapter());
	}

	/** One full-size image view a photo. */
	class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return links.length;
		}

		@Override
		public Object getItem(int position) {
			return links[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A reused view is pointed at the new link, and the loader keeps only the latest url
			// per view, so a slow earlier load never lands here.
			ImageView image = (ImageView) convertView;
			if (image == null) {
				image = new ImageView(GalleryHotel.this);
				image.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			imageLoader.DisplayImage(links[position], image);
			return image;
		}
	}
}
