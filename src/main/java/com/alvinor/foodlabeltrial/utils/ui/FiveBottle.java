/*
 * Draws five bottle shapes side by side. Each has a black upper part carrying a white item name
 * and weight, and a white-filled lower part carrying the black percentage. onMeasure makes the
 * view half as tall as it is wide and stores the padded content area, and onDraw derives every
 * size from that area's width. The setters overwrite one array entry by item index without
 * requesting a redraw.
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

public class FiveBottle extends View
{
    private static final String TAG = "FiveBottle";

    private static final String[] itemsName = {"Energy", "Fat", "Sat Fat", "Sugars", "Sodium"};
    private String[] weightItem = {"924kJ", "13g", "5.9g", "0.8g", "0.7g"};
    private String[] valueItem = {"11%", "19%", "30%", "<1%", "12%"};

    RectF vFrame = new RectF();
    Paint vPaint = new Paint();


    public FiveBottle(Context context)
    {
        super(context);
        init(context, null, 0);
    }

    public FiveBottle(Context context, AttributeSet attrs)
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
        // Integer division: a width of 501 gives a height of 250 plus the vertical padding.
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

        // Bottles start 10 pixels inside the content area and sit 6 pixels apart.
        float px = vFrame.left + 10;
        float py = vFrame.top + 10;
        float dx = 6;
        // With a 500-pixel content area, (500 - 30) / 5 - 4 = 90, so the five bottles span x 10 to
        // 484.
        float w = (vFrame.width() - 5 * dx) / 5 - 4;


        // Heights below are fractions of h; at w 90, h is 135.9.
        float h = w * 1.510f;
        RectF vBottle = new RectF();

        vPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        vPaint.setStrokeWidth(3);
        vPaint.setColor(Color.BLACK);
        // The path holds two closed shapes. The first is an oval cap over a rectangle from 0.135h
        // to 0.6h, and the second an oval and rectangle from 0.66h to h, leaving a gap between
        // 0.6h and 0.66h.
        vBottle.set(0, 1, w, 0.2717f * h);
        Path carcas = new Path();
        carcas.addOval(vBottle, Path.Direction.CW);
        carcas.addRect(0, 0 + 0.135f * h, w, 0.6f * h, Path.Direction.CW);
        vBottle.set(0, .729729f * h, w, h);
        carcas.addOval(vBottle, Path.Direction.CW);
        carcas.addRect(0, 0 + .660f * h, w, .900f * h, Path.Direction.CW);
        carcas.close();
        // offset moves the path in place, so each loop pass shifts it one slot (w + dx) to the
        // right after drawing.
        carcas.offset(px, py);

        for (int i = 0; i < 5; ++i)
        {
            canvas.drawPath(carcas, vPaint);
            carcas.offset(w + dx, 0);
        }

        // Only the lower shape is refilled, using FILL without stroke, so the outer half of the
        // 3-pixel black stroke stays visible as its border while the inside turns white.
        vPaint.setStyle(Paint.Style.FILL);
        vPaint.setColor(Color.WHITE);
        Path carcasInside = new Path();
        vBottle.set(0, .729729f * h, w, h);
        carcasInside.addOval(vBottle, Path.Direction.CW);
        carcasInside.addRect(0, h * 0.660f, w, h * .900f, Path.Direction.CW);
        carcasInside.close();

        carcasInside.offset(px, py);

        for (int i = 0; i < 5; ++i)
        {
            canvas.drawPath(carcasInside, vPaint);
            carcasInside.offset(w + dx, 0);
        }


        vPaint.setTextAlign(Paint.Align.CENTER);
        vPaint.setTextSize(0.12690f * h);

        float distText = px + (w / 2);
        for (int i = 0; i < 5; ++i)
        {
            // Names and weights lie on the black upper part, in the white still set on the paint,
            // centred on each bottle.
            canvas.drawText(itemsName[i], distText + i * (w + dx), py + h * 0.2857f, vPaint);
            canvas.drawText(weightItem[i], distText + i * (w + dx), py + h * 0.430f, vPaint);
        }

        // Percentages go in black on the white lower part, near its bottom at 0.9h.
        vPaint.setColor(Color.BLACK);
        for (int i = 0; i < 5; ++i)
        {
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


    public void setFatWeight(String fatWeight)
    {
        weightItem[1] = fatWeight;
    }

    public void setFatValue(String fatValue)
    {
        valueItem[1] = fatValue;
    }


    public void setSatFatWeight(String satFatWeight)
    {
        weightItem[2] = satFatWeight;
    }

    public void setSatFatValue(String satFatValue)
    {
        valueItem[2] = satFatValue;
    }


    public void setSugarsWeight(String sugarsWeight)
    {
        weightItem[3] = sugarsWeight;
    }

    public void setSugarsValue(String sugarsValue)
    {
        valueItem[3] = sugarsValue;
    }


    public void setSodiumWeight(String sodiumWeight)
    {
        weightItem[4] = sodiumWeight;
    }

    public void setSodiumValue(String sodiumValue)
    {
        valueItem[4] = sodiumValue;
    }


}
