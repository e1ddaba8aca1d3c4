package com.alvinor.foodlabeltrial.utils.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Flattens sections into one list: each section's header row (when it has one), then its rows.
 * Header views take the types 0 to getSectionHeaderViewTypeCount() - 1 and every row the next
 * type, so rows must check what a recycled view holds before reusing it.
 */
public abstract class SectionAdapter extends BaseAdapter
{
    public abstract int numberOfSections();

    public abstract int numberOfRows(int section);

    public abstract Object getRowItem(int section, int row);

    public abstract boolean hasSectionHeaderView(int section);

    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    public abstract int getSectionHeaderViewTypeCount();

    public abstract int getSectionHeaderItemViewType(int section);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * Returns {section, row} for a list position; row is -1 for a section header.
     */
    private int[] locate(int position)
    {
        for (int section = 0; section < numberOfSections(); section++)
        {
            if (hasSectionHeaderView(section))
            {
                if (position == 0)
                {
                    return new int[]{section, -1};
                }
                position--;
            }
            int rows = numberOfRows(section);
            if (position < rows)
            {
                return new int[]{section, position};
            }
            position -= rows;
        }
        throw new IndexOutOfBoundsException("No item at this position");
    }

    @Override
    public int getCount()
    {
        int count = 0;
        for (int section = 0; section < numberOfSections(); section++)
        {
            count += (hasSectionHeaderView(section) ? 1 : 0) + numberOfRows(section);
        }
        return count;
    }

    @Override
    public Object getItem(int position)
    {
        int[] place = locate(position);
        return place[1] == -1 ? null : getRowItem(place[0], place[1]);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        return getSectionHeaderViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        int[] place = locate(position);
        return place[1] == -1 ? getSectionHeaderItemViewType(place[0]) : getSectionHeaderViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        int[] place = locate(position);
        if (place[1] == -1)
        {
            return getSectionHeaderView(place[0], convertView, parent);
        }
        return getRowView(place[0], place[1], convertView, parent);
    }
}
