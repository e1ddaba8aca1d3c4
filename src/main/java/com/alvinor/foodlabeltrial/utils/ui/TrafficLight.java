/*
 * Draws five nutrient columns left to right, each made of a coloured top cell holding a name and a
 * weight over a bottom cell holding a percentage, with the cell images chosen by a colour code per
 * column. onMeasure derives the height from the width, computes the frame that holds all columns
 * and configures the shared Paint. onDraw then lays the columns out inside that frame, reading the
 * per-column arrays. The setters write those arrays by index, and the new values appear the next
 * time the view draws.
 */
package com.alvinor.foodlabeltrial.utils.ui;

import android.content.Context;
import android.content.res.Resources;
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

public class TrafficLight extends View 
{
	// ячейки...
	public static final int COLOR_WHITE = 0;
	/**
	 * Codes for colorItem and the colour setters; getCellTopColor and getCellBottomColor map codes
	 * 1–3 to their own images and any other value to white.
	 */
	public static final int COLOR_GREEN = 1;
	public static final int COLOR_YELLOW = 2;
	public static final int COLOR_RED = 3;
	// размеры...
	private static int spPartCell = 1;		// отступ между двумя половинками ячейки
	/**
	 * Both spacings are static, so all instances share them; onMeasure reserves room for four
	 * column gaps and one split.
	 */
	private static int spBetweenCells = 2;	// отступ между ячейками

	// наименования пунктов сверху-донизу...
	private static final String[] itemsName = {"Energy","Fat","Saturates","Sugars","Salt"};
	// значения весовых характеристик
	private String[] weightItem = {"924kJ","13g","5.9g","0.8g","0.7g"};
	// значения процентов 
	private String[] valueItem = {"11%","19%","30%","<1%","12%"};
	// цвета ячеек
	private int[] colorItem = {COLOR_WHITE, COLOR_WHITE, COLOR_WHITE, COLOR_WHITE, COLOR_WHITE};

	/**
	 * The area that holds all the columns, set in onMeasure and read in onDraw; cellFrame is
	 * reused for each cell as it is drawn.
	 */
	private RectF vFrame = new RectF();
	private RectF cellFrame = new RectF();

	private Paint vPaint = new Paint();

	//********************************************************************************
	public TrafficLight(Context context) 
	{
		super(context);
	}

	//********************************************************************************
	public TrafficLight(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	//********************************************************************************
	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		// Adjust width as necessary
		int pLeft = getPaddingLeft();
		int pTop = getPaddingTop();

		int minw = getPaddingRight() + pLeft + getSuggestedMinimumWidth();
		int width = Math.max(minw, MeasureSpec.getSize(widthMeasureSpec));
		// Height is 0.28579 of the width plus vertical padding, truncated to int; e.g. width 500
		// with no padding gives 142.
		int height = (int)((float)width * 0.28579f + (float)pTop + (float)getPaddingBottom());

		// устанавливаем границы для всего информационного блока с отступами для ячеек

		vFrame.set(pLeft + 1, pTop + 1, width - getPaddingRight() - 1 - spBetweenCells * 4, height - getPaddingBottom() - 1 - spPartCell);

		// The frame just set is inset 1 px and shortened by four gaps and one split, so with width
		// 500 it spans 1..491 by 1..140. The Paint is configured here, so onDraw relies on
		// measurement having run first.
		vPaint.setAntiAlias(true);
		vPaint.setColor(Color.BLACK);
		vPaint.setTextAlign(Paint.Align.CENTER);
		vPaint.setStrokeWidth(1);

		setMeasuredDimension(width, height);
	}
	//********************************************************************************
	@Override protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);

		float left = vFrame.left;
		Resources res = getResources();
		Bitmap buffBmp;
		//...задаем текст и размер шрифта
		float textSize = vFrame.height() * 0.131332f;
		// The text size is 13.1332% of the frame height, and it is also the step between the name
		// line and the weight line.
		vPaint.setTextSize(textSize);

		// Each column is 20% of the frame width, so five columns plus four gaps fill the reserved
		// width: with width 500 each column is 98 px and the last one ends at 499.
		for (int i = 0; i < itemsName.length; i++) 
		{
			// ...ячейки верхние цветные
			buffBmp = drawableToBitmap(res.getDrawable(getCellTopColor(colorItem[i])));
			// The top cell takes 64.352% of the frame height; the drawable is scaled to the cell
			// size before it is drawn into the cell.
			cellFrame.set(left, vFrame.top, left + vFrame.width() * 0.2f, vFrame.top + vFrame.height() * 0.64352f);
			buffBmp = getResizedBitmap(buffBmp, cellFrame.height(), cellFrame.width());

			canvas.drawBitmap(buffBmp, null, cellFrame, vPaint);
			//...выводим текст верних ячеек
			canvas.drawText(itemsName[i], cellFrame.centerX(), cellFrame.centerY(), vPaint);
			// The name's baseline is at the cell centre, and the weight is one text size lower.
			canvas.drawText(weightItem[i], cellFrame.centerX(), cellFrame.centerY() + textSize, vPaint);

			// ...ячейки нижние цветные
			buffBmp = drawableToBitmap(res.getDrawable(getCellBottomColor(colorItem[i])));
			// The bottom cell starts spPartCell below the top cell and ends at the frame bottom,
			// which onMeasure raised by that same gap.
			cellFrame.set(left, vFrame.top + spPartCell + vFrame.height() * 0.64352f, left + vFrame.width() * 0.2f, vFrame.top + vFrame.height());
			buffBmp = getResizedBitmap(buffBmp, cellFrame.height(), cellFrame.width());

			canvas.drawBitmap(buffBmp, null, cellFrame, vPaint);
			canvas.drawText(valueItem[i], cellFrame.centerX(), cellFrame.centerY(), vPaint);

			// Move right by one column width plus the gap.
			left += vFrame.width() * 0.2f + spBetweenCells; 
		}
	}
	//********************************************************************************
	private int getCellBottomColor(int color) 
	{
		// Returns the bottom image for a colour code; an unknown code keeps the white default, the
		// same as COLOR_WHITE.
		int file = R.drawable.tl_white_cell_bottom;
		switch (color) 
		{
			case COLOR_WHITE:
				break;
			case COLOR_GREEN:
				file = R.drawable.tl_green_cell_bottom;
				break;
			case COLOR_YELLOW:
				file = R.drawable.tl_yellow_cell_bottom;
				break;
			case COLOR_RED:
				file = R.drawable.tl_red_cell_bottom;
				break;
		}
		return file;
	}
	//********************************************************************************
	private int getCellTopColor(int color) 
	{
		// Same mapping as getCellBottomColor, but for the top half of the cell.
		int file = R.drawable.tl_white_cell_top;
		switch (color) 
		{
			case COLOR_WHITE:
				break;
			case COLOR_GREEN:
				file = R.drawable.tl_green_cell_top;
				break;
			case COLOR_YELLOW:
				file = R.drawable.tl_yellow_cell_top;
				break;
			case COLOR_RED:
				file = R.drawable.tl_red_cell_top;
				break;
		}
		return file;
	}
	///////////////////////////////////////////////////
	/////////////////ENERGY////////////////////////////
	// весовая характеристика Энергии
	public void setEnergyWeight(String energyWeight) 
	{
		// Index 0 is the Energy column. These setters only store the value, which shows the next
		// time the view draws.
		weightItem[0] = energyWeight;
	}
	// процентная характеристика Энергии
	public void setEnergyValue(String energyValue) 
	{
		valueItem[0] = energyValue;
	}
	// цвета ячеек для Энергии
	public void setEnergyColor(int energyColor) 
	{
		colorItem[0] = energyColor;
	}
	///////////////////////////////////////////////////
	/////////////////FAT////////////////////////////
	public void setFatWeight(String fatWeight) 
	{
		// Indices follow the order of itemsName: Fat is 1, Saturates 2, Sugars 3 and Salt 4.
		weightItem[1] = fatWeight;
	}
	public void setFatValue(String fatValue) 
	{
		valueItem[1] = fatValue;
	}
	public void setFatColor(int fatColor) 
	{
		colorItem[1] = fatColor;
	}
	///////////////////////////////////////////////////
	/////////////////SATURATES///////////////////////////
	public void setSaturatesWeight(String saturatesWeight) 
	{
		weightItem[2] = saturatesWeight;
	}
	public void setSaturatesValue(String saturatesValue) 
	{
		valueItem[2] = saturatesValue;
	}
	public void setSaturatesColor(int saturatesColor) 
	{
		colorItem[2] = saturatesColor;
	}
	///////////////////////////////////////////////////
	/////////////////SUGARS///////////////////////////
	public void setSugarsWeight(String sugarsWeight) 
	{
		weightItem[3] = sugarsWeight;
	}
	public void setSugarsValue(String sugarsValue) 
	{
		valueItem[3] = sugarsValue;
	}
	public void setSugarsColor(int sugarsColor) 
	{
		colorItem[3] = sugarsColor;
	}
	///////////////////////////////////////////////////
	/////////////////SALT///////////////////////////
	public void setSaltWeight(String saltWeight) 
	{
		weightItem[4] = saltWeight;
	}
	public void setSaltValue(String saltValue) 
	{
		valueItem[4] = saltValue;
	}
	public void setSaltColor(int saltColor) 
	{
		colorItem[4] = saltColor;
	}
	//******************************************************************
	// CUSTOMIZED UTILS******************************************
	//******************************************************************
	// It resize the Bitmap to the given width and height
	public Bitmap getResizedBitmap(Bitmap bm, float newHeight, float newWidth) {
	    // Scales width and height independently, so the result takes the exact target size
	    // whatever the source aspect; the height argument comes before the width.
	    int width = bm.getWidth();
	    int height = bm.getHeight();
	    float scaleWidth = newWidth / width;
	    float scaleHeight = newHeight / height;
	    // CREATE A MATRIX FOR THE MANIPULATION
	    Matrix matrix = new Matrix();
	    // RESIZE THE BIT MAP
	    matrix.postScale(scaleWidth, scaleHeight);

	    // "RECREATE" THE NEW BITMAP
	    return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	} 
	//******************************************************************	
	/**
	 * Returns Bitmap of the given Drawable resource
	 * @param drawable - Drawable resource
	 * @return Bitmap object
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
	    Bitmap bitmap = null;

	    // Returns a BitmapDrawable's own bitmap. Other drawables are painted at their intrinsic
	    // size into a new ARGB_8888 bitmap, which needs that size to be positive.
	    if (drawable instanceof BitmapDrawable) {
	        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
	        bitmap = bitmapDrawable.getBitmap();
	    } 
	    else
	    {
		    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(bitmap);
		    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		    drawable.draw(canvas);
	    }
	    	    
	    return bitmap;
	}
}
