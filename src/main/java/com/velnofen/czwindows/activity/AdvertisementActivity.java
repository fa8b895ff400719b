package com.velnofen.czwindows.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.bean.StartPageBean;
import com.velnofen.czwindows.tabhost.TabActivity;
import com.velnofen.czwindows.util.ImageLoadOptions;

/**
 * Splash page that shows a start-page image and a three-second countdown driven by a Handler.
 * Message 0 lowers the counter each second and reschedules itself until the count reaches 1, then
 * schedules message 1. Message 1 opens TabActivity unless the image was tapped, in which case the
 * page only finishes. Tapping the countdown area cancels pending messages and goes straight to
 * TabActivity. Tapping the image opens TabActivity with the bean's content and type.
 */
public class AdvertisementActivity extends BaseActivity{
	
	private ImageView index_img;
	private LinearLayout counttime_layout;
	private TextView textView;
	private Intent intent;
	private Animation animation;
	private StartPageBean startbean;
	private int type;
	/**
	 * Set to "1" by an image tap, so the end of the countdown does not open TabActivity a second
	 * time.
	 */
	private String flag="0";//判断是否点击了图片
	/**
	 * Starts at 3; the ticks show 2 and then 1, and message 1 arrives one second after that, three
	 * seconds after creation.
	 */
	private int count = 3;
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				//每秒更新倒计时
				getCount();
				if (count != 1) {
					handler.sendEmptyMessageDelayed(0, 1000);
				}else {
					handler.sendEmptyMessageDelayed(1, 1000);
				}
			}else if (msg.what == 1) {
				//3秒后来到主页
				if ("0".equals(flag)) {
					Intent intent=new Intent(AdvertisementActivity.this,TabActivity.class);
					startActivity(intent);
					finish();
				}else {
					finish();
				}
			}
		}
		
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		startbean = (StartPageBean) getIntent().getSerializableExtra("startbean");
		index_img = (ImageView) findViewById(R.id.index_img);
		counttime_layout = (LinearLayout) findViewById(R.id.counttime_layout);
		counttime_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Drops the pending countdown messages, so message 1 cannot start TabActivity
				// again after this tap.
				handler.removeCallbacksAndMessages(null);
				Intent intent=new Intent(AdvertisementActivity.this,TabActivity.class);
				startActivity(intent);
				finish();
			}
		});
		textView = (TextView) findViewById(R.id.second);
		animation = AnimationUtils.loadAnimation(this,	R.anim.animation_text);
		if (startbean != null && !"".equals(startbean)) {
		// imageUrl is a path appended to the REST base address.
		ImageLoader.getInstance().displayImage("http://www.app-server.example:80/czsc/rest"+startbean.imageUrl, index_img,ImageLoadOptions.getDefaultOptions());
		}
		index_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (startbean != null && !"".equals(startbean)) {
					if (startbean.type != null && !"".equals(startbean.type)) {
						flag = "1";
						if (!"".equals(type)) {
							Intent intent=new Intent(mContext,TabActivity.class);
							intent.putExtra("content", startbean.content);
							intent.putExtra("type", startbean.type);
							startActivity(intent);
						}
					}
				}
				
			}
		});
		// Starts the chain with the first tick one second after creation.
		handler.sendEmptyMessageDelayed(0, 1000);
		
	}
	
	@Override
	protected void onDestroy() {
		// A page left by back does not count down or open TabActivity any more.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void getCount(){
        count--;
        textView.setText(count + "");
        animation.reset();
        textView.startAnimation(animation);
	}
	
}
