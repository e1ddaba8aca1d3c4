/*
 * A TextView subclass whose three constructors only pass their arguments to TextView, so layouts
 * can name it and get unchanged stock TextView behaviour.
 */
package com.alvinor.foodlabeltrial.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView the layouts name; no custom font is set.
 */
public class CustomTextView extends TextView
{
    public CustomTextView(Context context)
    {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
