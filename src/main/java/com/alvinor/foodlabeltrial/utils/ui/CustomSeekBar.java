/*
 * Draws a horizontal track of evenly spaced check points. The line and the points up to a selected
 * index are painted in the selected colour and the rest in the base colour, with a thumb drawable
 * centred on the selected point. init reads and clamps the styled attributes, onMeasure turns the
 * measured width into the x position of each point, and onDraw paints from those positions, so
 * drawing depends on a measure pass having run first. setCurrentPosition changes the index and
 * requests a redraw.
 */
package com.alvinor.foodlabeltrial.utils.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.alvinor.foodlabeltrial.R;

public class CustomSeekBar extends ProgressBar
{
    private static final int CL_VIVID_ORANGE = Color.rgb(255, 155, 37);
    private static final int CL_LIGHT_GRAY = Color.rgb(204, 204, 204);

    private float[] pointPosition;

    private int thumbHalfHeight = 0;
    private int thumbHalfWidth = 0;
    private int initColor = CL_LIGHT_GRAY;
    private int selectedColor = CL_VIVID_ORANGE;
    private int checkPointNum = 6;
    private int progressSeekBarWidth = 2;
    /**
     * Zero-based index into pointPosition once init has run; it marks the last highlighted point
     * and where the thumb sits.
     */
    private int currentPosition = 1;
    private int checkPointRadius = 6;
    private RectF frameView = new RectF();
    private Paint mPaint = new Paint();

    private Drawable mThumb;

    public CustomSeekBar(Context context)
    {
        super(context);
        init(context, null, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Passing the style attribute lets a theme supply defaults that attributes in the layout
        // then override.
        init(context, attrs, R.attr.CustomSeekBarStyle);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);

    }

    private void init(Context context, AttributeSet attrs, int defStyle)
    {

        mThumb = getResources().getDrawable(R.drawable.indicator);

        if (attrs != null)
        {
            // Attributes are read by position: 0 thumb, 1 point count, 2 one-based position, 3
            // track width, 4 point radius, 5 base colour, 6 selected colour. Each read falls back
            // to the field's current value.
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekBar, defStyle, 0);

            Drawable thumb = a.getDrawable(0);
            if (thumb != null)
            {
                mThumb = thumb;
            }

            checkPointNum = a.getInteger(1, checkPointNum);
            currentPosition = a.getInteger(2, currentPosition);
            progressSeekBarWidth = (int) a.getDimension(3, progressSeekBarWidth);
            checkPointRadius = (int) a.getDimension(4, checkPointRadius);
            selectedColor = a.getColor(6, selectedColor);
            initColor = a.getColor(5, initColor);
            a.recycle();
        }

        thumbHalfHeight = mThumb.getIntrinsicHeight() / 2;
        thumbHalfWidth = mThumb.getIntrinsicWidth() / 2;
        // Bounds centred on the origin let onDraw place the thumb just by translating the canvas
        // to a point.
        mThumb.setBounds(-thumbHalfWidth, -thumbHalfHeight, thumbHalfWidth, thumbHalfHeight);

        // Two points at minimum keeps the divisor checkPointNum - 1 in onMeasure above zero.
        checkPointNum = checkPointNum >= 2 ? checkPointNum : 2;
        // the configured position is 1-based; keep it inside the point array
        currentPosition = currentPosition > checkPointNum ? checkPointNum - 1 : currentPosition - 1;
        currentPosition = currentPosition < 1 ? 0 : currentPosition;
        checkPointRadius = checkPointRadius < 0 ? 1 : checkPointRadius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        int mHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int mWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The first point is inset by half the thumb width plus one pixel, and the frame's right
        // edge works out to the full measured width.
        float px = 0 + thumbHalfWidth + 1;
        float py = 0;
        frameView.set(px, py, px + (mWidth - thumbHalfWidth - 1), py + (mHeight - 0));

        // With width 200, thumbHalfWidth 9 and six points: px is 10, the frame is 190 wide and dx
        // is (190 - 10) / 5 = 36. That gives points 10, 46, 82, 118, 154 and 190, the same inset
        // at both ends.
        float dx = (frameView.width() - px) / (checkPointNum - 1);
        pointPosition = new float[checkPointNum];
        for (int i = 0; i < checkPointNum; ++i)
        {
            pointPosition[i] = dx * i + px;
        }


        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The base colour covers the track and every point first; the selected colour then
        // overpaints the line and points up to currentPosition.
        mPaint.setColor(initColor);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(progressSeekBarWidth);

        canvas.drawLine(frameView.left, frameView.centerY(), frameView.width(), frameView.centerY(), mPaint);
        for (int i = 0; i < checkPointNum; ++i)
        {
            canvas.drawCircle(pointPosition[i], frameView.centerY(), checkPointRadius, mPaint);
        }
        mPaint.setColor(selectedColor);
        canvas.drawLine(frameView.left, frameView.centerY(), pointPosition[currentPosition], frameView.centerY(), mPaint);
        for (int i = 0; i <= currentPosition; ++i)
        {
            canvas.drawCircle(pointPosition[i], frameView.centerY(), checkPointRadius, mPaint);
        }

        canvas.translate(pointPosition[currentPosition], frameView.centerY());
        mThumb.draw(canvas);

    }


    /**
     * Takes a zero-based index, the form init leaves the attribute in; invalidate schedules onDraw
     * with the new selection.
     */
    public void setCurrentPosition(int currentPosition)
    {
        this.currentPosition = currentPosition;
        invalidate();
    }


}
