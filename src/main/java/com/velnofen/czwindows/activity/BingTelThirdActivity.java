/*
 * Third step of changing the bound phone number. It collects the new number, requires exactly 11
 * characters and passes it to BingTelFourthActivity as "phone", with the old bound number as
 * "tel". It then closes itself.
 */
package com.velnofen.czwindows.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;

/**
 * 输入新手机号 进入第四步,获取新手机验证码
 *
 */
public class BingTelThirdActivity extends BaseActivity {

    private EditText newTel;
    private Button next;
    private String phone;
    private TextView finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_tel_three);
        initBack();
        addOnClickListener(R.id.next);
        initHeaderTitle(getString(R.string.bingPhone));
        initView();
        // The old bound number from the second step, kept only to be forwarded.
        phone = getIntent().getStringExtra("tel");
    }

    private void initView() {
        finish = (TextView) findViewById(R.id.finish);
        finish.setVisibility(View.GONE);
        newTel = (EditText) findViewById(R.id.newTel);
        next = (Button) findViewById(R.id.next);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.next:
            if (TextUtils.isEmpty(newTel.getText())) {
                newTel.setError(getResources().getString(R.string.no_phone));
                return;
            }
            // Only the length is checked, so any 11 characters pass here.
            if (newTel.getText().length() != 11) {
                newTel.setError(getResources().getString(R.string.error_phone));
                return;
            }

            Intent i = new Intent(mContext, BingTelFourthActivity.class);
            // 新手机号
            i.putExtra("phone", newTel.getText().toString());
            // 绑定手机号
            i.putExtra("tel", phone);
            startActivity(i);
            // Closing this screen means Back from the fourth step does not return to it.
            finish();

            break;

        default:
            break;
        }
    }

}
