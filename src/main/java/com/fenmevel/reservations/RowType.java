/*
 * Row view types; rows report their constant's ordinal as view type.
 */
package com.fenmevel.reservations;

public enum RowType {
	HEADER_ROW, HOTEL_ROW, GALLERY_ROW, ROOMROW_ROW, FIVTH_ROW, SIXTH_ROW, SEVENTH_ROW, EIGHTH_ROW, ;
}
