/*
 * Static helpers that fit a TextView's text to its measured width in 1 px steps, bounded below by
 * 6 px and above by the first text size ever seen. The ceiling and NUM_HEIGHT are static, so they
 * are shared by every view and set only once. The view must already be measured, since the loops
 * compare against getMeasuredWidth.
 */
package com.bellevo.bookkeeping;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.widget.TextView;

public class TextSizeAdjuster {

	private static final float MIN_TEXT_SIZE = 6f;

	/**
	 * Set from the first view passed to adjusteTextSize and used as the ceiling for all later
	 * calls.
	 */
	private static Float MAX_TEXT_SIZE = null;
	
	private static float NUM_HEIGHT = 0f;
	
	public static void setHeight(TextView textView) {
		if ( NUM_HEIGHT == 0f ) {
			NUM_HEIGHT = textView.getMeasuredHeight();
		}
	}
	
	public static void adjusteTextSize(TextView textView, String text, Context context) {
		adjusteTextSize(textView, text, 0, context);
	}
	
	public static void adjusteTextSize(TextView textView, String text, int adj, Context context) {
		
		float targetSize = textView.getTextSize();
		
		if ( MAX_TEXT_SIZE == null ) {
			MAX_TEXT_SIZE = targetSize;
		}

		// First grows the size while the text is narrower than the view, then shrinks it while
		// wider, e.g. 180 px of text in a 200 px view grows until it fills or reaches the ceiling.
		while (textView.getMeasuredWidth() > getTextWidth(targetSize, text)) {
			targetSize += 1f;

			if (targetSize >= MAX_TEXT_SIZE) {
				targetSize = MAX_TEXT_SIZE;
				break;
			}
		}

		while (textView.getMeasuredWidth() < getTextWidth(targetSize, text)) {
			targetSize -= 1f;

			if (targetSize <= MIN_TEXT_SIZE) {
				targetSize = MIN_TEXT_SIZE;
				break;
			}
		}

		// adj is added after clamping, so it can push the size outside the 6 px to ceiling range.
		targetSize += adj;
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetSize);
	}

	

	static float getTextWidth(float textSize, String text) {
		// A new Paint with the default typeface is used, not the view's own paint.
		Paint mPaint = new Paint();
		
		mPaint.setTextSize(textSize);
		
		float textWidth = mPaint.measureText(text);
		
		return textWidth;
	}
	
	static float getTextHeight(float textSize, String text){
		
		if ( text == null || text.length() == 0 ) {
			// Empty or null text reports a height of 1.
			return 1;
		}
		
		Paint mPaint = new Paint();
		
		mPaint.setTextSize(textSize);
		
		Rect bounds = new Rect();

		mPaint.getTextBounds(text, 0, text.length(), bounds);
		
		return bounds.height();
		
	}

}
