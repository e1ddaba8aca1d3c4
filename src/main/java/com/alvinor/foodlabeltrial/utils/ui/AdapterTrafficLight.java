/*
 * Draws five circles in a row, each filled by a stored colour code and labelled with its nutrient
 * name. Each setColorCircle setter writes one slot of colorItem and calls invalidate, and onDraw
 * then maps every code through getColor to a colour. Height is measured as a fifth of the width,
 * so each circle gets a square cell.
 */
package com.alvinor.foodlabeltrial.utils.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The small traffic light of a list row: five circles in a line, energy to salt, each filled with
 * the colour of a TrafficLight COLOR_ code. A null or unknown code is drawn white.
 */
public class AdapterTrafficLight extends View
{
    private static final String[] itemsName = {"Energy", "Fat", "Sat Fat", "Sugars", "Salt"};
    /**
     * Every slot starts at COLOR_WHITE, so a row shows five white circles until its setters are
     * called.
     */
    private int[] colorItem = {TrafficLight.COLOR_WHITE, TrafficLight.COLOR_WHITE, TrafficLight.COLOR_WHITE,
            TrafficLight.COLOR_WHITE, TrafficLight.COLOR_WHITE};

    private Paint vPaint = new Paint();

    public AdapterTrafficLight(Context context)
    {
        super(context);
    }

    public AdapterTrafficLight(Context context, AttributeSet attrs)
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
        // The radius keeps a 2 px margin inside the cell: a view 500 wide and 100 high gives cell
        // 100, radius 48 and text size 19.2.
        float radius = Math.min(cell, getHeight()) / 2f - 2;
        vPaint.setAntiAlias(true);
        vPaint.setTextAlign(Paint.Align.CENTER);
        vPaint.setTextSize(radius / 2.5f);
        for (int i = 0; i < itemsName.length; i++)
        {
            // Circle i is centred in its own cell, so i = 2 with cell 100 gives cx = 250.
            float cx = cell * i + cell / 2f;
            float cy = getHeight() / 2f;
            vPaint.setStyle(Paint.Style.FILL);
            vPaint.setColor(getColor(colorItem[i]));
            canvas.drawCircle(cx, cy, radius, vPaint);
            // The outline keeps a white circle visible on a white row.
            vPaint.setStyle(Paint.Style.STROKE);
            vPaint.setColor(Color.DKGRAY);
            canvas.drawCircle(cx, cy, radius, vPaint);
            vPaint.setStyle(Paint.Style.FILL);
            vPaint.setColor(Color.BLACK);
            // Dropping the baseline a third of the text size below the centre makes the label look
            // vertically centred in the circle.
            canvas.drawText(itemsName[i], cx, cy + vPaint.getTextSize() / 3f, vPaint);
        }
    }

    private int getColor(int color)
    {
        // Only green, yellow and red get a colour; any other code, COLOR_WHITE included, falls to
        // white.
        switch (color)
        {
            case TrafficLight.COLOR_GREEN:
                return Color.rgb(0, 200, 0);
            case TrafficLight.COLOR_YELLOW:
                return Color.rgb(255, 190, 0);
            case TrafficLight.COLOR_RED:
                return Color.rgb(230, 0, 0);
            default:
                return Color.WHITE;
        }
    }

    private void setColor(int index, Number color)
    {
        // intValue truncates a fractional value, so 2.7 is stored as 2. The index must be 0 to 4,
        // or the array write throws.
        colorItem[index] = color == null ? TrafficLight.COLOR_WHITE : color.intValue();
        invalidate();
    }

    /**
     * Circles 1 to 5 are slots 0 to 4, in the same energy to salt order as itemsName.
     */
    public void setColorCircle1(Number color)
    {
        setColor(0, color);
    }

    public void setColorCircle2(Number color)
    {
        setColor(1, color);
    }

    public void setColorCircle3(Number color)
    {
        setColor(2, color);
    }

    public void setColorCircle4(Number color)
    {
        setColor(3, color);
    }

    public void setColorCircle5(Number color)
    {
        setColor(4, color);
    }
}
