package com.velnofen.czwindows.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.constant.Utils;
import com.velnofen.czwindows.tabhost.TabActivity;

/**
 * Lets the user enter a phone number or skip this step; both buttons open TabActivity and close
 * this screen. The bind button first checks that the field is not empty, then checks the format
 * with Utils.isMobilePhone. On either failure it shows a toast and stays on the page. The number
 * is not put into the intent.
 */
public class BingPhoneActivity extends BaseActivity {
	private EditText number;
	private Button bing_phone,no_bing;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone);
		initView();
	}
	private void initView() {
		number=(EditText) findViewById(R.id.number);
		bing_phone=(Button) findViewById(R.id.bing_phone);
		no_bing=(Button) findViewById(R.id.no_bing);
		// The activity itself is the click listener, and onClick dispatches by view id.
		bing_phone.setOnClickListener(this);
		no_bing.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.bing_phone:
			if (TextUtils.isEmpty(number.getText())) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			}else {
				// The format check runs only once the field is non-empty; invalid input returns
				// before any navigation.
				if (!Utils.isMobilePhone(number.getText().toString())) {
					Toast.makeText(this, "输入的手机号码不正确", Toast.LENGTH_SHORT).show();
					return;
				}
				intent.setClass(mContext, TabActivity.class);
				startActivity(intent);
				finish();
			}
			
			break;
		case R.id.no_bing:
			intent.setClass(mContext, TabActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
	
	
}
