/*
 * Contract for list rows: a view type and a rebindable view.
 */
package com.fenmevel.reservations;

import android.view.View;

public interface Row {

	public int getViewType();

	public View getView(View convertView, int position);
}
