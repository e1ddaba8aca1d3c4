/*
 * Reads every row of a cursor into DataHistory entries held in the public historyTable list.
 */
package com.alvinor.foodlabeltrial.models;

import android.database.Cursor;

import java.util.ArrayList;

public class HistorySelectedTable {

	
	public ArrayList<DataHistory> historyTable = new ArrayList<DataHistory>();
	
	/**
	 * Clears and refills the same historyTable and returns it, so a list from an earlier call
	 * changes on the next one. Columns 0, 2 and 4 become items count, list id and date, with null
	 * read as 0. An empty cursor gives an empty list.
	 */
	public ArrayList<DataHistory> buildFromCursor(Cursor results) {
		DataHistory item = null;

		historyTable.clear();
		results.moveToFirst();
		while (!results.isAfterLast()) {
			item = new DataHistory();

			int itemsCount = results.isNull(0) ? 0 : results
					.getInt(0);
			int id_purchased_list = results.isNull(2) ? 0 : results
					.getInt(2);
			Long date = results.isNull(4) ? 0 : results
					.getLong(4);

			item.setItemsCount(itemsCount);
			item.setId_purchased_list(id_purchased_list);
			item.setDate(date);
			
			
			historyTable.add(item);

			results.moveToNext();
		}

		return historyTable;
	}
	
}
