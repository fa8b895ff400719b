/*
 * Lets the user submit a recommendation code; cancel just closes the screen. The sure button sends
 * the typed code and the current user's id to the doRecommend endpoint while the shared dialog is
 * shown. The reply is parsed into a Message with Gson. The screen closes only when its state is
 * true, and its customMessage is toasted either way.
 */
package com.velnofen.czwindows.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.StringUtils;

import org.apache.http.Header;

/**
 * <li>类名称： com.velnofen.czwindows.activity RecommendActivity.java
 * <li>类描述：推荐码
 */
public class RecommendActivity extends BaseActivity{

	private EditText code;//推荐码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend);
		
		addOnClickListener(R.id.cancel,R.id.sure);
		code = (EditText) findViewById(R.id.code);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.sure://提交
			String codes = code.getText().toString();
			// An empty field sends nothing and gives no feedback.
			if(StringUtils.isNotEmpty(codes)){
				doRecommend(codes);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 
	 * <li>方法名：doRecommend 
	 *	<li>@param code 
	 *	<li>返回类型：void 
	 *	<li>说明：提交推荐码
	 */
	private void doRecommend(String code) {
		RequestParams params = new RequestParams();
		//被推荐人id
		params.put("beRecommendUserId", getUser_2().id);
		//用户推荐码
		params.put("code", code);
		HttpUtil.get("http://www.app-host.example:80/czsc/rest/recommend/doRecommend", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				TypeToken<Message<?>> token=new TypeToken<Message<?>>(){};
				Message<?> dataPackage=GSONUtils.fromJson(responseString, token);
				// When state is false the screen stays open so another code can be tried; the
				// toast below runs in both cases.
				if(dataPackage.state){//推荐成功
					finish();
				}
				AppToast.toastShortMessage(mContext, dataPackage.customMessage);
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
				// Network errors keep the screen open and show a fixed message instead of the
				// server's.
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
				
			}
		});
	}
}
