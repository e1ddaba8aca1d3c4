package com.alvinor.foodlabeltrial.utils.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The small daily intake guide of a list row: five dark circles in a line, energy to salt, each
 * with its name over its value in white, as DIG writes its cells.
 */
public class AdapterDig extends View
{
    private static final String[] itemsName = {"Energy", "Fat", "Sat Fat", "Sugars", "Salt"};
    private String[] valueItem = {"", "", "", "", ""};

    private Paint vPaint = new Paint();

    public AdapterDig(Context context)
    {
        super(context);
    }

    public AdapterDig(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = Math.max(getSuggestedMinimumWidth(), MeasureSpec.getSize(widthMeasureSpec));
        // One square cell a circle, five in a row.
        setMeasuredDimension(width, width / 5);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float cell = getWidth() / 5f;
        float radius = Math.min(cell, getHeight()) / 2f - 2;
        float textSize = radius / 2.5f;
        vPaint.setAntiAlias(true);
        vPaint.setTextAlign(Paint.Align.CENTER);
        vPaint.setTextSize(textSize);
        for (int i = 0; i < itemsName.length; i++)
        {
            float cx = cell * i + cell / 2f;
            float cy = getHeight() / 2f;
            vPaint.setColor(Color.rgb(65, 64, 64));
            canvas.drawCircle(cx, cy, radius, vPaint);
            // The name's baseline sits at the centre and the value one text size lower.
            vPaint.setColor(Color.WHITE);
            canvas.drawText(itemsName[i], cx, cy, vPaint);
            canvas.drawText(valueItem[i], cx, cy + textSize, vPaint);
        }
    }

    private void setValue(int index, String value)
    {
        valueItem[index] = value;
        invalidate();
    }

    public void setValueCircle1(String value)
    {
        setValue(0, value);
    }

    public void setValueCircle2(String value)
    {
        setValue(1, value);
    }

    public void setValueCircle3(String value)
    {
        setValue(2, value);
    }

    public void setValueCircle4(String value)
    {
        setValue(3, value);
    }

    public void setValueCircle5(String value)
    {
        setValue(4, value);
    }
}
