/*
 * Base for the bottom-tab screen. onCreate sets the tab host layout, calls prepare so the subclass
 * can build its tab data, then builds one tab for each index below getTabItemCount. Each tab gets
 * an inflated indicator whose text the subclass fills, a tag from getTabItemId, and an Intent
 * whose activity becomes the tab's content.
 */
package com.velnofen.czwindows.tabhost;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.velnofen.czwindows.R;

/** 底部标签页的基类：每个标签打开一个 Activity */
@SuppressWarnings("deprecation")
public abstract class TabHostActivity extends android.app.TabActivity {

	private TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.api_tab_host);
		mTabHost = getTabHost();
		// prepare must run before initTabs, because the count, tags, texts and intents are read
		// while the tabs are built.
		prepare();
		initTabs();
	}

	private void initTabs() {
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < getTabItemCount(); i++) {
			View tabItem = inflater.inflate(R.layout.api_tab_item, null);
			TextView tvTabItem = (TextView) tabItem
					.findViewById(R.id.tab_item_tv);
			setTabItemTextView(tvTabItem, i);
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(getTabItemId(i));
			tabSpec.setIndicator(tabItem);
			tabSpec.setContent(getTabItemIntent(i));
			mTabHost.addTab(tabSpec);
		}
	}

	/**
	 * Works only after onCreate has set mTabHost; index follows the order in which the tabs were
	 * added.
	 */
	public void setCurrentTab(int index) {
		mTabHost.setCurrentTab(index);
	}

	/** 在生成标签前准备数据 */
	protected abstract void prepare();

	protected abstract void setTabItemTextView(TextView textView, int position);

	protected abstract String getTabItemId(int position);

	protected abstract Intent getTabItemIntent(int position);

	protected abstract int getTabItemCount();
}
