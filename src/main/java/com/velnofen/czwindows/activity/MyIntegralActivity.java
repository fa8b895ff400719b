/*
 * Shows the signed-in user's avatar, nickname and points total, and opens IntegralDetailActivity
 * when the detail button is tapped. All shown values are read from getUser_2 while the view is
 * built and are not reloaded afterwards.
 */
package com.velnofen.czwindows.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.util.ImageLoadOptions;
import com.velnofen.czwindows.util.PixelUtil;

public class MyIntegralActivity extends BaseActivity{
    private ImageView user_img;
    private TextView user_name,integral;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_integral);
		initHeaderTitle(getString(R.string.my_integral));
		initBack();
		initView();
	}

	private void initView() {
		// Registers the detail button so its taps are handled in onClick.
		addOnClickListener(R.id.detailBtn);
		user_name=(TextView) findViewById(R.id.textView1);
		integral=(TextView) findViewById(R.id.integral);
		user_img=(ImageView) findViewById(R.id.user_img);
		// The avatar URL is the REST base address followed by the user's header path, displayed
		// with header options sized to 35 dp converted to pixels.
		ImageLoader.getInstance().displayImage("http://www.app-host.example:80/czsc/rest"+getUser_2().header, user_img,
				ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(35.0F)));
		user_name.setText(getUser_2().nicName);
		// A null points value is shown as 0 rather than as the text null.
		if(getUser_2().integral==null){
			integral.setText("积分：0");
		}else{
		integral.setText("积分："+getUser_2().integral+"");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detailBtn:
			startAnimActivity(IntegralDetailActivity.class);
			break;

		default:
			break;
		}
	}

}
