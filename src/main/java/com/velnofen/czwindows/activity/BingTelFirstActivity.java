/*
 * Validates the entered phone number and passes it to BingTelSecondActivity as the "tel" extra.
 * Empty input, or any length other than 11, puts an error on the field and keeps the page open.
 */
package com.velnofen.czwindows.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;

/**
 * 绑定手机第一步：输入手机号
 */
public class BingTelFirstActivity extends BaseActivity {

	private Button next;
	private EditText oldTel;
	private TextView finish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_tel_one);

		initBack();
		// Registers the next button through the base class so its clicks reach onClick below.
		addOnClickListener(R.id.next);
		initHeaderTitle(getString(R.string.bingPhone));
		initView();
	}

	private void initView() {
		finish = (TextView) findViewById(R.id.finish);
		// The header's finish action is hidden on this step.
		finish.setVisibility(View.GONE);
		oldTel = (EditText) findViewById(R.id.oldTel);
		next = (Button) findViewById(R.id.next);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.next:
			if (TextUtils.isEmpty(oldTel.getText())) {
				oldTel.setError(getResources().getString(R.string.no_phone));
				return;
			} else if (oldTel.getText().length() != 11) {
				oldTel.setError(getResources().getString(R.string.error_phone));
				return;
			} 
				Intent intent = new Intent(mContext, BingTelSecondActivity.class);
				intent.putExtra("tel", oldTel.getText().toString());
				startActivity(intent);
				// Finishing means back from the second step does not return to this page.
				finish();

			break;

		default:
			break;
		}
	}

}
