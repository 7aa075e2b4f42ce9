/*
 * Renders a heading row that shows the map's "text" in white on blue. The text size comes from the
 * selected_configuration string resource, and the row id parsed in the constructor decides whether
 * that size is applied.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public class CentralDetailsTxtRow implements Row {
	Activity activity;
	int textsize;
	HashMap<String, String> map;
	int ViewType = 0, id = 0;
	private final LayoutInflater inflater;

	public CentralDetailsTxtRow(LayoutInflater inflater,
			HashMap<String, String> map, Activity activity) {
		this.inflater = inflater;
		this.activity = activity;
		this.map = map;
		// The id is parsed once; a missing or non-numeric "id" makes the constructor throw
		// NumberFormatException.
		this.id = Integer.parseInt(map.get("id"));
	}

	private static class ViewHolder {
		final TextView Text;
		final LinearLayout layout;

		private ViewHolder(TextView Text, LinearLayout layout) {
			this.layout = layout;
			this.Text = Text;
		}
	}

	@Override
	public View getView(View convertView, int position) {
		View result;
		final ViewHolder holder;

		if (convertView == null) {
			result = (ViewGroup) inflater.inflate(R.layout.hotel_package_heading_layout,
					null);
			holder = new ViewHolder((TextView) result
					.findViewById(R.id.textView1), (LinearLayout) result
					.findViewById(R.id.heading_layout));

			result.setTag(holder);

		} else {
			result = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		// "large" gives 16, "xlarge" gives 20, and "small" or any other value gives 13.
		if (activity.getResources().getString(R.string.selected_configuration)
				.equals("large"))
			textsize = 16;
		else if (activity.getResources().getString(
				R.string.selected_configuration).equals("xlarge"))
			textsize = 20;
		else if (activity.getResources().getString(
				R.string.selected_configuration).equals("small"))
			textsize = 13;
		else
			textsize = 13;
		// Id 11 skips setTextSize, so its text keeps the size already on the view, which for a
		// recycled view may be one set by an earlier row.
		if (id == 11) {
			holder.layout.setBackgroundResource(R.color.blue);
			holder.Text.setText(map.get("text"));
			holder.Text.setTextColor(Color.WHITE);
		} else {
			holder.Text.setText(map.get("text"));
			holder.layout.setBackgroundResource(R.color.blue);
			holder.Text.setTextColor(Color.WHITE);
			holder.Text.setTextSize(textsize);
		}
		return result;
	}

	@Override
	public int getViewType() {
		// ViewType starts at 0, which gives GALLERY_ROW; any other value gives FIVTH_ROW.
		return ViewType == 0 ? RowType.GALLERY_ROW.ordinal()
				: RowType.FIVTH_ROW.ordinal();
	}
}
