/*
 * Shows two toggles, each tied to a stored boolean flag read and written through Utils ("open" and
 * "shengliuliang", both defaulting to true). Each toggle has a text label showing on or off.
 */
package com.velnofen.czwindows.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.constant.Utils;

/**
 * 设置无线网络
 */
public class SetNetworkActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private ToggleButton set_wifi_button;

	private ToggleButton set_shengliuliang_button;

	private TextView set_wifi_text;

	private TextView set_shengliuliang_text;

	private ImageView meun;

	private ImageView search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_wifi);
		initHeaderTitle(getString(R.string.about));
		initBack();
		initView();
	}

	private void initView() {
		set_wifi_button = (ToggleButton) findViewById(R.id.set_wifi_button);
		set_shengliuliang_button = (ToggleButton) findViewById(R.id.set_shengliuliang_button);

		set_wifi_text = (TextView) findViewById(R.id.set_wifi_text);
		set_shengliuliang_text = (TextView) findViewById(R.id.set_shengliuliang_text);

		set_wifi_button.setOnCheckedChangeListener(this);
		set_shengliuliang_button.setOnCheckedChangeListener(this);

		// Listeners are attached before setChecked, so restoring a value that differs from the
		// toggle's current state fires onCheckedChanged, which writes the flag back and updates
		// its label.
		boolean isCheck = Utils.get("open", true);
		boolean isShengLiuLiang = Utils.get("shengliuliang", true);
		set_wifi_button.setChecked(isCheck);
		set_shengliuliang_button.setChecked(isShengLiuLiang);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.set_wifi_button:
			// Both branches store isChecked as it is; they differ only in the label text.
			if (isChecked) {
				Utils.set("open", isChecked);
				set_wifi_text.setText("开");
			} else {
				Utils.set("open", isChecked);
				set_wifi_text.setText("关");
			}

			break;
		case R.id.set_shengliuliang_button:
			if (isChecked) {
				Utils.set("shengliuliang", isChecked);
				set_shengliuliang_text.setText("开");
			} else {
				Utils.set("shengliuliang", isChecked);
				set_shengliuliang_text.setText("关");
			}

			break;
		default:
			break;
		}

	}
}
