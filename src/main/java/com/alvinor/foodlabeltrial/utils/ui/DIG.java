/*
 * Draws a two-row nutrition strip of five equal cells. Each item's name and weight are centred in
 * white on a top cell image, and its percentage in dark grey on a bottom cell image. onMeasure
 * fixes the height as a fraction of the width, sets the frame and configures the paint's
 * alignment, antialiasing and stroke, which onDraw then relies on. The setters overwrite one entry
 * of the weight or value array by item index without invalidating, so new text appears at the next
 * redraw.
 */
package com.alvinor.foodlabeltrial.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.alvinor.foodlabeltrial.R;

public class DIG extends View
{
    private static int spPartCell = 1;
    private static int spBetweenCells = 2;

    /**
     * Column order shared by all three arrays: index 0 is Energy through index 4 Salt, and the
     * setters' indices follow it.
     */
    private static final String[] itemsName = {"Energy", "Fat", "Sat Fat", "Sugars", "Salt"};
    private String[] weightItem = {"924kJ", "13g", "5.9g", "0.8g", "0.7g"};
    private String[] valueItem = {"11%", "19%", "30%", "<1%", "12%"};


    private RectF vFrame = new RectF();
    private RectF cellFrame = new RectF();
    private Paint vPaint = new Paint();

    public DIG(Context context)
    {
        super(context);
    }

    public DIG(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();

        int mHeight;
        int mWidth;

        int minw = left + right + getSuggestedMinimumWidth();
        mWidth = Math.max(minw, MeasureSpec.getSize(widthMeasureSpec));
        // Height is about 0.286 of the width plus vertical padding; a width of 700 with no padding
        // gives (int) 200.05 = 200.
        mHeight = (int) (mWidth * 0.28579f + top + bottom);

        // The frame is inset one pixel on each side. The right edge also gives up the four 2-pixel
        // cell gaps and the bottom the 1-pixel row gap, so 700 by 200 yields x 1 to 691 and y 1 to
        // 198.
        vFrame.set(left + 1, top + 1, mWidth - right - 1 - spBetweenCells * 4, mHeight - bottom - 1 - spPartCell);
        vPaint.setAntiAlias(true);
        vPaint.setTextAlign(Paint.Align.CENTER);
        vPaint.setStrokeWidth(1);
        setMeasuredDimension(mWidth, mHeight);
    }


    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        float px = vFrame.left;
        float py = vFrame.top;
        // Each cell is a fifth of the frame. The four gaps then push the last cell out to end at
        // the frame width plus 4 * spBetweenCells.
        float dx = vFrame.width() * 0.2f;
        // The top row takes about 64% of the frame height and text about 13%; a frame height of
        // 197 gives 126.8 and 25.9 pixels.
        float dy = vFrame.height() * 0.64352f;
        float textSize = vFrame.height() * 0.131332f;

        vPaint.setTextSize(textSize);
        vPaint.setColor(Color.WHITE);

        cellFrame.set(px, py, px + dx, py + dy);
        // The cell image is scaled once to the cell size and reused for all five cells of the row.
        Bitmap buffBmp = drawableToBitmap(getResources().getDrawable(R.drawable.dig_cell_top));
        buffBmp = getResizedBitmap(buffBmp, cellFrame.height(), cellFrame.width());
        for (int i = 0; i < itemsName.length; ++i)
        {
            canvas.drawBitmap(buffBmp, null, cellFrame, vPaint);
            canvas.drawText(itemsName[i], cellFrame.centerX(), cellFrame.centerY(), vPaint);
            canvas.drawText(weightItem[i], cellFrame.centerX(), cellFrame.centerY() + textSize, vPaint);
            px += dx + spBetweenCells;
            cellFrame.set(px, py, px + dx, py + dy);
        }

        vPaint.setColor(Color.rgb(65, 64, 64));
        px = vFrame.left;
        // The bottom row starts one spPartCell below the top row and ends at the frame bottom,
        // because dy plus the remaining 36% of the height equals the frame height.
        cellFrame.set(px, py + spPartCell + dy, px + dx, py + dy + (vFrame.height() * (1 - .64352f)));
        buffBmp = drawableToBitmap(getResources().getDrawable(R.drawable.dig_cell_bottom));
        buffBmp = getResizedBitmap(buffBmp, cellFrame.height(), cellFrame.width());
        for (int i = 0; i < itemsName.length; ++i)
        {
            canvas.drawBitmap(buffBmp, null, cellFrame, vPaint);
            canvas.drawText(valueItem[i], cellFrame.centerX(), cellFrame.centerY(), vPaint);
            px += dx + spBetweenCells;
            cellFrame.set(px, py + spPartCell + dy, px + dx, py + dy + (vFrame.height() * (1 - .64352f)));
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

    public void setSaturatesWeight(String satFatWeight)
    {
        weightItem[2] = satFatWeight;
    }

    public void setSaturatesValue(String satFatValue)
    {
        valueItem[2] = satFatValue;
    }

    public void setSugarsWeight(String SugarsWeight)
    {
        weightItem[3] = SugarsWeight;
    }

    public void setSugarsValue(String SugarsValue)
    {
        valueItem[3] = SugarsValue;
    }

    public void setSaltWeight(String saltWeight)
    {
        weightItem[4] = saltWeight;
    }

    public void setSaltValue(String SaltValue)
    {
        valueItem[4] = SaltValue;
    }

    /**
     * Scales by newWidth / width and newHeight / height with a matrix and returns a filtered copy
     * of that size; the height argument comes before the width.
     */
    public Bitmap getResizedBitmap(Bitmap bm, float newHeight, float newWidth)
    {
        int width = bm.getWidth();
        int height = bm.getHeight();


        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, true);
    }

    /**
     * A BitmapDrawable hands back its own bitmap; any other drawable is rendered into a new
     * ARGB_8888 bitmap of its intrinsic size. Drawables without an intrinsic size report -1, which
     * createBitmap rejects.
     */
    public static Bitmap drawableToBitmap (Drawable drawable)
    {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable)
        {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        else
        {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(), 				Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

}
