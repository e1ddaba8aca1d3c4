/*
 * Backs a sectioned list in which each added header becomes a section, and that section's rows are
 * kept in a sparse array keyed by the section index. Callers add a header and then fill it:
 * addAllLabels appends the large label rows and addAlternativeChoice appends one small row, both
 * always to the newest section, headers.size() - 1, so a header must be added first. Row views are
 * built by the row objects themselves, and header views by the stored HeaderRow.
 */
package com.alvinor.foodlabeltrial.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinor.foodlabeltrial.adapter.row.DigtBigRow;
import com.alvinor.foodlabeltrial.adapter.row.DigtRow;
import com.alvinor.foodlabeltrial.adapter.row.HeaderRow;
import com.alvinor.foodlabeltrial.adapter.row.HsrBigRow;
import com.alvinor.foodlabeltrial.adapter.row.HsrRow;
import com.alvinor.foodlabeltrial.adapter.row.NiBigRow;
import com.alvinor.foodlabeltrial.adapter.row.NiRow;
import com.alvinor.foodlabeltrial.adapter.row.Row;
import com.alvinor.foodlabeltrial.adapter.row.TllBigRow;
import com.alvinor.foodlabeltrial.adapter.row.TllRow;
import com.alvinor.foodlabeltrial.adapter.row.WlBigRow;
import com.alvinor.foodlabeltrial.adapter.row.WlRow;
import com.alvinor.foodlabeltrial.beans.Digt;
import com.alvinor.foodlabeltrial.beans.Hsr;
import com.alvinor.foodlabeltrial.beans.Label;
import com.alvinor.foodlabeltrial.beans.NI;
import com.alvinor.foodlabeltrial.beans.Tll;
import com.alvinor.foodlabeltrial.beans.Wl;
import com.alvinor.foodlabeltrial.utils.Constants;
import com.alvinor.foodlabeltrial.utils.Log;
import com.alvinor.foodlabeltrial.utils.ui.SectionAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlternativesListMainAdapter extends SectionAdapter {
	private static final String TAG = "com.alvinor.foodswitch.adapter.AlternativesListMainAdapter";
	private Context context;
    protected AdapterListener adapterListener;
	private LayoutInflater inflater;

	/**
	 * Maps a section index to its rows; a section with no entry gets an empty list on first use.
	 */
	private SparseArray<List<Row>> rows;

	/**
	 * Holds one entry per section, in the order added; its size is the section count.
	 */
	private ArrayList<Row> headers;
	
	/**
	 * Constructor
	 * 
	 * @param context
	 *            - parent context
	 */
	public AlternativesListMainAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		rows = new SparseArray<List<Row>>();
		headers = new ArrayList<Row>();
	}

	class HeaderViewHolder {
		TextView text1;
        LinearLayout filterSticky2;
        LinearLayout areaClickLayout;
	}

	@Override
	public int numberOfSections() {
		return headers.size();
	}

	@Override
	public int numberOfRows(int section) {
        // Creates the empty list on demand, so a section that received no rows reports zero and
        // later lookups for it find a list.
        if (rows.get(section)==null){
            rows.put(section, new ArrayList<Row>());
        }
        Log.e(TAG, "::numberOfRows:"+rows.get(section).size()+" section: "+section);
		return rows.get(section).size();
	}

	@Override
	public Object getRowItem(int section, int row) {
		// Expects the section to have an entry in rows, which numberOfRows or an add call creates.
		return rows.get(section).get(row);
	}

	@Override
	public boolean hasSectionHeaderView(int section) {
		return true;
	}

	/**
	 * Returns the live sparse array, not a copy, so changes made through it show in the list.
	 */
	public SparseArray<List<Row>> getRowsElements() {
		return rows;
	}
	
	/**
	 * Empties every section's rows but keeps the headers, so the section count does not change.
	 */
	public void clearRows() {
		rows.clear();
	}
	
	/**
	 * Only a String is accepted; any other item is ignored and adds no section.
	 */
	public void addHeaderItem(Object item) {
		HeaderRow row;
		if (item instanceof String) {
			String item_string = (String) item;
			row = new HeaderRow(inflater, item_string);
			headers.add(row);
			Log.w(TAG, "::addHeaderItem:HERERERERE :"+headers.size());
		}
	}

	@Override
	public View getRowView(int section, int row, View convertView,
			ViewGroup parent) {
		Row rowItem = rows.get(section).get(row);
		Log.i(TAG, "::getRowView: "+" section: "+section+" row: "+row+" "+rowItem.toString());
		return rowItem.getRowView(section, row, convertView, parent);
	}

    public interface AdapterListener{
        void rowClicked( int position, String thumbnail_link);
    };

    public AdapterListener getAdapterListener() {
        return adapterListener;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    @Override
    public int getSectionHeaderViewTypeCount() {
        return 1;
    }

    @Override
    public int getSectionHeaderItemViewType(int section) {
        return 0;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView,
                                     ViewGroup parent) {
        Log.e(TAG, "get Header View: "+section);
        Row row = headers.get(section);
        // The cast holds for headers added through addHeaderItem; headers passed to setValues must
        // also be HeaderRow instances.
        return ((HeaderRow)row).getRowView(section, 0, convertView, parent);
    }

    /**
     * Builds one large row for each label that is not null, gives each the same is_ml flag and
     * serving size, and appends them to the newest section in the fixed order Digt, Hsr, Tll, Wl,
     * NI, then refreshes. For example, passing only hsr and nutritionalInfo appends two rows,
     * HsrBigRow and then NiBigRow.
     */
    public void addAllLabels(Digt digt, Hsr hsr, Tll tll, Wl wl, NI nutritionalInfo, int is_ml, double serving_size) {
        DigtBigRow digtBigRow = null;
        HsrBigRow hsrBigRow = null;
        TllBigRow tllBigRow = null;
        WlBigRow wlBigRow = null;
        NiBigRow niBigRow = null;

        if (digt!=null) {
            digtBigRow = new DigtBigRow(inflater, digt);
            digtBigRow.setIsMl(is_ml);
            digtBigRow.setServingSize(serving_size);
        }
        if (hsr!=null) {
            hsrBigRow = new HsrBigRow(inflater, hsr);
            hsrBigRow.setIsMl(is_ml);
            hsrBigRow.setServingSize(serving_size);
        }
        if (tll!=null) {
            tllBigRow = new TllBigRow(inflater, tll);
            tllBigRow.setIsMl(is_ml);
            tllBigRow.setServingSize(serving_size);
        }
        if (wl!=null) {
            // The Wl row takes the label's own color; a color other than BAD, GOOD or NEUTRAL
            // produces no Wl row at all.
            if (wl.getColor()==Constants.BAD) {
                wlBigRow = new WlBigRow(inflater, wl,Constants.BAD);
                wlBigRow.setIsMl(is_ml);
                wlBigRow.setServingSize(serving_size);
            }
            else if (wl.getColor()==Constants.GOOD) {
                wlBigRow = new WlBigRow(inflater, wl,Constants.GOOD);
                wlBigRow.setIsMl(is_ml);
                wlBigRow.setServingSize(serving_size);
            }
            else if (wl.getColor()==Constants.NEUTRAL) {
                wlBigRow = new WlBigRow(inflater, wl,Constants.NEUTRAL);
                wlBigRow.setIsMl(is_ml);
                wlBigRow.setServingSize(serving_size);
            }
        }
        if (nutritionalInfo!=null){
            // Nutritional info always uses the NEUTRAL color.
            niBigRow = new NiBigRow(inflater, nutritionalInfo, Constants.NEUTRAL);
            niBigRow.setIsMl(is_ml);
            niBigRow.setServingSize(serving_size);
        }

        // This is the newest section; with no header added yet the key is -1.
        List<Row> itemsList = rows.get(headers.size() - 1);

        if(itemsList==null) {
            rows.put(headers.size() - 1, new ArrayList<Row>());
            itemsList = rows.get(headers.size() - 1);
        }
        if (digtBigRow!=null) itemsList.add(digtBigRow);
        if (hsrBigRow!=null) itemsList.add(hsrBigRow);
        if (tllBigRow!=null) itemsList.add(tllBigRow);
        if (wlBigRow!=null) itemsList.add(wlBigRow);
        if (niBigRow!=null) itemsList.add(niBigRow);

        rows.put(headers.size() - 1, itemsList);

        notifyDataSetChanged();
    }

    /**
     * Swaps in both structures as given without calling notifyDataSetChanged, so the caller must
     * refresh. The two must agree, with one rows key per header index.
     */
    public void setValues(SparseArray<List<Row>> rows, ArrayList<Row> headers) {
        this.rows = rows;
        this.headers = headers;
    }

    /**
     * Wraps one label in the small row that matches its type and appends it to the newest section.
     * Each small row takes the listener that is set at that moment, so setAdapterListener must be
     * called before choices are added if those rows are to report clicks.
     */
    public void addAlternativeChoice(Label item) {
        Log.i(TAG, "::addAlternativeChoice: headposition: "+(headers.size()-1));
        Row row=null;
        if (item instanceof Digt){
            Digt digt = (Digt)item;
            row = new DigtRow(inflater, digt);
            ((DigtRow)row).setAdapterListener(this.adapterListener);
        }
        else if (item instanceof Hsr){
            Hsr hsr = (Hsr)item;
            row = new HsrRow(inflater, hsr);
            ((HsrRow)row).setAdapterListener(this.adapterListener);
        }
        else if (item instanceof Tll){
            Tll tll = (Tll)item;
            row = new TllRow(inflater, tll);
            ((TllRow)row).setAdapterListener(this.adapterListener);
        }
        else if (item instanceof Wl){
            Wl wl = (Wl)item;
            row = new WlRow(inflater, wl);
            ((WlRow)row).setAdapterListener(this.adapterListener);
        }
        else if (item instanceof NI){
            NI ni = (NI)item;
            row = new NiRow(inflater, ni);
            ((NiRow)row).setAdapterListener(this.adapterListener);
        }

        List<Row> itemsList = rows.get(headers.size() - 1);

        if(itemsList==null) {
            rows.put(headers.size() - 1, new ArrayList<Row>());
            itemsList = rows.get(headers.size() - 1);
        }
        itemsList.add(row);

        rows.put(headers.size() - 1, itemsList);

        notifyDataSetChanged();
    }

}
