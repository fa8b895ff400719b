/*
 * Draws the content description over the image, after the image itself, as centred white text with
 * a translucent dark outline; the text is 12 scaled pixels, or smaller when needed to fit.
 */
package com.velnofen.czwindows.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 只有图的按钮：把它的字（contentDescription）白字黑边写在图上，换图、显示和隐藏都跟着按钮 */
public class WordImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float size;

	public WordImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		size = 12 * getResources().getDisplayMetrics().scaledDensity;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(size / 4);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CharSequence word = getContentDescription();
		if (word == null || word.length() == 0) {
			return;
		}
		String s = word.toString();
		// The text size is reset to full before measuring because the ratio below assumes the text
		// was measured at size; e.g. text 150 px wide at 36 px on a 100 px view gives
		// 36*100*0.9/150 = 21.6 px, about 90 px wide.
		paint.setTextSize(size);
		// 按钮窄时字缩小，整个放得下
		paint.setTextSize(Math.min(size, size * getWidth() * 0.9f / paint.measureText(s)));
		float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xCC000000);
		canvas.drawText(s, getWidth() / 2f, y, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawText(s, getWidth() / 2f, y, paint);
	}
}
