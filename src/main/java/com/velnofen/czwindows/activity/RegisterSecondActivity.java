/*
 * Registration step that checks a drawn picture code before sending an SMS code to a phone number
 * passed in the "name" extra. Code draws the image and realCode holds its text; tapping the image
 * redraws both. A matching picture code (case ignored) triggers getSMSCode unless Utils shows a
 * send within the last 60 s. go_check compares the typed SMS code with the returned one and opens
 * RegisterThirdActivity with the number as "tel". TimeDown locks the resend button for 60 s.
 */
package com.velnofen.czwindows.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.constant.Code;
import com.velnofen.czwindows.constant.Utils;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.LogUtil;

import org.apache.http.Header;

public class RegisterSecondActivity extends BaseActivity {
	private static final String TAG = "RegisterSecondActivity";
	/**
	 * Sent with the SMS request as an int, unlike the "2" string used by RegisterFirstActivity.
	 */
	private final int TYPE = 0;
	private EditText imgCode;// 图片验证码
	private ImageView iv_showCode;
	/**
	 * Refreshed together with the image in initView and on each tap of the image, so the two stay
	 * in step.
	 */
	private String realCode;// 真实验证码
	private EditText input_code;// 收到的验证码
	private Button go_check, u_code;
	private TimeDown time;
	private EditText phone_number;
	private String phone;
	public String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_two);
		initBack();// 初始化标题栏
		initHeaderTitle(getString(R.string.m_register));
		initView();

		time = new TimeDown(60000, 1000);

	}

	private TextView finish;

	private void initView() {
		imgCode = (EditText) findViewById(R.id.imgCode);
		iv_showCode = (ImageView) findViewById(R.id.image_code);
		finish = (TextView) findViewById(R.id.finish);
		finish.setVisibility(View.GONE);
		// The phone number comes from the previous screen under "name" and is shown in a disabled
		// field, so it cannot be changed here.
		phone = getIntent().getStringExtra("name");
		iv_showCode.setImageBitmap(Code.getInstance().createBitmap());
		realCode = Code.getInstance().getCode();
		iv_showCode.setOnClickListener(this);
		u_code = (Button) findViewById(R.id.u_code);
		go_check = (Button) findViewById(R.id.go_check);
		phone_number = (EditText) findViewById(R.id.phone_number);
		phone_number.setText(phone);
		phone_number.setEnabled(false);
		input_code = (EditText) findViewById(R.id.input_code);
		// 添加监听器
		iv_showCode.setOnClickListener(this);
		go_check.setOnClickListener(this);
		u_code.setOnClickListener(this);
	}

	public void onClick(View v) {
		super.onClick(v);
		String phoneCode;
		switch (v.getId()) {
		case R.id.image_code:
			iv_showCode.setImageBitmap(Code.getInstance().createBitmap());
			realCode = Code.getInstance().getCode();
			break;
		case R.id.u_code:
			phoneCode = imgCode.getText().toString();
			// 校验验证码
			if (TextUtils.isEmpty(imgCode.getText().toString())) {
				AppToast.toastShortMessage(mContext, "校验码不能为空");
				return;
			}
			if (phoneCode.equalsIgnoreCase(realCode)) {
				input_code.requestFocus();
				String[] list = Utils.getCode();
				if (null != list && null != list[0]) {
					System.out.println(list[0] + "----");
					// Seconds since the stored send time; within 60 s the stored code is reused
					// and no request is made, e.g. off = 20 asks the user to wait 40 s.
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
			} else {
				AppToast.toastShortMessage(mContext, "校验码输入错误");
			}
			break;
		case R.id.go_check:
			// Checked in order (empty, more than 6 characters, not equal to the SMS code), and
			// only the first failure is shown.
			if (TextUtils.isEmpty(input_code.getText())) {
				input_code.setError(getResources().getString(R.string.no_code));
			} else if (input_code.getText().toString().length() > 6) {
				input_code.setError(getResources().getString(R.string.code_length));
			} else if (!isSMSCode()) {
				input_code.setError(getResources().getString(R.string.error_code));
			} else {
				Intent intent = new Intent(this, RegisterThirdActivity.class);
				intent.putExtra("tel", phone);
				startActivity(intent);
				finish();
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
		params.put("tel", phone_number.getText().toString());// 手机
		params.put("type", TYPE);// 类型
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
							// Kept in memory for isSMSCode and stored with the current time so a
							// later request within 60 s is refused.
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
						// cancel alone does not run onFinish, so it is called by hand or the
						// button would stay disabled.
						time.cancel();
						time.onFinish();
					}
				});
	}

	/**
	 * <li>方法名：isSMSCode
	 * <li>返回类型：boolean
	 * <li>说明：是否是验证码
	 */
	private boolean isSMSCode() {
		// False while code is null, i.e. before any successful send or reuse, since no typed text
		// equals null.
		return input_code.getText().toString().equals(code);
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
			// Integer division shows whole seconds left, e.g. 42 700 ms shows 42S.
			u_code.setText(millisUntilFinished / 1000 + "S");

		}

		@Override
		public void onFinish() {
			u_code.setEnabled(true);
			u_code.setText("重新获取");
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so no tick touches u_code after the activity is gone.
		time.cancel();
		super.onDestroy();
	}
}
