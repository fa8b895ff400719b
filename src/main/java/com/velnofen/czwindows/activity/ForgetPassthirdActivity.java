/*
 * Collects a new password twice for the phone number passed in as the "tel" extra and submits it.
 * onClick checks that both fields are non-empty, have at least 6 characters and are equal, and
 * only then calls changePassword. That method sends the phone number, the field name "password"
 * and the Utils.MD5 value of the confirmation field. A reply with a true state moves the user to
 * ForgetPassFourthActivity and finishes this screen; otherwise it shows the server's customMessage
 * or a network-error toast.
 */
package com.velnofen.czwindows.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.constant.Utils;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.LogUtil;

import org.apache.http.Header;

public class ForgetPassthirdActivity extends BaseActivity {

	private EditText input_pass;
	private EditText passAgain;
	private Button save_login;
	private TextView finish;
	private String tel;
	private final String TAG = "ForgetPassthirdActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_passthree);
		initBack();
		initHeaderTitle(getString(R.string.f_pass));
		initView();

	}

	private void initView() {
		finish = (TextView) findViewById(R.id.finish);
		finish.setVisibility(View.GONE);
		save_login = (Button) findViewById(R.id.save_login);
		// getStringExtra returns null when no "tel" extra was supplied.
		tel = getIntent().getStringExtra("tel");
		input_pass = (EditText) findViewById(R.id.input_pass);
		passAgain = (EditText) findViewById(R.id.passAgain);
		save_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.save_login:
			if (TextUtils.isEmpty(input_pass.getText())) {
				input_pass.setError(getResources().getString(R.string.no_pass));
				return;
			}
			// Fewer than 6 characters is rejected, so "abc12" fails here.
			if (input_pass.getText().length() < 6) {
				input_pass.setError(getResources().getString(R.string.no_pass));
				return;
			}
			if (passAgain.getText().length() < 6) {
				passAgain.setError(getResources().getString(R.string.minLength));
				return;
			}
			if (TextUtils.isEmpty(passAgain.getText())) {
				passAgain.setError(getResources().getString(R.string.minLength));
				return;
			}
			// The comparison is exact and case-sensitive; a mismatch shows a toast and stops
			// before any request.
			if (!input_pass.getText().toString()
					.equals(passAgain.getText().toString())) {
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			changePassword();
			break;

		default:
			break;
		}
	}

	private void changePassword() {
		RequestParams params = new RequestParams();
		params.put("tel", tel);
		params.put("type", "password");
		// The value is hashed from passAgain. The equality check has already passed, so hashing
		// input_pass would give the same result.
		params.put("value", Utils.MD5(passAgain.getText().toString()));
		HttpUtil.get("http://www.czsc-server.example:80/czsc/rest/user/changeUserInfor", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<?>> token = new TypeToken<Message<?>>() {
				};
				Message<?> dataPackage = GSONUtils.fromJson(data, token);
				// On success the fourth screen takes over; it returns to login after 3 seconds.
				if (dataPackage.state) {
					Intent intent = new Intent(ForgetPassthirdActivity.this,
							ForgetPassFourthActivity.class);
					startActivity(intent);
					finish();
				} else {
					AppToast.toastShortMessage(mContext,
							dataPackage.customMessage);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String data, Throwable throwable) {
				LogUtil.e(TAG, "http://www.czsc-server.example:80/czsc/rest/user/changeUserInfor", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onStart() {
				// dialog comes from BaseActivity; onFinish dismisses it after success or failure.
				dialog.show();
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
			}
		});
	}
}
