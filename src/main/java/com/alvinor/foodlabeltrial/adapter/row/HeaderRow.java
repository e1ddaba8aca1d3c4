/*
 * Shows a section header string in a list row, inflating alternative_header or reusing a recycled
 * view tagged with a HeaderTag. setHeader changes the text shown on the next getRowView call, and
 * isMl and servingSize are only stored for the Row interface.
 */
package com.alvinor.foodlabeltrial.adapter.row;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.utils.Log;

public class HeaderRow implements Row {
	public static final String T = "HeaderRow";
	
	protected LayoutInflater inflater;
	protected String header;
	private int isMl;
	private double servingSize;

	public HeaderRow(LayoutInflater inflater, String header) {
		Log.e(T, "::HeaderRow:header " + header);
		this.inflater = inflater;
		this.header = header;
	}
	
	@Override
	public View getRowView(int section, int row, View convertView, ViewGroup parent){
		Log.e(T, "::getView:section " + section + " row " + row);
		HeaderTag tag;
		// Reuse depends only on the tag type, so a view from another row class is never cast to
		// HeaderTag.
		if(null == convertView || !(convertView.getTag() instanceof HeaderTag)) {
			convertView = inflater.inflate(R.layout.alternative_header, null );
			tag = new HeaderTag();
			tag.header = (TextView) convertView.findViewById(R.id.alternativeTextHeaderSeparator);
			convertView.setTag(tag);
		} else {
			tag = (HeaderTag) convertView.getTag();
		}
		Log.e(T, "::getView:header " + header);
		tag.header.setText(header);
		return convertView;
	}	
	
	/**
	 * Holds the header TextView so that a recycled view needs no second findViewById.
	 */
	protected static class HeaderTag {
		protected TextView header;
	}

	public String getHeader() {
		return header;
	}
	
	public void setHeader(String header) {
		this.header = header;
	}
	
	@Override
	public int getIsMl() {
		return isMl;
	}

	@Override
	public void setIsMl(int isMl) {
		this.isMl = isMl;
	}

	@Override
	public double getServingSize() {
		return servingSize;
	}

	@Override
	public void setServingSize(double servingSize) {
		this.servingSize = servingSize;
	}
}
