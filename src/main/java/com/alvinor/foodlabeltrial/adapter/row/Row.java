package com.alvinor.foodlabeltrial.adapter.row;

import android.view.View;
import android.view.ViewGroup;

/**
 * Row representing data within a linear list or grid of cells.
 *
 */
public interface Row {
	
    /**
     * Generate or recycle the user interface that represents the data, as per Android
     * recommended pattern.
     * 
     * @param convertView Cached view that can be recycled instead of creating a new view if different than null.
     * @param parent Parent ViewGroup of the view.
     * @return View to be used for the user interface representing the object.
     */
    public View getRowView(int section, int row, View convertView, ViewGroup parent);
    /**
     * Unit flag: HsrBigRow and NiBigRow treat 0 as grams and other values as millilitres, and
     * NiBigRow switches its per-100 header only for 1.
     */
    public void  setIsMl(int isMl);
    public int  getIsMl();
    /**
     * Implementations here only store and return this value. NiBigRow shows the serving size from
     * its NI bean instead.
     */
    public void setServingSize(double servingSize);
    public double  getServingSize();

}
