/*
 * Draws a health star rating panel as a custom view: a ring gauge with five stars and the rating
 * number inside a circle, joined to a rounded box holding four coloured bottle images for energy,
 * saturated fat, sugars and sodium, each with a label and value. onMeasure derives the height from
 * the width and fills the three shared rectangles that onDraw then lays everything out from, so
 * drawing depends on a measure having run first. One Paint is reused for every shape and text, so
 * each drawing step sets the colour, style and width it needs. Setters store a value and call
 * invalidate, which leads to a fresh onDraw.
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
import android.util.Log;
import android.view.View;

import com.alvinor.foodlabeltrial.R;

public class HealthStarRating extends View {
	private static final int CL_WHITE = Color.rgb(255, 255, 255);
	private static final int CL_BLACK = Color.rgb(64, 64, 65);
	private static final String TAG = "****Health View";

	/**
	 * Codes accepted by the bottle colour setters. Any other int is drawn with the black bottle
	 * through the default branch of changeBottleColor.
	 */
	private static final int BOTTLE_BLACK = 0;
	private static final int BOTTLE_RED = 1;
	private static final int BOTTLE_BLUE = 2;
	private static final int BOTTLE_GREEN = 3;
	private static final int BOTTLE_YELLOW = 4;

	/**
	 * Holds the current bottle image. changeBottleColor overwrites it right before each bottle is
	 * drawn, so the swap and the draw must stay paired.
	 */
	Bitmap Bottle;
	/**
	 * Star image, loaded once in init and placed five times around the gauge by a transform
	 * matrix.
	 */
	Bitmap bitmap;

	/**
	 * Outer frame, circle bounds and content box, all set in onMeasure in view coordinates and
	 * read by onDraw.
	 */
	private RectF vFrame = new RectF();
	private RectF vCircle = new RectF();
	private RectF vRectContent = new RectF();

	private int widthFrameLine = 2;
	private Paint vPaint = new Paint();

	private int colorBottleEnergy = BOTTLE_BLACK;
	private int colorBottleSugars = BOTTLE_BLACK;
	private int colorBottleSatFat = BOTTLE_BLACK;
	private int colorBottleSodium = BOTTLE_BLACK;

	/**
	 * Rating on a 0 to 5 scale. It sets the share of the 250 degree gauge arc that is filled in
	 * black, and it is also printed in the centre.
	 */
	private float healthStar = 4.2f;
	private String valueSodium = "000";
	private String valueSugars = "0.0";
	private String valueSatFat = "0.0";
	private String valueEnergy = "0";

	public HealthStarRating(Context context) {
		super(context);
		init(context, null, 0);
	}

	public HealthStarRating(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	/**
	 * Decodes the drawable for the given colour code into the Bottle field. It runs four times per
	 * onDraw, once before each bottle.
	 */
	private void changeBottleColor(int bottleColor) {
		Resources res = getResources();
		switch (bottleColor) {
		case BOTTLE_RED:
			Bottle = drawableToBitmap(res.getDrawable(R.drawable.botle_red));
			break;
		case BOTTLE_BLUE:
			Bottle = drawableToBitmap(res.getDrawable(R.drawable.botle_blue));
			break;
		case BOTTLE_GREEN:
			Bottle = drawableToBitmap(res.getDrawable(R.drawable.botle_green));
			break;
		case BOTTLE_YELLOW:
			Bottle = drawableToBitmap(res.getDrawable(R.drawable.botle_yellow));
			break;
		default:
			Bottle = drawableToBitmap(res.getDrawable(R.drawable.botle_black));
		}
	}

	/**
	 * Scales a bitmap through a Matrix so its size becomes newWidth by newHeight; height comes
	 * first in the parameters. Example: a 100x50 bitmap with newHeight 25 and newWidth 200 scales
	 * by 2 in x and by 0.5 in y.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, float newHeight, float newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = newWidth / width;
		float scaleHeight = newHeight / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, true);
	}

	/**
	 * A BitmapDrawable hands back its own bitmap. Any other drawable is painted at its intrinsic
	 * size onto a new ARGB_8888 bitmap.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			bitmap = Bitmap.createBitmap(
					drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * Loads the star and the default black bottle so that onDraw has images even before any colour
	 * setter is called.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		Resources res = getResources();

		bitmap = drawableToBitmap(res.getDrawable(R.drawable.star));
		Bottle = drawableToBitmap(res.getDrawable(R.drawable.botle_black));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int pLeft = this.getPaddingLeft();
		int pTop = this.getPaddingTop();

		Log.d(TAG, "left and top are =" + pLeft + " " + pTop);

		// Width is the larger of padding plus the suggested minimum and the spec size, whatever
		// the spec mode. Example: spec size 300 with no padding gives w 300 and h 100.
		final int minw = pLeft + this.getPaddingRight()
				+ this.getSuggestedMinimumWidth();
		final int w = Math.max(minw, MeasureSpec.getSize(widthMeasureSpec));

		// Height is a third of the width plus vertical padding
		final int h = (w / 3) + pTop
				+ this.getPaddingBottom();

		Log.d(TAG, "width and height are =" + w + " " + h);

		// Set Frame Rect
		vFrame.set(pLeft, pTop, w - this.getPaddingRight(), h
				- this.getPaddingBottom());

		// Set Circle Rect
		vCircle.set(pLeft + widthFrameLine, pTop + widthFrameLine, h
				- this.getPaddingBottom() - widthFrameLine, h
				- this.getPaddingBottom() - widthFrameLine);
		
		//Set RectContent
		float rectHeight =   (float) (vCircle.height() / 2.325581);
		Log.d(TAG, "rectheight= =" + rectHeight);
		vRectContent.set(vCircle.centerX(), vCircle.centerY() - rectHeight, w
				- this.getPaddingRight(), vCircle.centerY() + rectHeight );

		// Sets the paint for the first outline pass. onDraw sets the style and width again, but it
		// relies on the black colour left here or at the end of the last draw.
		vPaint.setColor(CL_BLACK);
		vPaint.setStyle(Paint.Style.STROKE);
		vPaint.setStrokeWidth(widthFrameLine);
		vPaint.setAntiAlias(true);
		
		// MUST CALL THIS
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both outlines go first, then both white fills. Each fill hides the other shape's stroke
		// inside it, leaving one merged outline. A redraw without a new measure would find the
		// last draw's style and width, so both are set here.
		vPaint.setStyle(Paint.Style.STROKE);
		vPaint.setStrokeWidth(widthFrameLine);
		canvas.drawOval(vCircle, vPaint);
		canvas.drawRoundRect(vRectContent, 5f, 5f, vPaint);
	
		/**
		 * Fill Circle to hide draw line on Behind
		 */
		vPaint.setColor(CL_WHITE);
		vPaint.setStyle(Paint.Style.FILL);
		canvas.drawOval(vCircle, vPaint);
		canvas.drawRoundRect(vRectContent, 5f, 5f, vPaint);

		/**
		 * Health Star Rating
		 */
		vPaint.setStyle(Paint.Style.STROKE);
		vPaint.setColor(CL_BLACK);
		// Gauge bounds: a square with two thirds of the circle's size, sharing its centre.
		final RectF vArcOut = new RectF(vCircle.centerX() - vCircle.width()
				/ 3f, vCircle.centerY() - vCircle.height() / 3f,
				vCircle.centerX() + vCircle.width() / 3f, vCircle.centerY()
						+ vCircle.height() / 3f);
		vPaint.setStrokeWidth(vCircle.width() / 4f - 2);
		// Android arcs start at 3 o'clock and run clockwise, so 145 plus 250 ends at 395, which is
		// 35 degrees, leaving the gap at the bottom.
		canvas.drawArc(vArcOut, 145f, 250f, false, // Draw Arc Out
				vPaint);
		vPaint.setColor(CL_WHITE);
		// A stroke 4 pixels narrower and 2 degrees shorter at each end, drawn in white, hollows
		// the black band and leaves a thin black border.
		vPaint.setStrokeWidth(vCircle.width() / 4f - 6);
		canvas.drawArc(vArcOut, 147f, 246f, false, // Fill to hide draw line
													// on behind
				vPaint);

		vPaint.setColor(CL_BLACK);
		vPaint.setStrokeWidth(vCircle.width() / 4f - 2);
		// Filled sweep is proportional to the rating: at 4.2 it is 250 * 4.2 / 5 = 210 degrees.
		canvas.drawArc(vArcOut, 145f, 250f * healthStar / 5f, false, // Draw arc
																		// Health
																		// Star
																		// Rating
				vPaint);

		// Draw Text Health Star Rating
		vPaint.setStrokeWidth(1);
		vPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		vPaint.setTextSize(vCircle.width() / 4f);
		vPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(
				Float.toString(healthStar),
				vCircle.centerX(),
				vCircle.centerY() + vCircle.width() / 8f,
				vPaint);
		// Caption lines sit under the rating number, spaced by the caption text size, which is a
		// twelfth of the circle width.
		vPaint.setTextSize(vCircle.width() / 12f);
		canvas.drawText("HEALTH STAR", vCircle.centerX(), vCircle.centerY()
				+ vCircle.width() / 4f + vCircle.width() / 24f, vPaint);
		canvas.drawText("RATING", vCircle.centerX(), vCircle.centerY()
				+ vCircle.width() / 4f + vCircle.width() / 24f
				+ vCircle.width() / 12f + 1, vPaint);

		/**
		 * Bottle Health Star Rating
		 */
		float bottleWidth = vCircle.centerX() + vCircle.width() / 2f + 4
				+ vRectContent.width() * 0.77f / 4 -
				(vCircle.centerX() + vCircle.width() / 2f + 4);
		float bottleHeight = vRectContent.height() * 0.77f;
		// The first bottle starts 4 pixels right of the circle. It runs from 10 below the content
		// top to 0.77 of the content height below it.
		RectF firstBottle = new RectF (
				vCircle.centerX() + vCircle.width() / 2f + 4,
				vRectContent.top + 10,			
				vCircle.centerX() + vCircle.width() / 2f + 4 + bottleWidth,
				vRectContent.top + bottleHeight);
		changeBottleColor(getColorBottleEnergy());
		canvas.drawBitmap(Bottle, null, firstBottle, vPaint);
		
		// Second Bottle
		RectF secondBottle = new RectF(
				firstBottle.left + firstBottle.width(),
				firstBottle.top,
				firstBottle.left + 2f * bottleWidth,
				vRectContent.top + bottleHeight);
		changeBottleColor(getColorBottleSatFat());
		canvas.drawBitmap(Bottle, null, secondBottle, vPaint);
		
		//Third Bottle
		RectF thirdBottle = new RectF(
				secondBottle.left + secondBottle.width(),
				secondBottle.top,
				secondBottle.left + 2f * bottleWidth,
				vRectContent.top + bottleHeight);
		changeBottleColor(getColorBottleSugars());
		canvas.drawBitmap(Bottle, null, thirdBottle, vPaint);
		
		RectF fourthBottle = new RectF(
				thirdBottle.left + thirdBottle.width(),
				thirdBottle.top,
				thirdBottle.left + 2f * bottleWidth,
				vRectContent.top + bottleHeight);
		changeBottleColor(getColorBottleSodium());
		canvas.drawBitmap(Bottle, null, fourthBottle, vPaint);
		
		vPaint.setStrokeWidth(1f);
		
		/** Draw Bottle Feature */
		vPaint.setColor(CL_WHITE);
		// Label size is 12 percent of the bottle height. Labels are centred in white above the
		// bottle centre, and values are drawn in black lower down at 0.85 of the bottle height.
		float textSize = firstBottle.height() * 0.12f;
		vPaint.setTextSize(textSize);
		canvas.drawText("ENERGY", firstBottle.centerX(), firstBottle.centerY() - textSize, vPaint);
		canvas.drawText("SAT FAT", secondBottle.centerX(), secondBottle.centerY() - textSize, vPaint);
		canvas.drawText("SUGARS", thirdBottle.centerX(), thirdBottle.centerY() - textSize, vPaint);
		canvas.drawText("SODIUM", fourthBottle.centerX(), fourthBottle.centerY()  - textSize, vPaint);

		vPaint.setColor(CL_BLACK);
		canvas.drawText(valueEnergy, firstBottle.centerX(),
				firstBottle.top + bottleHeight * 0.85f - textSize, vPaint);
		canvas.drawText(valueSatFat, secondBottle.centerX(),
				secondBottle.top + bottleHeight * 0.85f - textSize, vPaint);
		canvas.drawText(valueSugars, thirdBottle.centerX(),
				thirdBottle.top + bottleHeight * 0.85f - textSize, vPaint);
		canvas.drawText(valueSodium, fourthBottle.centerX(),
				fourthBottle.top + bottleHeight * 0.85f - textSize, vPaint);
		
		canvas.drawText("PER 100mg", fourthBottle.centerX(),
				fourthBottle.top + bottleHeight + textSize, vPaint);

		// Get size of bitmap
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// Both scale factors bring the star to the gauge stroke width (a quarter of the circle
		// width minus 2), whatever the star bitmap's pixel size.
		float scaleWidth = (vCircle.width() / 4f - 2) / width;
		float scaleHeight = (vCircle.width() / 4f - 2) / height;
		
		Matrix matrix = new Matrix();
		// Half the gauge width, which is the radius of the stroke centre line where the stars sit.
		float radius = vArcOut.centerX() - vArcOut.left;
		// **********************************************First Star Draw*****************************************************************************//
		// Move to center
		matrix.reset();
		// Each star is first centred on the origin so that the rotation and scale turn about its
		// middle, then moved onto the arc. The halves use int division, so odd sizes are off by
		// half a pixel.
		matrix.postTranslate(-bitmap.getWidth() / 2, -bitmap.getHeight() / 2);
		// Scale All
		matrix.postScale(scaleWidth, scaleHeight);
		// Translate
		matrix.postTranslate(vArcOut.left + vArcOut.width(),
				vArcOut.centerY());

		// And Draw First Star
		canvas.drawBitmap(bitmap, matrix, vPaint);

		// **********************************************Second Star Draw**********************************************************************//
		// Move to center
		matrix.reset();
		matrix.postTranslate(-bitmap.getWidth() / 2, -bitmap.getHeight() / 2);
		// The second star is rotated 180 degrees and placed at the left end, mirroring the first.
		matrix.postRotate(180f);
		// Scale All
		matrix.postScale(scaleWidth, scaleHeight);
		// Translate
		matrix.postTranslate(vArcOut.left, vArcOut.centerY());
		
		// And Draw Second Star
		canvas.drawBitmap(bitmap, matrix, vPaint);

		// **********************************************Third Star Draw*************************************************************************//
		// Move to center
		matrix.reset();
		matrix.postTranslate(-bitmap.getWidth() / 2, -bitmap.getHeight() / 2);
		// Rotate and Scale All
		matrix.postRotate(-90f);
		matrix.postScale(scaleWidth, scaleHeight);
		// Translate
		matrix.postTranslate(vArcOut.centerX(), vArcOut.top);
		
		// And Draw Third Star
		canvas.drawBitmap(bitmap, matrix, vPaint);

		// **********************************************Fourth Star Draw*********************************************************************//
		// Move to center
		matrix.reset();
		matrix.postTranslate(-bitmap.getWidth() / 2, -bitmap.getHeight() / 2);
		// Point at -40 degrees, which lies above and to the right of the centre because y grows
		// downward. The fifth star mirrors its x to the upper left.
		matrix.postRotate(230f);
		// Scale All
		matrix.postScale(scaleWidth, scaleHeight);
		// Translate
		matrix.postTranslate((float) (vArcOut.centerX() + Math.cos(Math.toRadians(-40)) * radius),
				(float) (vArcOut.centerY() + Math.sin(Math.toRadians(-40)) * radius));
		
		// And Draw Fourth Star
		canvas.drawBitmap(bitmap, matrix, vPaint);
		
		// **********************************************Fifth Star Draw******************************************************************//
		// Move to center
		matrix.reset();
		matrix.postTranslate(-bitmap.getWidth() / 2, -bitmap.getHeight() / 2);
		matrix.postRotate(320f);
		// Scale All
		matrix.postScale(scaleWidth, scaleHeight);
		// Translate
		matrix.postTranslate((float) (vArcOut.centerX() - Math.cos(Math.toRadians(-40)) * radius),
				(float) (vArcOut.centerY() + Math.sin(Math.toRadians(-40)) * radius));
		// And Draw Fifth Star
		canvas.drawBitmap(bitmap, matrix, vPaint);
	}
	
	/**
	 * Get/Set
	 */
	public float getHealthStar() {
		return healthStar;
	}

	/**
	 * Every setter calls invalidate so the new value is shown on the next frame without a new
	 * measure.
	 */
	public void setHealthStar(float healthStar) {
		this.healthStar = healthStar;
		invalidate();
	}

	public String getValueSodium() {
		return valueSodium;
	}

	/**
	 * Appends the unit, so the getter returns the suffixed text: setValueSodium("450") makes
	 * getValueSodium() return "450mg". The defaults carry no unit.
	 */
	public void setValueSodium(String valueSodium) {
		this.valueSodium = valueSodium + "mg";
		invalidate();
	}

	public String getValueSugars() {
		return valueSugars;
	}

	public void setValueSugars(String valueSugars) {
		this.valueSugars = valueSugars + "g";
		invalidate();
	}

	public String getValueSatFat() {
		return valueSatFat;
	}

	public void setValueSatFat(String valueSatFat) {
		this.valueSatFat = valueSatFat + "g";
		invalidate();
	}

	public String getValueEnergy() {
		return valueEnergy;
	}

	public void setValueEnergy(String valueEnergy) {
		// Energy is shown with a percent-of-intake suffix, so setValueEnergy("12") is drawn as
		// "12% DI*".
		this.valueEnergy = valueEnergy + "% DI*";
		invalidate();
	}

	public int getColorBottleEnergy() {
		return colorBottleEnergy;
	}

	/**
	 * Takes one of the BOTTLE_ codes; the image for the new code is decoded during the next
	 * onDraw.
	 */
	public void setColorBottleEnergy(int colorBottleEnergy) {
		this.colorBottleEnergy = colorBottleEnergy;
		invalidate();
	}

	public int getColorBottleSugars() {
		return colorBottleSugars;
	}

	public void setColorBottleSugars(int colorBottleSugars) {
		this.colorBottleSugars = colorBottleSugars;
		invalidate();
	}

	public int getColorBottleSatFat() {
		return colorBottleSatFat;
	}

	public void setColorBottleSatFat(int colorBottleSatFat) {
		this.colorBottleSatFat = colorBottleSatFat;
		invalidate();
	}

	public int getColorBottleSodium() {
		return colorBottleSodium;
	}

	public void setColorBottleSodium(int colorBottleSodium) {
		this.colorBottleSodium = colorBottleSodium;
		invalidate();
	}
}
