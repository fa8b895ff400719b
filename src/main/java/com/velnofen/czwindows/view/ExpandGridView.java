/*
 * MyGridView with only the constructor used for XML inflation, so it also measures to its full
 * content height.
 */
package com.velnofen.czwindows.view;

import android.content.Context;
import android.util.AttributeSet;

/** 按内容撑开高度的 GridView（表情面板） */
public class ExpandGridView extends MyGridView {

	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
