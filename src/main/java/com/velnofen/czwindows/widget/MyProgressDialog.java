/*
 * A loading dialog in the app's Dialog style that outside taps don't close; setProgress writes the
 * number with a percent sign, e.g. 42 as "42%".
 */
package com.velnofen.czwindows.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.velnofen.czwindows.R;

/** 加载中提示框 */
public class MyProgressDialog extends Dialog {

	private TextView message;

	public MyProgressDialog(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.loading1);
		setCanceledOnTouchOutside(false);
		message = (TextView) findViewById(R.id.message);
	}

	/** 显示进度百分比 */
	public void setProgress(int progress) {
		message.setText(progress + "%");
	}
}
