/*
 * Lets a signed-in user change the password: onClick checks the three fields in a fixed order, and
 * changePassword sends the request only when every check passes. The old password is checked
 * locally by comparing its MD5 hash with the password held on the current user. The request sends
 * the phone number with MD5 hashes of the old and new passwords. On success the login screen opens
 * and this one closes, and a dialog covers the screen during the call.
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

/**
 * 修改密码
 */
public class ChangePassActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = "ChangePassActivity";
	private final String TYPE = "password";

	private TextView finish;
	private EditText old_pass;
	private EditText new_pass;
	private EditText new_pass2;
	private Button save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		finish = (TextView) findViewById(R.id.finish);
		initHeaderTitle(getString(R.string.change_pass));
		// The header's finish action is hidden; saving goes through the save button only.
		finish.setVisibility(View.GONE);
		initView();
		initBack();
	}

	private void initView() {
		old_pass = (EditText) findViewById(R.id.old_pass);
		new_pass = (EditText) findViewById(R.id.new_pass);
		new_pass2 = (EditText) findViewById(R.id.new_pass2);
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Base handling runs first; only the save button is handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.save:
			// Checks stop at the first failure. The hash comparison runs before the length checks,
			// so a wrong old password of any length gets the mismatch toast rather than a field
			// error.
			if (TextUtils.isEmpty(old_pass.getText())) {
				old_pass.setError(getResources().getString(R.string.no_pass));
			} else if (!Utils.MD5(old_pass.getText().toString()).equals(getUser_2().password)) {
				Toast.makeText(this, "原密码输入错误", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(new_pass.getText())) {
				new_pass.setError(getResources().getString(R.string.no_pass));
			} else if (TextUtils.isEmpty(new_pass2.getText())) {
				new_pass2.setError(getResources().getString(R.string.no_pass));
			} else if (old_pass.getText().length() < 6) {
				old_pass.setError(getResources().getString(R.string.no_pass));
			} else if (new_pass.getText().length() < 6) {
				new_pass.setError(getResources().getString(R.string.no_pass));
			} else if (new_pass2.getText().length() < 6) {
				new_pass2.setError(getResources().getString(R.string.no_pass));
			} else if (!new_pass.getText().toString().equals(new_pass2.getText().toString())) {
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				changePassword();
			}
			break;
		}
	}

	/**
	 * 修改密码
	 */
	private void changePassword() {
		RequestParams params = new RequestParams();
		params.put("tel", getUser_2().tel);
		params.put("oldPassword", Utils.MD5(old_pass.getText().toString()));
		// new_pass2 equals new_pass here, since onClick only calls this method after checking
		// that.
		params.put("newPassword", Utils.MD5(new_pass2.getText().toString()));
		HttpUtil.get("http://www.app-server.example:80/czsc/rest/user/changePassword", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<?>> token = new TypeToken<Message<?>>() {
				};
				Message<?> dataPackage = GSONUtils.fromJson(data, token);
				// On success the user must log in again, and finish closes this screen so back
				// does not return to it.
				if (dataPackage.state) {
					AppToast.toastShortMessage(mContext, "修改成功，请重新登录");
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					AppToast.toastShortMessage(mContext, dataPackage.customMessage);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				LogUtil.e(TAG, "http://www.app-server.example:80/czsc/rest/user/changePassword", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onStart() {
				// The dialog comes from the base class. It is shown for the length of the request
				// and dismissed in onFinish after success or failure.
				dialog.show();
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
			}
		});
	}
}
