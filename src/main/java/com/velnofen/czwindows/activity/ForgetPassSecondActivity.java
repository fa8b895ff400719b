/*
 * Lets a user get an SMS code for the phone number passed in as the "number" extra, then set a new
 * password. initView starts the first code request by calling performClick on the code button, so
 * it runs through the same onClick path as a tap. The code returned by the server is kept in
 * number and saved with its request time through Utils.setCode, so later clicks can enforce a
 * 60-second wait. TimeOut disables and relabels the code button during that minute. go_check
 * validates the inputs and compares the entered code with number before changePassword sends the
 * new password.
 */
package com.velnofen.czwindows.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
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

public class ForgetPassSecondActivity extends BaseActivity {
	public Button go_check;
	public Button u_code;
	public EditText input_code;
	private EditText u_userpass;
	private EditText userpass;
	private TextView finish;
	/**
	 * Sent as the "type" parameter of the SMS request.
	 */
	private final int TYPE = 1;
	private static final String TAG = "ForgetPassSecondActivity";
	public String str;
	public TimeOut time;
	public EditText phone_number;
	public String phone;
	public String number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_passtwo);
		initBack();
		initHeaderTitle(getString(R.string.f_pass));
		// Runs 60000 ms and ticks every 1000 ms, which matches the 60-second limit checked in
		// onClick.
		time = new TimeOut(60000, 1000);
		initView();
	}

	private void initView() {
		finish = (TextView) findViewById(R.id.finish);
		finish.setVisibility(View.GONE);
		phone = getIntent().getStringExtra("number");
		go_check = (Button) findViewById(R.id.go_check);
		u_code = (Button) findViewById(R.id.u_code);
		go_check.setOnClickListener(this);
		u_code.setOnClickListener(this);
		input_code = (EditText) findViewById(R.id.input_code);
		u_userpass = (EditText) findViewById(R.id.u_userpass);
		userpass = (EditText) findViewById(R.id.userpass);
		// Requests a code and starts the countdown as soon as the screen opens.
		u_code.performClick();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.u_code:
			input_code.requestFocus();
			// stored as {timestamp, code} of the last requested SMS code
			String[] list = Utils.getCode();
			// list[0] holds the request time in milliseconds and off is the elapsed time in whole
			// seconds. For example, a code sent 10000 ms ago gives off = 10, so the toast asks the
			// user to wait 50 more seconds, and number is restored from list[1] so the earlier
			// code can still be checked.
			if (list != null && list[0] != null) {
				System.out
						.println(list[0] + "----" + list[1]);
				long off = (System.currentTimeMillis() - Long
						.parseLong(list[0])) / 1000;
				System.out.println("----" + off);
				if (off <= 60) {
					number = list[1];
					AppToast.toastShortMessage(mContext,
							"验证码60s内只能获取一次,请" + (60 - off) + "秒后再试");
					// Leaving the switch here skips time.start and getSMSCode, so no new request
					// is sent.
					break;
				}
			}
			// The countdown starts before the request so the button is disabled at once; onFailure
			// undoes this.
			time.start();
			getSMSCode();
			break;
		case R.id.go_check:
			if (TextUtils.isEmpty(input_code.getText())) {
				input_code.setError(getResources().getString(R.string.no_code));
				return;
			}
			// The entered text must equal number exactly. While number is still null, such as
			// before any code has arrived, equals returns false and the error is shown.
			if (!input_code.getText().toString().equals(number)) {
				input_code.setError(getResources()
						.getString(R.string.error_code));
				return;
			}
			// Each password must have at least 6 characters, so "abc12" is rejected here.
			if (u_userpass.getText().length() < 6) {
				u_userpass.setError(getResources().getString(R.string.no_pass));
				return;
			}
			if (userpass.getText().length() < 6) {
				userpass.setError(getResources().getString(R.string.no_pass));
				return;
			}
			if (TextUtils.isEmpty(u_userpass.getText())) {
				u_userpass.setError(getResources().getString(R.string.no_pass));
				return;
			}
			if (TextUtils.isEmpty(userpass.getText())) {
				userpass.setError(getResources().getString(R.string.minLength));
				return;
			}
			// This is an exact, case-sensitive string comparison; a mismatch shows a toast and
			// nothing is sent.
			if (!u_userpass.getText().toString()
					.equals(userpass.getText().toString())) {
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			changePassword();
			break;
		default:
			break;
		}
	}

	private void getSMSCode() {
		RequestParams params = new RequestParams();
		params.put("tel", phone);
		params.put("type", TYPE);
		HttpUtil.get("http://www.czsc-server.example:80/czsc/rest/user/getSMSCode", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<?>> token = new TypeToken<Message<?>>() {
				};
				Message<?> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.state) {
					AppToast.toastShortMessage(mContext, "验证码已发送，请注意查收");
					// The body is converted with toString and becomes the expected code. The
					// current time is saved with it so the 60-second check in onClick covers later
					// clicks.
					number = dataPackage.body.toString();
					Utils.setCode(String.valueOf(System.currentTimeMillis()), number);
				} else {
					AppToast.toastShortMessage(mContext, "验证码获取失败，请稍后重试");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String data, Throwable throwable) {
				LogUtil.e(TAG, "http://www.czsc-server.example:80/czsc/rest/user/getSMSCode", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
				// Cancelling stops further ticks. Calling onFinish directly re-enables the button
				// with its retry label, so the user can ask again at once; no timestamp was saved,
				// so the 60-second check does not block that retry.
				time.cancel();
				time.onFinish();
			}

			@Override
			public void onStart() {
				// dialog comes from BaseActivity; it is shown for the request and dismissed in
				// onFinish after success or failure.
				dialog.show();
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so onTick no longer changes u_code after the activity is gone.
		time.cancel();
		super.onDestroy();
	}

	private void changePassword() {
		RequestParams params = new RequestParams();
		params.put("tel", phone);
		params.put("type", "password");
		// The new password is passed through Utils.MD5 and sent as "value" together with the phone
		// number.
		params.put("value", Utils.MD5(u_userpass.getText().toString()));
		HttpUtil.get("http://www.czsc-server.example:80/czsc/rest/user/changeUserInfor", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<?>> token = new TypeToken<Message<?>>() {
				};
				Message<?> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.state) {
					// A true state only closes this screen; otherwise the server's customMessage
					// is shown.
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
				dialog.show();
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Shows the remaining seconds on u_code while a code request is blocked, and restores the
	 * button when the countdown ends.
	 */
	class TimeOut extends CountDownTimer {

		public TimeOut(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			u_code.setEnabled(false);
			// Integer division drops the fraction, so 42500 ms left shows "42S".
			u_code.setText(millisUntilFinished / 1000 + "S");
		}

		@Override
		public void onFinish() {
			u_code.setEnabled(true);
			u_code.setText("重新获取");
		}
	}
}
