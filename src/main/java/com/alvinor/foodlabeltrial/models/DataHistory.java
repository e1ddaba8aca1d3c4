package com.alvinor.foodlabeltrial.models;

/**
 * The default constructor sets Data and itemsCount to 0.
 */
public class DataHistory {

    private Long Data; 
    private int itemsCount;
    private int id_purchased_list;

	public DataHistory() {
		setData(0L);
		setItemsCount(0);
	}
	
	public DataHistory(int itemsCount, Long Data) {
		setData(Data);
		setItemsCount(itemsCount);
	}
    
    public Long getData() {
		return Data;
	}

    /**
     * Data is unboxed here, so it must not be null when this is called.
     */
    public String getDataString() {
    	
		return Long.toString(Data);
	}

	public void setData(Long data) {
		Data = data;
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
