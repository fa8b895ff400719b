/*
 * Shows the final registration screen, then after 3 000 ms opens LoginActivity and finishes
 * itself, so going back from login does not return here.
 */
package com.velnofen.czwindows.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;

public class RegisterFourthActivity extends BaseActivity{

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_four);
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				Intent intent=new Intent(RegisterFourthActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}, 3000);
	}
}
