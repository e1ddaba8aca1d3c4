package com.alvinor.foodlabeltrial.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the label screens, given a SectionAdapter through setAdapter. Header rows scroll
 * with the rest of the list.
 */
public class HeaderListView extends ListView
{
    public HeaderListView(Context context)
    {
        super(context);
    }

    public HeaderListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
