/*
 * First step of password recovery: it checks the entered phone number and hands it on to the
 * second step. The number must be non-empty and exactly eleven characters long; otherwise the
 * field shows an error and the screen stays open. A valid number goes to ForgetPassSecondActivity
 * as the "number" extra, and this screen then finishes.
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

public class ForgetPassFirstActivity extends BaseActivity {
	public EditText register_phone;
	public Button get_code;
	public TextView finish;
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_passone);
		initBack();
		initHeaderTitle(getString(R.string.f_pass));
		initView();

	}

	private void initView() {
		get_code = ((Button) this.findViewById(R.id.get_code));
		get_code.setOnClickListener(this);
		finish = (TextView) findViewById(R.id.finish);
		// The shared layout's finish view is not used on this step.
		finish.setVisibility(View.GONE);
		register_phone = ((EditText) findViewById(R.id.register_phone));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.get_code:
			String ph = register_phone.getText().toString();
			if (TextUtils.isEmpty(ph)) {
				register_phone.setError(this.getResources().getString(
						R.string.no_phone));
				return;
			} else if (ph.length() != 11) {
				register_phone.setError(this.getResources().getString(
						R.string.error_phone));
				return;
			} else{
				Intent intent = new Intent(this,ForgetPassSecondActivity.class);
				intent.putExtra("number", register_phone.getText().toString());
				startActivity(intent);
				// Finishing removes this step, so pressing back on the second step does not return
				// here.
				finish();
			}
			break;

		default:
			break;
		}
	}

}
