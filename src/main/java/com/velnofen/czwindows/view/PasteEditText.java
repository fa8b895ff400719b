/*
 * EditText that adds no behavior of its own, only the constructor used when it is inflated from
 * XML.
 */
package com.velnofen.czwindows.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** 私信输入框 */
public class PasteEditText extends EditText {

	public PasteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
