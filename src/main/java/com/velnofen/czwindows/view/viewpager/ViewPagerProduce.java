/*
 * Fills a ViewPager with one page per list item, built by the given ViewPagerChild, and adds one
 * dot per item so dot i matches page i. A page change listener highlights the current dot. A
 * Handler runnable advances one page every seconds seconds, wrapping back to the first.
 */
package com.velnofen.czwindows.view.viewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnofen.czwindows.R;

import java.util.ArrayList;
import java.util.List;

/** 轮播图：把数据做成页放进 ViewPager，底部圆点指示当前页，每 seconds 秒翻到下一页 */
public class ViewPagerProduce<T> {

	private final List<ImageView> dots = new ArrayList<ImageView>();
	/**
	 * Bound to the looper of the thread that constructs this object, where the page-advance
	 * runnable runs.
	 */
	private final Handler handler = new Handler();

	public ViewPagerProduce(final ViewPager pager, LinearLayout dotLayout, Context context, List<T> list, final int seconds,
			ViewPagerAdapter.ViewPagerChild<T> child) {
		List<View> views = new ArrayList<View>();
		for (T o : list) {
			views.add(child.crateView(o, context));
			ImageView dot = new ImageView(context);
			dot.setPadding(4, 0, 4, 0);
			dotLayout.addView(dot);
			dots.add(dot);
		}
		final ViewPagerAdapter<T> adapter = new ViewPagerAdapter<T>(views);
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		showDot(0);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 换了新的轮播图后旧的停下
				if (pager.getAdapter() == adapter && adapter.getCount() > 0) {
					pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount());
					handler.postDelayed(this, seconds * 1000);
				}
			}
		}, seconds * 1000);
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setImageResource(i == position ? R.drawable.index_dian_sc : R.drawable.index_dian_df);
		}
	}
}
