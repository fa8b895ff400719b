/*
 * First registration step: the user enters an 11-digit phone number, requests an SMS code, types
 * it back and ticks the agreement, then moves to RegisterThirdActivity with the number as "tel".
 * getSMSCode keeps the server-returned code in the code field and stores it in Utils with the send
 * time. TimeDown locks the request button for 60 s. A request made within 60 s of the stored send
 * time is refused and reuses the stored code, so a reopened screen can still check against it.
 */
package com.velnofen.czwindows.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

public class RegisterFirstActivity extends BaseActivity {

	private static final String TAG = "RegisterFirstActivity";
	private EditText input_phone, input_code;
	private Button u_code;
	private TimeDown time;
	/**
	 * Expected SMS code; null until a send succeeds or a stored code is reused, so the get_code
	 * check fails until then.
	 */
	public String code;
	private CheckBox u_check;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_one);
		initBack();// 初始化标题栏
		initHeaderTitle(getString(R.string.m_register));
		addOnClickListener(R.id.r_xieyi);
		initView();
		// 60 000 ms with 1 000 ms ticks, matching the 60 s resend limit checked in onClick.
		time = new TimeDown(60000L, 1000L);
	}

	private TextView finish;

	private void initView() {
		finish = (TextView) findViewById(R.id.finish);
		finish.setVisibility(View.GONE);
		input_phone = (EditText) findViewById(R.id.input_phone);
		u_check = (CheckBox) findViewById(R.id.u_check);
		input_code = (EditText) findViewById(R.id.input_code);
		u_code = (Button) findViewById(R.id.u_code);
		addOnClickListener(R.id.get_code, R.id.u_code);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.r_xieyi:
			Intent intents = new Intent(mContext, XieYiActivity.class);
			startActivity(intents);
			break;
		case R.id.get_code:// 注册
			// Checks run in order (empty, length not 11, code mismatch, agreement unticked), and
			// only the first failure is reported.
			if (TextUtils.isEmpty(input_phone.getText())) {
				input_phone.setError(getResources().getString(R.string.no_phone));
			} else if (input_phone.getText().length() != 11) {// 验证手机号
				input_phone.setError(getResources().getString(R.string.error_phone));
			} else if (!(input_code.getText().toString()).equals(code)) {
				input_code.setError(getResources().getString(R.string.error_code));
			} else if(!u_check.isChecked()){
				Toast.makeText(this, "请阅读并接受协议", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, RegisterThirdActivity.class);
				intent.putExtra("tel", input_phone.getText().toString());
				startActivity(intent);
				finish();
			}
			break;
		case R.id.u_code://获取验证码
			if (TextUtils.isEmpty(input_phone.getText())) {
				input_phone.setError(getResources().getString(R.string.no_phone));
			} else if (input_phone.getText().length() != 11) {// 验证手机号
				input_phone.setError(getResources().getString(R.string.error_phone));
			} else {
				// Locks the number while a code is pending; TimeDown.onFinish unlocks it,
				// including after a failed request.
				input_phone.setEnabled(false);
				input_code.requestFocus();
				// list[0] is the send time in ms as a string and list[1] the code, as written by
				// Utils.setCode in getSMSCode.
				String[] list = Utils.getCode();
				if (null != list && null != list[0]) {
					System.out.println(list[0] + "----");
					// Seconds since the last send, e.g. a send 45 000 ms ago gives off = 45, so
					// the toast asks to wait 15 more seconds.
					long off = (System.currentTimeMillis() - Long
							.parseLong(list[0])) / 1000;
					System.out.println("----" + off);
					if (off <= 60) {
						code = list[1];
						AppToast.toastShortMessage(mContext, "验证码60s内只能获取一次,请"
								+ (60 - off) + "秒后再试");
						return;
					}
				}
				time.start();
				getSMSCode();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * <li>方法名：getSMSCode
	 * <li>返回类型：void
	 * <li>说明：发送验证码
	 */
	private void getSMSCode() {
		RequestParams params = new RequestParams();
		params.put("tel", input_phone.getText().toString());// 手机
		// Type is sent here as the string "2"; RegisterSecondActivity sends the int 0 to the same
		// endpoint.
		params.put("type", "2");// 类型
		HttpUtil.get("http://www.app-host.example:80/czsc/rest/user/getSMSCode", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						LogUtil.i(TAG, responseString);
						TypeToken<Message<?>> token = new TypeToken<Message<?>>() {
						};
						Message<?> dataPackage = GSONUtils.fromJson(
								responseString, token);
						if (dataPackage.state) {
							AppToast.toastShortMessage(mContext, "验证码已发送");
							// The body is the code itself; it is kept for the get_code check and
							// stored with the current time for the 60 s limit.
							code = dataPackage.body.toString();
							Utils.setCode(System.currentTimeMillis() + "", code);
						} else {
							AppToast.toastShortMessage(mContext, "验证码获取失败，请稍后重试");
						}
					}

					@Override
					public void onStart() {
						dialog.show();
					}

					@Override
					public void onFinish() {
						dialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						LogUtil.e(TAG, "http://www.app-host.example:80/czsc/rest/user/getSMSCode", throwable);
						AppToast.toastShortMessage(mContext,
								"网络连接失败， 请检查当前网络！");
						// cancel does not run onFinish, so it is called by hand to re-enable the
						// button and the phone field.
						time.cancel();
						time.onFinish();
					}
				});
	}


	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks don't touch views of a destroyed activity.
		time.cancel();
		super.onDestroy();
	}

	/**
	 * 获取验证码的倒计时
	 */
	class TimeDown extends CountDownTimer {
		public TimeDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			u_code.setEnabled(false);
			u_code.setText(millisUntilFinished / 1000 + "S");

		}

		@Override
		public void onFinish() {
			u_code.setEnabled(true);
			input_phone.setEnabled(true);
			u_code.setText("重新获取");
		}
	}

}
