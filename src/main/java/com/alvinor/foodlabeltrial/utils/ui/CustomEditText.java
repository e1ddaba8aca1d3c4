/*
 * An EditText subclass whose three constructors only pass their arguments to EditText, so layouts
 * can name it and get unchanged stock EditText behaviour.
 */
package com.alvinor.foodlabeltrial.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The EditText the layouts name; no custom font is set.
 */
public class CustomEditText extends EditText
{
    public CustomEditText(Context context)
    {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
