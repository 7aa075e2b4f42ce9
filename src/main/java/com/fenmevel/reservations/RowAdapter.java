package com.fenmevel.reservations;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * What the app's list adapters share: the rows, built once by each adapter from its list, in the
 * list's order, so a position is the same in both. Every row type has its view type; headers can't
 * be tapped.
 */
public abstract class RowAdapter extends BaseAdapter {

	protected final ArrayList<Row> rows = new ArrayList<Row>();

	public int getCount() {
		return rows.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return RowType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return rows.get(position).getViewType();
	}

	@Override
	public boolean isEnabled(int position) {
		return !(rows.get(position) instanceof HeaderRow);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return rows.get(position).getView(convertView, position);
	}
}
