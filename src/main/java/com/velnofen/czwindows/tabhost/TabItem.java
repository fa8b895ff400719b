/*
 * Fixed holder for one bottom tab: the title text, the icon and background resource ids, and the
 * Intent of the screen the tab opens.
 */
package com.velnofen.czwindows.tabhost;

import android.content.Intent;

/** 底部一个标签：标题、图标、背景和打开的界面 */
public class TabItem {

	private String title;
	private int icon;
	private int bg;
	private Intent intent;

	public TabItem(String title, int icon, int bg, Intent intent) {
		this.title = title;
		this.icon = icon;
		this.bg = bg;
		this.intent = intent;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public int getBg() {
		return bg;
	}

	public Intent getIntent() {
		return intent;
	}
}
