/*
 * Shows a three-choice radio group and hands the pick back to the caller. As soon as any button is
 * checked, the listener reads that button's label, maps it to a type code (女 0, 男 1, 保密 2), and
 * finishes with result code 1001 and the code in the "range" extra.
 */
package com.velnofen.czwindows.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;

/**
 * 性别选择
 * type 0:女;1:男;2:保密
 * 
 */

public class PopSexActivity extends BaseActivity{
	private RadioGroup sex_choice_radio;
	private RadioButton man,woman,secret,sex;
	/**
	 * Stays 0 if the label matches none of the three strings, so an unexpected label is reported
	 * as 0.
	 */
	private int type;
	private String input;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_sex);
        man = (RadioButton) findViewById(R.id.man);
        woman = (RadioButton) findViewById(R.id.woman);
        secret = (RadioButton) findViewById(R.id.secret);
        getViews();
        setRadiogroup();
	}
	private void getViews() {
        sex_choice_radio = (RadioGroup) findViewById(R.id.sex_choice_radio);
    }
    
    private void setRadiogroup(){//选择
    	sex_choice_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				getInput();
			}
		});
    }
    
    private void getInput(){//填充
    	// The label text, not the view id, decides the type, so changing the strings in the layout
    	// changes the result.
    	sex = (RadioButton) findViewById(sex_choice_radio.getCheckedRadioButtonId());
    	input = sex.getText().toString();
    	if(input.equals("男")){
    		type = 1;
    	}
    	if(input.equals("女")){
    		type = 0;
    	}
    	if(input.equals("保密")){
    		type = 2;
    	}
    	Intent intent = new Intent();
    	intent.putExtra("range", type);
        setResult(1001,intent);
        finish();
    }
}
