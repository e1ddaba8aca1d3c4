/*
 * A CheckBox subclass whose three constructors only pass their arguments to CheckBox, so layouts
 * can name it and get unchanged stock CheckBox behaviour.
 */
package com.alvinor.foodlabeltrial.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The CheckBox the layouts name; no custom font is set.
 */
public class CustomCheckBox extends CheckBox
{
    public CustomCheckBox(Context context)
    {
        super(context);
    }

    public CustomCheckBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
