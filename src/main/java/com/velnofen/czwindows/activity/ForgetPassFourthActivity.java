/*
 * Shows the final password-reset screen, then after a 3000 ms delay posted on a Handler opens
 * LoginActivity and finishes itself, so Back does not return to this screen.
 */
package com.velnofen.czwindows.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;

public class ForgetPassFourthActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_passfour);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(ForgetPassFourthActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}, 3000);
	}

}
