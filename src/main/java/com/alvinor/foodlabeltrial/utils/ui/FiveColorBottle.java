/*
 * Draws five bottle shapes side by side, outlined in black and filled with a per-item colour, with
 * each item's name, weight and percentage in black text. onMeasure stores the padded content area
 * of a view half as tall as it is wide, and onDraw derives bottle size and spacing from that
 * width. Setters replace one entry of the weight, value or colour arrays by item index. Colour
 * setters accept either a key from 0 to 5, which changeColor turns into a colour, or a colour used
 * as is. None of the setters request a redraw.
 */
package com.alvinor.foodlabeltrial.utils.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class FiveColorBottle extends View
{
    private static final String TAG = "FiveBottle";

    /**
     * Keys accepted by the colour setters and changeColor.
     */
    private static final int BOTTLE_BLACK = 0;
    private static final int BOTTLE_GREEN = 1;
    private static final int BOTTLE_YELLOW = 2;
    private static final int BOTTLE_RED = 3;
    private static final int BOTTLE_BLUE = 4;
    private static final int BOTTLE_WHITE = 5;

    private static final String[] itemsName = {"Energy", "Fat", "Saturates", "Sugars", "Salt"};
    private String[] weightItem = {"924kJ", "13g", "5.9g", "0.8g", "0.7g"};
    private String[] valueItem = {"11%", "19%", "30%", "<1%", "12%"};
    /**
     * Fill colour for each item, white until a colour setter runs.
     */
    private int[] colorItem = {Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE};

    RectF vFrame = new RectF();
    Paint vPaint = new Paint();

    public FiveColorBottle(Context context)
    {
        super(context);
        init(context, null, 0);
    }

    public FiveColorBottle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle)
    {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        Log.d(TAG, "left and top are =" + left + " " + top);

        int mHeight;
        int mWidth;

        int minw = left + right + getSuggestedMinimumWidth();
        mWidth = Math.max(minw, MeasureSpec.getSize(widthMeasureSpec));
        // Height is half the width, by integer division, plus the vertical padding.
        mHeight = mWidth / 2 + top + bottom;

        Log.d(TAG, "width and height are =" + mWidth + " " + mHeight);

        vFrame.set(left, top, mWidth - right, mHeight - bottom);

        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        vPaint.setAntiAlias(true);

        float px = vFrame.left + 10;
        float py = vFrame.top + 10;
        float dx = 6;
        // A 500-pixel content area gives bottles (500 - 30) / 5 - 4 = 90 wide and 135.9 tall,
        // spanning x 10 to 484.
        float w = (vFrame.width() - 5 * dx) / 5 - 4;
        float h = w * 1.510f;
        RectF vBottle = new RectF();
        Path carcas;
        vPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        vPaint.setStrokeWidth(3);
        vPaint.setColor(Color.BLACK);
        // An upper oval cap with a body rectangle to 0.6h, then a lower oval with a rectangle from
        // 0.66h, making one path of two separate shapes.
        vBottle.set(0, 1, w, 0.2717f * h);
        carcas = new Path();
        carcas.addOval(vBottle, Path.Direction.CW);
        carcas.addRect(0, 0 + 0.135f * h, w, 0.600f * h, Path.Direction.CW);
        vBottle.set(0, .729729f * h, w, h);
        carcas.addOval(vBottle, Path.Direction.CW);
        carcas.addRect(0, 0 + .660f * h, w, .900f * h, Path.Direction.CW);
        carcas.close();
        carcas.offset(px, py);

        for (int i = 0; i < 5; ++i)
        {
            canvas.drawPath(carcas, vPaint);
            // Each pass moves the path one slot right, so after the loop it sits one slot past the
            // fifth bottle.
            carcas.offset(w + dx, 0);
        }

        // walk back over the bottles from right to left, filling each with its color
        vPaint.setStyle(Paint.Style.FILL);
        // The first step back lands on the fifth bottle, so pass i fills bottle 4 - i with
        // colorItem[4 - i]. FILL without stroke leaves the outer half of the black stroke showing
        // as an outline.
        for (int i = 0; i < 5; ++i)
        {
            carcas.offset(-(w + dx), 0);
            vPaint.setColor(colorItem[4 - i]);
            canvas.drawPath(carcas, vPaint);
        }


        // All text is black and is drawn after the fills, so it lies over the coloured bottles.
        vPaint.setColor(Color.BLACK);
        vPaint.setTextAlign(Paint.Align.CENTER);
        vPaint.setTextSize(0.12690f * h);

        final float distText = px + (w / 2);
        for (int i = 0; i < 5; ++i)
        {
            canvas.drawText(itemsName[i], distText + i * (w + dx), py + h * 0.2857f, vPaint);
            canvas.drawText(weightItem[i], distText + i * (w + dx), py + h * 0.430f, vPaint);
        }

        for (int i = 0; i < 5; ++i)
        {
            // Percentages sit at 0.9h, on the lower shape.
            canvas.drawText(valueItem[i], distText + i * (w + dx), py + h * 0.9f, vPaint);
        }
    }


    public void setEnergyWeight(String energyWeight)
    {
        weightItem[0] = energyWeight;
    }

    public void setEnergyValue(String energyValue)
    {
        valueItem[0] = energyValue;
    }

    /**
     * Values 0 to 5 are keys for changeColor. Any other value, such as an opaque colour (a negative
     * int), is stored as the colour itself.
     */
    public void setEnergyColor(int color)
    {
        // Color.TRANSPARENT is 0, so it is read as the black key rather than stored as a colour.
        if (color >= 0 && color <= 5)
        {
            colorItem[0] = changeColor(color);
        }
        else
        {
            colorItem[0] = color;
        }
    }


    public void setFatWeight(String fatWeight)
    {
        weightItem[1] = fatWeight;
    }

    public void setFatValue(String fatValue)
    {
        valueItem[1] = fatValue;
    }

    /**
     * Same key-or-colour rule as setEnergyColor, applied to the Fat bottle.
     */
    public void setFatColor(int color)
    {
        if (color >= 0 && color <= 5)
        {
            colorItem[1] = changeColor(color);
        }
        else
        {
            colorItem[1] = color;
        }
    }


    public void setSaturatesWeight(String satFatWeight)
    {
        weightItem[2] = satFatWeight;
    }

    public void setSaturatesValue(String satFatValue)
    {
        valueItem[2] = satFatValue;
    }

    public void setSaturatesColor(int color)
    {
        if (color >= 0 && color <= 5)
        {
            colorItem[2] = changeColor(color);
        }
        else
        {
            colorItem[2] = color;
        }
    }


    public void setSugarsWeight(String sugarsWeight)
    {
        weightItem[3] = sugarsWeight;
    }

    public void setSugarsValue(String sugarsValue)
    {
        valueItem[3] = sugarsValue;
    }

    public void setSugarsColor(int color)
    {
        if (color >= 0 && color <= 5)
        {
            colorItem[3] = changeColor(color);
        }
        else
        {
            colorItem[3] = color;
        }
    }


    public void setSaltWeight(String saltWeight)
    {
        weightItem[4] = saltWeight;
    }

    public void setSaltValue(String saltValue)
    {
        valueItem[4] = saltValue;
    }

    public void setSaltColor(int color)
    {
        if (color >= 0 && color <= 5)
        {
            colorItem[4] = changeColor(color);
        }
        else
        {
            colorItem[4] = color;
        }
    }

    /**
     * Maps a key to an opaque standard colour; keys outside 0 to 5 give black, though the setters
     * only pass keys from 0 to 5.
     */
    public int changeColor(int key)
    {
        int color;
        switch (key)
        {
            case BOTTLE_BLACK:
                color = Color.BLACK;
                break;

            case BOTTLE_GREEN:
                color = Color.GREEN;
                break;

            case BOTTLE_YELLOW:
                color = Color.YELLOW;
                break;

            case BOTTLE_RED:
                color = Color.RED;
                break;

            case BOTTLE_BLUE:
                color = Color.BLUE;
                break;

            case BOTTLE_WHITE:
                color = Color.WHITE;
                break;

            default:
                color = Color.BLACK;
        }
        return color;
    }
}
