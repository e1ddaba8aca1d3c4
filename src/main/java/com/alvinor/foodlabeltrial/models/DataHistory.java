package com.alvinor.foodlabeltrial.models;

/**
 * The default constructor sets date and itemsCount to 0.
 */
public class DataHistory {

    private Long date; 
    private int itemsCount;
    private int id_purchased_list;

	public DataHistory() {
		setDate(0L);
		setItemsCount(0);
	}
	
	public DataHistory(int itemsCount, Long date) {
		setDate(date);
		setItemsCount(itemsCount);
	}
    
    public Long getDate() {
		return date;
	}

    /**
     * date is unboxed here, so it must not be null when this is called.
     */
    public String getDateString() {
    	
		return Long.toString(date);
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public int getItemsCount() {
		return itemsCount;
	}

	public void setItemsCount(int itemsCount) {
		this.itemsCount = itemsCount;
	}

	public int getId_purchased_list() {
		return id_purchased_list;
	}

	public void setId_purchased_list(int id_purchased_list) {
		this.id_purchased_list = id_purchased_list;
	}


}
