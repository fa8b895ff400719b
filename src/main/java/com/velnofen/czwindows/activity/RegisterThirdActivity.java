/*
 * Lets a user finish registering the phone number handed over by the previous screen. initView
 * wires the save button, and onClick checks the nickname and both password fields in a fixed
 * order. Only when every check passes does register send the number, a hashed password, the
 * nickname and the code to the server. The request's start and finish show and hide the inherited
 * progress dialog, and a reply whose state is true closes the screen.
 */
package com.velnofen.czwindows.activity;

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

public class RegisterThirdActivity extends BaseActivity {
	
	private static final String TAG = "RegisterThirdActivity";
	/**
	 * Phone number from the launching intent's "tel" extra; read in onCreate and used only when
	 * register builds its request.
	 */
	private String tel;
	private TextView finish;
	private EditText   u_username;
	private EditText   u_userpass;
	private EditText   userpass;
	private EditText   code;
	private Button    save_login;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_three);
		initBack();
		initHeaderTitle("完善信息");
		initView();
		tel=getIntent().getStringExtra("tel");
	}
	
	private void initView() {
		finish=(TextView)findViewById(R.id.finish);
		finish.setVisibility(View.GONE);
		u_username=(EditText)findViewById(R.id.u_username);
		u_userpass=(EditText)findViewById(R.id.u_userpass);
		userpass=(EditText)findViewById(R.id.userpass);
		code=(EditText)findViewById(R.id.code);
		save_login=(Button)findViewById(R.id.save_login);
		save_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.save_login: // 点击保存按钮
			// The else-if chain stops at the first failing check, so each tap marks at most one
			// field with an error, and register runs only when every check passes.
			if (TextUtils.isEmpty(u_username.getText())) {// 如果用户名为空
				u_username.setError(getResources().getString(R.string.no_name));
			} else if (u_userpass.getText().length() < 6) {// 如果密码小于6位
				u_userpass.setError(getResources().getString(R.string.no_pass));
			}  else if (userpass.getText().length() < 6) {// 如果确认密码小于6位
				userpass.setError(getResources().getString(R.string.no_pass));
			}
			else if (TextUtils.isEmpty(u_userpass.getText())) {// 如果密码为空
				u_userpass.setError(getResources().getString(R.string.no_pass));
			} else if (TextUtils.isEmpty(userpass.getText())) {// 如果确认密码为空
				userpass.setError(getResources().getString(R.string.minLength));
			}
			
			else if (!u_userpass.getText().toString().equals(userpass.getText().toString())) {//两次输入的密码不一致
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			}
			else {// 注册
				register();
				
			}
			break;

		default:
			break;
		}

	}

	private void register() {
		RequestParams params = new RequestParams();
		params.put("tel", tel);
		// The confirmation field is hashed here; by this point it equals the password field, so
		// either field would give the same digest.
		params.put("password", Utils.MD5(userpass.getText().toString()));
		params.put("nicName", u_username.getText());
		 params.put("code", code.getText());
		// Sent as a GET through HttpUtil with the four parameters; the handler callbacks below
		// react to the reply on the screen.
		HttpUtil.get("http://www.appserver.example:80/czsc/rest/user/register", params,
				new TextHttpResponseHandler() {

					@SuppressWarnings("rawtypes")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						LogUtil.i(TAG, responseString);
						TypeToken<Message<?>> token = new TypeToken<Message<?>>() {
						};

						Message<?> data = GSONUtils.fromJson(responseString,
								token);
						// Any reply whose state is false is reported as the number already being
						// registered, whatever the server's reason was.
						if (data.state) {
							
							RegisterThirdActivity.this.finish();
						}else {
							AppToast.toastShortMessage(mContext, "该手机号已被注册");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						LogUtil.e(TAG, "http://www.appserver.example:80/czsc/rest/user/register", throwable);
						AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
					}

					@Override
					public void onStart() {
						// onStart and onFinish pair up, so the dialog stays up for the whole
						// request and is dismissed on success and failure alike.
						dialog.show();
					}

					@Override
					public void onFinish() {
						dialog.dismiss();
					}

				});

	}
}
