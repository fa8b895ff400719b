/*
 * Binds a phone number to the account whose id arrives as the "userId" intent extra. The code
 * button validates the phone, enforces a 60-second resend window using the timestamp and code kept
 * by Utils, starts the TimeDown countdown and requests an SMS code, which lands in the code field.
 * Saving checks the typed code against that field and the two passwords, then calls bind. On
 * success, bind stores the returned user in the "CZ_Windows" preferences with state 2, broadcasts
 * the login action and closes the screen.
 */
package com.velnofen.czwindows.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class OtherLoginBindActivity extends BaseActivity {
	private static final String TAG = "RegisterThirdActivity";
	
	private EditText input_phone, input_code, u_userpass, userpass,codeEditText;
	private Button u_code;
	/**
	 * Drives the code button's countdown. It is created once in initView, started per request, and
	 * cancelled in onDestroy.
	 */
	private TimeDown time;
	private int userId;
	/**
	 * Holds the SMS code from the server, or the one restored by Utils within the resend window.
	 * It is null until either happens, and save compares the typed code against it.
	 */
	public String code;
	private TextView finish;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.other_login_bind);
	    
	    initBack();
	    initHeaderTitle("关联手机号");
	    initView();
	    
	    // Defaults to 0 when the extra is missing, and that value is sent as "id" in bind.
	    userId = getIntent().getIntExtra("userId", 0);

    }

	private void initView() {
		finish = (TextView)findViewById(R.id.finish);
		finish.setVisibility(View.GONE);
		input_phone = (EditText)findViewById(R.id.input_phone);
		input_code = (EditText)findViewById(R.id.input_code);
		u_userpass = (EditText)findViewById(R.id.u_userpass);
		userpass = (EditText)findViewById(R.id.userpass);
		codeEditText = (EditText)findViewById(R.id.code);
		u_code = (Button)findViewById(R.id.u_code);
		
		addOnClickListener(R.id.save_login, R.id.u_code);
		// Sixty seconds with one-second ticks, so the button counts down from about 60S before it
		// is enabled again.
		time = new TimeDown(60 * 1000, 1000);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.save_login:
			// Checks run in order and stop at the first failure, which marks the field with an
			// error. Because the length checks come first, an empty password is already caught by
			// the under-6 check.
			if (TextUtils.isEmpty(input_phone.getText())) {
				input_phone.setError(getResources().getString(R.string.no_phone));
				return;
			}
			if (input_phone.getText().length() != 11) {
				input_phone.setError(getResources()
						.getString(R.string.error_phone));
				return;
			}
			// If no code has been obtained yet, code is null, equals returns false, and saving is
			// blocked.
			if (!input_code.getText().toString().equals(code)) {
				input_code.setError(getResources().getString(R.string.error_code));
				return;
			}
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
			if (!u_userpass.getText().toString().equals(userpass.getText().toString())) {
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			
			bind();
			break;
		case R.id.u_code:
			if (TextUtils.isEmpty(input_phone.getText())) {
				input_phone.setError(getResources().getString(R.string.no_phone));
				return;
			}
			if (input_phone.getText().length() != 11) {
				input_phone.setError(getResources()
						.getString(R.string.error_phone));
				return;
			}
			
			// The phone field stays disabled from here on; nothing in this class enables it again.
			input_phone.setEnabled(false);
			input_code.requestFocus();
			
			// Only one code may be requested within 60 seconds
			String[] list = Utils.getCode();
			// Utils.getCode gives the send time in milliseconds as text at index 0 and the code at
			// index 1. Example: a code sent 20 s ago gives dif = 20, which is 60 or less, so the
			// saved code is restored and the toast asks the user to wait 40 seconds. At dif = 61 a
			// new request goes out. A non-numeric timestamp makes parseLong throw.
			if (list != null && list[0] != null) {
				long dif = (System.currentTimeMillis() - Long.parseLong(list[0])) / 1000;
				System.out.println("----"+ dif);
				if (dif <= 60) {
					code = list[1];
					AppToast.toastShortMessage(mContext, "验证码60s内只能获取一次,请" + (60 - dif) + "秒后再试");
					return;
				}
			}
			// The timer starts before the request so the button locks at once; onFailure undoes
			// this.
			time.start();
			getSMSCode();
			break;
		default:
			break;
		}
	}

	private void bind() {
		RequestParams params = new RequestParams();

		params.put("id", userId);
		params.put("tel", input_phone.getText());
		// Hashes the confirmation field, which validation has already made equal to u_userpass.
		params.put("password", Utils.MD5(userpass.getText().toString()));
		// Sends the text of the R.id.code view, not input_code.
		params.put("code", codeEditText.getText());
		
		HttpUtil.get("http://www.api.example:80/czsc/rest/user/bind", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);

				TypeToken<Message<?>> type = new TypeToken<Message<?>>() {};
				Message<?> dataPackage = GSONUtils.fromJson(data, type);
				
				if (dataPackage.state) {
					// 成功
					SharedPreferences preferences = getSharedPreferences("CZ_Windows", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					
					editor.putString("user", GSONUtils.toJson(dataPackage.body));
					editor.putInt("state", 2);
					// commit writes the preferences synchronously, so they are saved before the
					// broadcast is sent.
					editor.commit();
					
					Intent intent = new Intent("android.intent.action.LOGIN");
					sendBroadcast(intent);
					finish();
				} else {
					AppToast.toastShortMessage(mContext,dataPackage.customMessage);
				}					
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://www.api.example:80/czsc/rest/user/bind", throwable);
				AppToast.toastShortMessage(mContext,"网络连接失败，请检查当前网络！");
			}

		    @Override
		    public void onStart() {
		    	// The dialog comes from BaseActivity; onFinish dismisses it after either success
		    	// or failure.
		    	dialog.show();
		    }

		    @Override
		    public void onFinish() {
		    	dialog.dismiss();
		    }		
		});
		
	}
	
	/**
	 * 获取验证码
	 */
	private void getSMSCode() {
		RequestParams params = new RequestParams();

		params.put("tel", input_phone.getText().toString());
		params.put("type", "2");
		
		HttpUtil.get("http://www.api.example:80/czsc/rest/user/getSMSCode", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				TypeToken<Message<?>> type = new TypeToken<Message<?>>() {};
				Message<?> dataPackage = GSONUtils.fromJson(data, type);
				
				if (dataPackage.state) {
					// 成功
					AppToast.toastShortMessage(mContext,"验证码已发送");
					// The code is stored with the current time, which feeds the 60-second check in
					// onClick.
					code = dataPackage.body.toString();
					Utils.setCode(System.currentTimeMillis() + "", code);
				} else {
					AppToast.toastShortMessage(mContext,"验证码获取失败，请稍后重试");
				}					
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://www.api.example:80/czsc/rest/user/getSMSCode", throwable);
				AppToast.toastShortMessage(mContext,"网络连接失败， 请检查当前网络！");
				// CountDownTimer.cancel does not call onFinish, so onFinish is called directly to
				// re-enable the button and reset its text.
				time.cancel();
				time.onFinish();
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

	
	@Override
	protected void onDestroy() {
		// Stops pending ticks so they no longer touch the button after the activity is destroyed.
		time.cancel();
		super.onDestroy();
	}

	class TimeDown extends CountDownTimer {

		/**
		 * millisInFuture 倒计时时间 单位是毫秒 countDownInterval 计数间隔 也是毫秒
		 */
		public TimeDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 设置生成验证码的btn执行倒计时
			u_code.setEnabled(false);
			// Integer division drops the remainder, so 45300 ms left shows "45S".
			u_code.setText(millisUntilFinished / 1000 + "S");
		}

		@Override
		public void onFinish() {
			u_code.setEnabled(true);
			u_code.setText("重新获取");
		}

	}

}
