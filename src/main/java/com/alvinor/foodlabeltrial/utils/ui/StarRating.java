/*
 * Draws a health star rating badge: a circle with a segmented ring filled in proportion to a 0–5
 * rating, plus five star images, joined to a rounded panel that shows four labelled nutrient cells
 * and a per-quantity note. onMeasure derives the view height from the width and stores the circle
 * and panel rectangles in fields. onDraw rebuilds everything from those rectangles, using one
 * shared Paint and the scratch rectangles vFrame and vArcOut. The public setters store the rating
 * or cell text and call invalidate so the next onDraw shows them. Drawables are loaded through the
 * static res field, which every constructor sets through init.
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

public class StarRating extends View {

	private static final int CL_WHITE = Color.WHITE;
	private static final int CL_BLACK = Color.rgb(64, 64, 65);

	/**
	 * Static, so it is shared by all instances and overwritten by each constructor; onDraw loads
	 * every drawable through it.
	 */
	private static Resources res = null;

	/**
	 * Set to the outer frame in onMeasure; onDraw overwrites it as scratch for the cell block and
	 * then for each cell before reading it.
	 */
	private RectF vFrame = new RectF();
	private RectF vCircle = new RectF();		// облась внешнего круга
	private RectF vRectContent = new RectF();	// область графического интерфейса
	/**
	 * Holds the inner white panel rectangle first, then from the ring step on the square that the
	 * ring arcs are drawn in, which the star placement also reads.
	 */
	private RectF vArcOut = new RectF();		// техническая переменная

	/**
	 * Also used as the inset that keeps the circle and panel outlines inside the frame.
	 */
	private int widthFrameLine = 2;				// ширина рамки

	private Paint vPaint = new Paint();
	
	/**
	 * Kept in 0..5 by setHealthStar; it drives both the ring fill and the number in the circle.
	 */
	private float healthRating = 5;
	
	Bitmap frameCellDrawable;
	/**
	 * Order is energy, sat fat, sugars, sodium, matching the labels drawn in onDraw and the
	 * indices used by the four value setters.
	 */
	private String[] valueCell = {"0% DI*","0.0G","0.0g","000mg"};
	private String valuePer = "PER 100g";
	//********************************************************************************
	public StarRating(Context context) 
	{
		super(context);
		init(context, null, 0);
	}

	public StarRating(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context, attrs, 0);
	}

	public StarRating(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context, attrs, 0);
	}

	//********************************************************************************
	private void init(Context context, AttributeSet attrs, int defStyle) 
	{
		// Cached so onDraw can load drawables; the attrs and defStyle arguments are not read.
		res = getResources();
	}

	//********************************************************************************
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		int pLeft = getPaddingLeft();
		int pTop = getPaddingTop();

		// Adjust width as necessary
		int minw = getPaddingRight() + pLeft + getSuggestedMinimumWidth();
		int width = Math.max(minw, MeasureSpec.getSize(widthMeasureSpec));
		
		// Height is a third of the width plus vertical padding; e.g. width 300 with no padding
		// gives height 100.
		int height = (width/3) + pTop + getPaddingBottom();

		vFrame.set(pLeft, pTop, width - getPaddingRight(), height - getPaddingBottom());
		// The circle is a square whose side is the content height, inset by the frame line on each
		// side; with height 100 it spans 2..98, a 96 px diameter.
		vCircle.set(pLeft + widthFrameLine, pTop + widthFrameLine, height - getPaddingBottom() - widthFrameLine, height - getPaddingBottom() - widthFrameLine);
		// половина высоты области контента относительно диаметра круга
		float rectHeight = (float)(vCircle.height()/2.325581);
		// With a 96 px circle, rectHeight is 96 / 2.325581 ≈ 41.3, so the panel runs from the
		// circle's centre x to the right edge and about 8.7..91.3 vertically, sitting behind the
		// right half of the circle.
		vRectContent.set(vCircle.centerX(), vCircle.centerY() - rectHeight, width - getPaddingRight() - widthFrameLine, vCircle.centerY() + rectHeight);
		
		setMeasuredDimension(width, height);
	}
	//********************************************************************************
	@Override protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		// *****************************************
		vPaint.setColor(CL_BLACK);
		vPaint.setStyle(Paint.Style.STROKE);
		vPaint.setStrokeWidth(widthFrameLine);
		vPaint.setAntiAlias(true);

		// Both outlines go first; the white circle fill drawn next covers the part of the panel
		// outline inside the circle, so the panel seems to pass behind it.
		canvas.drawOval(vCircle, vPaint);
		canvas.drawRoundRect(vRectContent, 5, 5, vPaint);

		vPaint.setColor(CL_WHITE);
		vPaint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(vCircle.centerX(), vCircle.centerY(), vCircle.width()/2 - widthFrameLine, vPaint);
		// Inner panel fill, inset by the line width at top and left and by half of it at right and
		// bottom, so the black outline stays visible.
		vArcOut.set(vRectContent.left + widthFrameLine, vRectContent.top + widthFrameLine, vRectContent.left + vRectContent.width() - widthFrameLine/2, vRectContent.top + vRectContent.height() - widthFrameLine/2);
		canvas.drawRoundRect(vArcOut, 5, 5, vPaint);
		
		// отрисовываем полоски
		vPaint.setStyle(Paint.Style.STROKE);
		vPaint.setColor(CL_BLACK);
		
		// Square two thirds of the circle's diameter, centred on it; the ring arcs and the star
		// positions all use it.
		vArcOut.set(vCircle.centerX() - vCircle.width()/3, vCircle.centerY() - vCircle.height()/3,
				vCircle.centerX() + vCircle.width()/3, vCircle.centerY() + vCircle.height()/3);
		vPaint.setStrokeWidth(vCircle.width()/4 - 2);
		// A dark track 250° long starts at 145°, with angles running clockwise from 3 o'clock. A
		// white arc 4 px thinner and 2° shorter at each end is drawn over it, leaving a 2 px
		// outline.
		canvas.drawArc(vArcOut, 145, 250, false, vPaint);
		
		vPaint.setColor(CL_WHITE);
		vPaint.setStrokeWidth(vCircle.width()/4 - 6);
		canvas.drawArc(vArcOut, 147, 246, false, vPaint);
		
		// заполняемые полоски
		vPaint.setColor(CL_BLACK);
		vPaint.setStrokeWidth(vCircle.width()/4 - 2);
		int i;
		// Each whole step below the current one fills a 48° segment, with segments starting 50°
		// apart so 2° gaps remain; e.g. a rating of 3.5 draws segments at 145°, 195° and 245° and
		// leaves the loop with i = 4.
		for (i = 1; i < healthRating; i++) 
		{
			canvas.drawArc(vArcOut, 145+(i-1)*50, 48, false, vPaint);	
		}
		// The last segment is sized from the remainder. For 3.5 it starts at 295° with sweep (3.5
		// − 4 + 1) × 50 = 25°. For 5 it is a full 50° at 345°, ending at 395° with the track. For
		// 0 the sweep is 0.
		canvas.drawArc(vArcOut, 145+(i-1)*50, (healthRating - i + 1) * 50, false, vPaint);

		// *****************************************
		// ...health star rating
		vPaint.setStrokeWidth(1);
		vPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		vPaint.setTextSize(vCircle.width()/4);
		vPaint.setTextAlign(Paint.Align.CENTER);
		// Float.toString always prints a decimal part, e.g. 5 appears as "5.0".
		canvas.drawText(Float.toString(healthRating), vCircle.centerX(), vCircle.centerY() + vCircle.width()/8, vPaint);
		vPaint.setTextSize(vCircle.width()/12);
		canvas.drawText("HEALTH STAR", vCircle.centerX(), vCircle.centerY() + vCircle.width()/4 + vCircle.width()/24, vPaint);
		canvas.drawText("RATING", vCircle.centerX(), vCircle.centerY() + vCircle.width()/4 + vCircle.width()/24 + vCircle.width()/12 + 1, vPaint);
		
		// ...отрисовываем четыре ячейки информации
		float leftX = vCircle.centerX() + vCircle.width()/2 + 4;		//левая граница ячеек
		// The cell block spans from 4 px right of the circle to 10 px short of the panel's right
		// edge, and from 10 px below the panel top to about 75.6% of the panel height.
		vFrame.set(leftX, vRectContent.top + 10, vCircle.centerX() + vRectContent.width() - 10, vRectContent.top + vRectContent.height() * 0.755952f);
		
		// Each draw reloads and rescales the drawables; this background image is stretched over
		// the whole cell block.
		frameCellDrawable = drawableToBitmap(res.getDrawable(R.drawable.star_rating_cell_frame));
		Bitmap bmpFrameCell = getResizedBitmap(frameCellDrawable, vFrame.height(), vFrame.width());
		canvas.drawBitmap(bmpFrameCell, null, vFrame, vPaint);
		// ...вычисляем размер шрифта ячеек
		float textSize = 0.12f * vFrame.height(), height = vFrame.height(), widthCells = vFrame.width();
		// ...ячейка 1
		vFrame.set(vFrame.left + 4, vFrame.top + 4, vFrame.left + (widthCells/4) - 3, vFrame.top + 0.65f * vFrame.height() + 4);
		// Cell 1, set just above, is a quarter of the block inset 4 px from its top-left and 65%
		// of its height. textSize, height and widthCells were captured from the whole block before
		// vFrame was overwritten.
		frameCellDrawable = drawableToBitmap(res.getDrawable(R.drawable.star_rating_cell_1));
		bmpFrameCell = getResizedBitmap(frameCellDrawable, vFrame.height(), vFrame.width());
		canvas.drawBitmap(bmpFrameCell, null, vFrame, vPaint);
		// ...ячейка 2
		vFrame.set(leftX + (widthCells/4) + 3, vFrame.top, leftX + 2*(widthCells/4) - 4, vFrame.top + vFrame.height());
		canvas.drawBitmap(bmpFrameCell, null, vFrame, vPaint);
		// ...ячейка 3
		vFrame.set(leftX + 2*(widthCells/4) + 3, vFrame.top, leftX + 3*(widthCells/4) - 5, vFrame.top + vFrame.height());
		canvas.drawBitmap(bmpFrameCell, null, vFrame, vPaint);
		// ...ячейка 4
		vFrame.set(leftX + 3*(widthCells/4) + 3, vFrame.top, leftX + widthCells - 6, vFrame.top + vFrame.height());
		canvas.drawBitmap(bmpFrameCell, null, vFrame, vPaint);
		// ...заполняем все ячейки данными
		vPaint.setStrokeWidth(1);
		vPaint.setColor(CL_WHITE);
		vPaint.setTextSize(textSize);

		String[] nameCell = new String[4];
		nameCell[0] = "ENERGY";
		nameCell[1] = "SAT FAT";
		nameCell[2] = "SUGARS";
		nameCell[3] = "SODIUM";

		int j;
		for (j = 0; j < nameCell.length; j++) 
		{
			// Labels are centred horizontally in each quarter and placed at the shared vertical
			// centre of the cells, since all four cells have cell 1's top and height.
			canvas.drawText(nameCell[j], leftX + widthCells/8 + (j * widthCells/4), vFrame.centerY(), vPaint);
		}
		vPaint.setColor(CL_BLACK);
		for (j = 0; j < nameCell.length; j++) 
		{
			// Values sit 80% of the whole block's height below the cell top, which puts them under
			// the cell images.
			canvas.drawText(valueCell[j], leftX + widthCells/8 + (j * widthCells/4), vFrame.top + 0.8f*height, vPaint);
		}
		// ...per 100g
		textSize = vRectContent.height() * 0.1f;
		vPaint.setTextSize(textSize);
		// Centred over the last quarter, with its baseline half a text size above the panel
		// bottom.
		canvas.drawText(valuePer, leftX + (widthCells*7/8) + 3, vRectContent.top + vRectContent.height() - (textSize / 2), vPaint);	
		// ...рисуем звезды
		Matrix matrix = new Matrix();
		// The radius lies on the centre line of the ring's stroke, so each star is centred on the
		// track.
		float radius = vArcOut.width()/2 - 1;
		double dAlfa = Math.toRadians(50);
		// Stars are 70% of a quarter of the circle diameter, slightly narrower than the ring's
		// stroke.
		float bmpSize = vCircle.width()/4 - (vCircle.width()/4 * 0.30f);
		frameCellDrawable = drawableToBitmap(res.getDrawable(R.drawable.star_1));
		bmpFrameCell = getResizedBitmap(frameCellDrawable, bmpSize, bmpSize);
		matrix.reset();
		// The first translate moves the bitmap centre to the origin, and the second moves it onto
		// the ring.
		matrix.postTranslate(-bmpFrameCell.getWidth()/2, -bmpFrameCell.getHeight()/2);
		dAlfa = Math.toRadians(-170);
		// The sine is subtracted because canvas y grows downward, so the math angle −170° lands at
		// canvas angle 170°, the middle of the first 145°–195° segment. Each later star moves 50°
		// on, to the middle of the next segment.
		matrix.postTranslate((float)(vArcOut.centerX() + radius * Math.cos(dAlfa)), (float)(vArcOut.centerY() - radius * Math.sin(dAlfa)));
		canvas.drawBitmap(bmpFrameCell, matrix, vPaint);
		
		frameCellDrawable = drawableToBitmap(res.getDrawable(R.drawable.star_2));
		bmpFrameCell = getResizedBitmap(frameCellDrawable, bmpSize, bmpSize);
		matrix.reset();
		matrix.postTranslate(-bmpFrameCell.getWidth()/2, -bmpFrameCell.getHeight()/2);
		dAlfa = Math.toRadians(-220);
		matrix.postTranslate((float)(vArcOut.centerX() + radius * Math.cos(dAlfa)), (float)(vArcOut.centerY() - radius * Math.sin(dAlfa)));
		canvas.drawBitmap(bmpFrameCell, matrix, vPaint);
		
		frameCellDrawable = drawableToBitmap(res.getDrawable(R.drawable.star_3));
		bmpFrameCell = getResizedBitmap(frameCellDrawable, bmpSize, bmpSize);
		matrix.reset();
		matrix.postTranslate(-bmpFrameCell.getWidth()/2, -bmpFrameCell.getHeight()/2);
		dAlfa = Math.toRadians(-270);
		matrix.postTranslate((float)(vArcOut.centerX() + radius * Math.cos(dAlfa)), (float)(vArcOut.centerY() - radius * Math.sin(dAlfa)));
		canvas.drawBitmap(bmpFrameCell, matrix, vPaint);
		
		frameCellDrawable = drawableToBitmap(res.getDrawable(R.drawable.star_4));
		bmpFrameCell = getResizedBitmap(frameCellDrawable, bmpSize, bmpSize);
		matrix.reset();
		matrix.postTranslate(-bmpFrameCell.getWidth()/2, -bmpFrameCell.getHeight()/2);
		dAlfa = Math.toRadians(-320);
		matrix.postTranslate((float)(vArcOut.centerX() + radius * Math.cos(dAlfa)), (float)(vArcOut.centerY() - radius * Math.sin(dAlfa)));
		canvas.drawBitmap(bmpFrameCell, matrix, vPaint);
		
		frameCellDrawable = drawableToBitmap(res.getDrawable(R.drawable.star_5));
		bmpFrameCell = getResizedBitmap(frameCellDrawable, bmpSize, bmpSize);
		matrix.reset();
		matrix.postTranslate(-bmpFrameCell.getWidth()/2, -bmpFrameCell.getHeight()/2);
		dAlfa = Math.toRadians(-370);
		matrix.postTranslate((float)(vArcOut.centerX() + radius * Math.cos(dAlfa)), (float)(vArcOut.centerY() - radius * Math.sin(dAlfa)));
		canvas.drawBitmap(bmpFrameCell, matrix, vPaint);

	}
	//********************************************************************************
	// устанавливаем значения
	public void setHealthStar(float healthRating) 
	{
		// Clamps to 0..5 so the fill never runs past the 250° track; e.g. 7 becomes 5 and −1
		// becomes 0.
		this.healthRating = healthRating < 0 ? 0 : healthRating;
		this.healthRating = this.healthRating > 5 ? 5 : this.healthRating;
		
		invalidate();
	}
	///////////////////////////////////////////////////
	public void setValueSodium(String valueSodium) 
	{
		valueCell[3] = valueSodium;
		invalidate();
	}
	///////////////////////////////////////////////////
	public void setValueSugars(String valueSugars) 
	{
		valueCell[2] = valueSugars;
		invalidate();
	}
	///////////////////////////////////////////////////
	public void setValueSatFat(String valueSatFat) 
	{
		valueCell[1] = valueSatFat;
		invalidate();
	}
	///////////////////////////////////////////////////
	public void setValueEnergy(String valueEnergy) 
	{
		valueCell[0] = valueEnergy;
		invalidate();
	}
	///////////////////////////////////////////////////
	public void setValuePer(String valuePer) 
	{
		this.valuePer = valuePer;
		invalidate();
	}
	//******************************************************************
	// CUSTOMIZED UTILS******************************************
	//******************************************************************
	// It resize the Bitmap to the given width and height
	public Bitmap getResizedBitmap(Bitmap bm, float newHeight, float newWidth) 
	{
	    // Scales x and y by separate factors, so the aspect ratio is not kept; e.g. 200×100
	    // resized to height 50 and width 50 gives factors 0.25 and 0.5. The height argument comes
	    // before the width.
	    int width = bm.getWidth();
	    int height = bm.getHeight();
	    float scaleWidth = newWidth / width;
	    float scaleHeight = newHeight / height;
	    // CREATE A MATRIX FOR THE MANIPULATION
	    Matrix matrix = new Matrix();
	    // RESIZE THE BIT MAP
	    matrix.postScale(scaleWidth, scaleHeight);
	    // RECREATE THE NEW BITMAP
	    return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	} 
	
	//******************************************************************	
	/**
	 * Returns Bitmap of the given Drawable resource
	 * @param drawable - Drawable resource
	 * @return Bitmap object
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) 
	{
	    Bitmap bitmap = null;

	    // A BitmapDrawable's own bitmap is returned as is. Any other drawable is painted at its
	    // intrinsic size into a new ARGB_8888 bitmap, which needs a positive intrinsic width and
	    // height because createBitmap rejects sizes of zero or less.
	    if (drawable instanceof BitmapDrawable) 
	    {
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
