package com.alvinor.foodlabeltrial.utils.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The small health star rating of a list row: StarRating's dial alone, a 250 degree track of five
 * 50 degree segments filled up to the rating, with the rating written in its centre.
 */
public class AdapterStarRating extends View
{
    private static final int CL_BLACK = Color.rgb(64, 64, 65);

    private float rating = 0;

    private RectF vArc = new RectF();
    private Paint vPaint = new Paint();

    public AdapterStarRating(Context context)
    {
        super(context);
    }

    public AdapterStarRating(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // A square of 48dp, or smaller or larger when the layout says so.
        int desired = (int) (48 * getResources().getDisplayMetrics().density);
        int size = Math.min(resolveSize(desired, widthMeasureSpec), resolveSize(desired, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 6;
        vArc.set(stroke, stroke, size - stroke, size - stroke);
        vPaint.setAntiAlias(true);
        vPaint.setStyle(Paint.Style.STROKE);
        vPaint.setStrokeWidth(stroke);
        // The empty track, then one filled segment per whole star and the fraction of the next.
        vPaint.setColor(Color.LTGRAY);
        canvas.drawArc(vArc, 145, 250, false, vPaint);
        vPaint.setColor(CL_BLACK);
        int i;
        for (i = 1; i < rating; i++)
        {
            canvas.drawArc(vArc, 145 + (i - 1) * 50, 48, false, vPaint);
        }
        canvas.drawArc(vArc, 145 + (i - 1) * 50, (rating - i + 1) * 50, false, vPaint);

        vPaint.setStyle(Paint.Style.FILL);
        vPaint.setTextAlign(Paint.Align.CENTER);
        vPaint.setTextSize(size / 4);
        canvas.drawText(Float.toString(rating), size / 2, size / 2 + size / 8, vPaint);
    }

    public void setRating(float rating)
    {
        // Clamped to 0..5, the range the five segments can show, as StarRating does.
        this.rating = rating < 0 ? 0 : rating;
        this.rating = this.rating > 5 ? 5 : this.rating;
        invalidate();
    }
}
