/*
 * Sets each ViewPager page's alpha, scale and horizontal offset from its position relative to the
 * current page, hiding pages more than one page away and logging every call.
 */
package com.velnofen.czwindows.view;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

/**
 * ViewPager的页面切换效果
 */
public class DefaultOutPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 1f;
	private static final float MIN_ALPHA = 1f;

	@SuppressLint("NewApi")
	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();

		Log.e("TAG", view + " , " + position);

		if (position < -1) {
			view.setAlpha(0);

		} else if (position <= 1) {
			// [-1,1]

			float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
			// With MIN_SCALE at 1, scaleFactor is max(1, 1 - |position|), which is 1 across [-1,
			// 1], so both margins are 0 and visible pages stay full size and in place.
			float vertMargin = pageHeight * (1 - scaleFactor) / 2;
			float horzMargin = pageWidth * (1 - scaleFactor) / 2;

			if (position < 0) {
				view.setTranslationX(horzMargin);

			} else {
				view.setTranslationX(-horzMargin);

			}

			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);

			view.setAlpha(MIN_ALPHA);

		} else {
			// position > 1
			view.setAlpha(0);

		}
	}
}
