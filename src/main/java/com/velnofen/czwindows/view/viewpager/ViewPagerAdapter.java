/*
 * A pager adapter over a fixed list of ready-made page views. A page is added to the container
 * when the pager asks for it and removed when it is dropped. The view itself serves as the page
 * key, hence the identity check.
 */
package com.velnofen.czwindows.view.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** 轮播图的页：每项数据一个 View */
public class ViewPagerAdapter<T> extends PagerAdapter {

	/** 由一项数据生成它的页 */
	public interface ViewPagerChild<T> {
		View crateView(T o, Context context);
	}

	private List<View> views;

	public ViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
