/*
 * Holds one purchased-list row (sent flag, ids, creation and send times, location and comment) and
 * supplies the column lists used for queries and inserts. Both cursor readers take columns 0 to 7
 * in the order given by getPropertiesAsCommaSeparatedList. A field keeps its default of 0, 0.0 or
 * null when its column is null. buildFromCursor reads only the current row, while
 * buildAllFromCursor walks every row into a shared static list.
 */
package com.alvinor.foodlabeltrial.models;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class PurchasedListItem {

	
    /**
     * Fields are filled only by the cursor readers below; the class offers getters and no setters.
     */
    int is_sent;
	int id_purchased_list;
	int id_member;
	/**
	 * Both times are stored as ints and read with getInt.
	 */
	int date_created_list;
	int date_send;
	double location_latitude;
	double location_longitude;
	String comment;
	/**
	 * Shared by both column-list methods, which write their own strings into it.
	 */
	private static String propertiesList = null;
	private static List<PurchasedListItem> listItems = new ArrayList<PurchasedListItem>();
	
	public static String getPropertiesAsCommaSeparatedList() {
		// Reset first because getPropertiesForInsertPurchasedList writes to the same field.
		// Without it, whichever string was built first would be returned by both methods.
		propertiesList = null;
		if (propertiesList == null) {
			

			StringBuilder build = new StringBuilder();
			build.append("is_sent, id_purchased_list, id_member, date_created_list, date_send, location_latitude, location_longitude, comment");
			propertiesList = build.toString();
		}
		return propertiesList;
	}
	
	
	
	/**
	 * Gives the parenthesised column list for an INSERT, so the values must be given in this
	 * order: is_sent, date_created_list, location_latitude, location_longitude.
	 */
	public static String getPropertiesForInsertPurchasedList() {
		propertiesList = null;
		if (propertiesList == null) {
			

			StringBuilder build = new StringBuilder();
			build.append("(is_sent, date_created_list, location_latitude, location_longitude)");
			propertiesList = build.toString();
		}
		return propertiesList;
	}
	
	/**
	 * Reads only the row the cursor is on and never moves it, so the caller must position it
	 * first.
	 */
	public static PurchasedListItem buildFromCursor(Cursor results) {

		PurchasedListItem item = new PurchasedListItem();
		
		int is_sent = 0;
		int id_purchased_list = 1;
		int id_member = 2;
		int date_created_list = 3;
		int date_send = 4;
		int location_latitude = 5;
		int location_longitude = 6;
		int comment = 7;

		if (!results.isNull(is_sent)) {
			item.is_sent = results.getInt(is_sent);
		}
		if (!results.isNull(id_purchased_list)) {
			item.id_purchased_list = results.getInt(id_purchased_list);
		}
		if (!results.isNull(id_member)) {
			item.id_member = results.getInt(id_member);
		}

		if (!results.isNull(date_created_list)) {
			item.date_created_list = results.getInt(date_created_list);
		}

		if (!results.isNull(date_send)) {
			item.date_send = results.getInt(date_send);
		}

		if (!results.isNull(location_latitude)) {
			item.location_latitude = results.getDouble(location_latitude);
		}

		if (!results.isNull(location_longitude)) {
			item.location_longitude = results.getDouble(location_longitude);
		}
		
		if (!results.isNull(comment)) {
			item.comment = results.getString(comment);
		}


		return item;

	}
	

	/**
	 * Uses the same column mapping as buildFromCursor, repeated for each row, so a change to one
	 * mapping needs the same change in the other. The returned list is the static listItems,
	 * cleared at the start of each call.
	 */
	public static List<PurchasedListItem> buildAllFromCursor(Cursor results) {
		PurchasedListItem item = null;

		listItems.clear();
		results.moveToFirst();
		while (!results.isAfterLast()) {
			item = new PurchasedListItem();
			
			int is_sent = 0;
			int id_purchased_list = 1;
			int id_member = 2;
			int date_created_list = 3;
			int date_send = 4;
			int location_latitude = 5;
			int location_longitude = 6;
			int comment = 7;

			if (!results.isNull(is_sent)) {
				item.is_sent = results.getInt(is_sent);
			}
			if (!results.isNull(id_purchased_list)) {
				item.id_purchased_list = results.getInt(id_purchased_list);
			}
			if (!results.isNull(id_member)) {
				item.id_member = results.getInt(id_member);
			}

			if (!results.isNull(date_created_list)) {
				item.date_created_list = results.getInt(date_created_list);
			}

			if (!results.isNull(date_send)) {
				item.date_send = results.getInt(date_send);
			}

			if (!results.isNull(location_latitude)) {
				item.location_latitude = results.getDouble(location_latitude);
			}

			if (!results.isNull(location_longitude)) {
				item.location_longitude = results.getDouble(location_longitude);
			}
			
			if (!results.isNull(comment)) {
				item.comment = results.getString(comment);
			}
			
			listItems.add(item);
			results.moveToNext();
		}

		return listItems;

	}
	
	public int getIs_sent() {
		return is_sent;
	}

	public int getId_purchased_list() {
		return id_purchased_list;
	}

	public int getId_member() {
		return id_member;
	}

	public int getDate_created_list() {
		return date_created_list;
	}

	public int getDate_send() {
		return date_send;
	}

	public double getLocation_latitude() {
		return location_latitude;
	}

	public double getLocation_longitude() {
		return location_longitude;
	}

	public String getComment() {
		return comment;
	}

	
	
}
