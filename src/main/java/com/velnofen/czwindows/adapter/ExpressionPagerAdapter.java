/*
 * Passes prebuilt expression page views to the shared ViewPagerAdapter and adds no behaviour of
 * its own.
 */
package com.velnofen.czwindows.adapter;

import android.view.View;

import com.velnofen.czwindows.view.viewpager.ViewPagerAdapter;

import java.util.List;

/**
 * 表情面板的翻页：每页一个表情格子（与轮播图的页相同）
 */
public class ExpressionPagerAdapter extends ViewPagerAdapter<Object> {

	public ExpressionPagerAdapter(List<View> views) {
		super(views);
	}
}
