/*
 * A Button subclass whose three constructors only pass their arguments to Button, so layouts can
 * name it and get unchanged stock Button behaviour.
 */
package com.alvinor.foodlabeltrial.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The Button the layouts name; no custom font is set.
 */
public class CustomButton extends Button
{
    public CustomButton(Context context)
    {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
