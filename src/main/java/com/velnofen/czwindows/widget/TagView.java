/*
 * A plain TextView type that TagListView inflates for each tag and hands to its click listener.
 */
package com.velnofen.czwindows.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TagListView 中的一个标签
 */
public class TagView extends TextView {

	public TagView(Context context) {
		super(context);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
