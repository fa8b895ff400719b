/*
 * Lets the user report an item. The launching intent supplies the item's id and object type, and
 * checking a radio button sets both the reason text and a numeric reason code. The OK button sends
 * the id, object type and code to the report endpoint, and a reply with a true state shows a
 * confirmation and closes the screen.
 */
package com.velnofen.czwindows.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.LogUtil;

import org.apache.http.Header;

/**
 * 举报
 */
public class ReportActivity extends BaseActivity {

	protected static final String TAG = "ReportActivity";

	private RadioGroup           report_radio;
	RadioButton            reason;
	/**
	 * objectType and id fall back to -1 when the intent lacks the extra, and they are sent
	 * unchanged.
	 */
	private int             objectType;
	private int             id;
	/**
	 * Reason code sent as "type"; getInput sets it from the checked button's label.
	 */
	private int            status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.report_radio);
		initHeaderTitle("举报");
		initBack();
		objectType = getIntent().getIntExtra("objectType", -1);
		id = getIntent().getIntExtra("id", -1);
		initView();
		addOnClickListener(R.id.ok);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ok:
			// input stays null until a radio button is checked, so before any choice this branch
			// asks for a reason instead of sending the report.
			if(!TextUtils.isEmpty(input)){
				
				report();
			}else{
				AppToast.toastShortMessage(mContext,"请选择举报原因" );
			}
			break;

		default:
			break;
		}

	}

	private void initView() {
		report_radio = (RadioGroup) findViewById(R.id.report_radio);
		setRadiogroup();
	}

	private void setRadiogroup() {
		report_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
					getInput();
			}
		});
	}

	String input;
	private void getInput() {
		// 得到选择项
		reason = (RadioButton) findViewById(report_radio
				.getCheckedRadioButtonId());
		input = reason.getText().toString();
		// Labels map to codes 0 to 5 in the order checked here, so the last label gives 5; a label
		// matching none leaves status at its previous value, which starts at 0.
		if(input.equals("虚假广告")){	
			status=0;
		}
		if(input.equals("色情低俗")){
			status=1;
		}
		if(input.equals("政治敏感")){
			status=2;
		}
		if(input.equals("人生攻击")){
			status=3;
		}
		if(input.equals("盗用作品")){
			status=4;
		}
		if(input.equals("其他")){
			status=5;
		}
		
	}

	
	private void report() {
		String url = "http://www.appserver.example:80/czsc/rest/report/report";
		RequestParams params = new RequestParams();
		params.put("objectId", id);
		params.put("objectType", objectType);
		params.put("type", status);
		HttpUtil.get(url, params, new TextHttpResponseHandler() {

			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtil.i(TAG, responseString);
				TypeToken<Message<Boolean>> token = new TypeToken<Message<Boolean>>() {
				};
				Message<Boolean> dataPackage = GSONUtils.fromJson(responseString,
						token);

				// When state is false nothing is shown and the screen stays open.
				if (dataPackage.state) {
					AppToast.toastShortMessage(mContext, "举报成功");
					ReportActivity.this.finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.e(responseString, throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
			}
		});

	}

}
