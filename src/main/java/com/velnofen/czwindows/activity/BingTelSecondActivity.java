/*
 * Second step of changing the bound phone number: it verifies the currently bound number. The
 * number arrives through the "tel" extra and is shown read-only. The user must match the image
 * code before getSMSCode asks the server to text that number. The server's reply supplies the code
 * to compare against and is saved with a timestamp through Utils.setCode. When the typed code
 * matches, BingTelThirdActivity opens with the same number and this screen closes. TimeOut locks
 * the request button for 60 seconds; it is reset on network failure and cancelled in onDestroy.
 */
package com.velnofen.czwindows.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.constant.Code;
import com.velnofen.czwindows.constant.Utils;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.LogUtil;

import org.apache.http.Header;

/**
 * 当前绑定手机号验证,通过校验验证码,进入第三步输入新手机号
 *
 */
public class BingTelSecondActivity extends BaseActivity {

    private static final String TAG = "BingTelSecondActivity";

    private EditText oldTel;
    private EditText input_code;
    private Button u_code;
    private Button go_check;
    private String phone;
    private EditText imgCode;
    private ImageView iv_showCode;
    /**
     * Text of the displayed image code; refreshed together with the bitmap when the image is
     * tapped.
     */
    private String realCode;
    /**
     * Code to match; null until an SMS request succeeds or the cooldown restores a saved one, so
     * checking before then always fails.
     */
    public String number;
    private TimeOut time ;
    private TextView finish;
    /**
     * Sent unchanged as "type" with the SMS request, the same value the fourth step uses.
     */
    private final int TYPE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_tel_two);
        initBack();
        addOnClickListener(R.id.u_code, R.id.go_check);
        initHeaderTitle(getString(R.string.bingPhone));
        initView();
        // 60 seconds with one-second ticks; started only when an SMS request is allowed.
        time = new TimeOut(60000, 1000);
    }

    private void initView() {
        imgCode = (EditText) findViewById(R.id.imgCode);
        iv_showCode = (ImageView) findViewById(R.id.image_code);
        finish = (TextView) findViewById(R.id.finish);
        finish.setVisibility(View.GONE);
        iv_showCode.setImageBitmap(Code.getInstance().createBitmap());
        realCode = Code.getInstance().getCode();
        iv_showCode.setOnClickListener(this);
        oldTel = (EditText) findViewById(R.id.oldTel);
        input_code = (EditText) findViewById(R.id.input_code);
        u_code = (Button) findViewById(R.id.u_code);
        go_check = (Button) findViewById(R.id.go_check);
        // The bound number passed in; it is the target of both the SMS and the next step.
        phone = getIntent().getStringExtra("tel");
        oldTel.setText(phone);
        oldTel.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.image_code:
            iv_showCode.setImageBitmap(Code.getInstance().createBitmap());
            realCode = Code.getInstance().getCode();
            break;
        case R.id.u_code:
            String phoneCode = imgCode.getText().toString();
            if (TextUtils.isEmpty(imgCode.getText().toString())) {
                AppToast.toastShortMessage(mContext, "校验码不能为空");
                return;
            }
            // Case-insensitive comparison with the code drawn on screen.
            if (phoneCode.equalsIgnoreCase(realCode)) {
                input_code.requestFocus();
                String[] list = Utils.getCode();
                // Unlike the fourth step, any saved stamp triggers the cooldown, whatever number
                // it was sent to.
                if (list != null && list[0] != null) {
                    System.out.println(list[0] + "----" + list[1]);
                    long offMillis = System.currentTimeMillis() - Long.parseLong(list[0]);
                    // Truncated seconds: a stamp 12,900 ms old gives off = 12, so the wait shown
                    // is 48 seconds; off = 60 still blocks.
                    long off = offMillis / 1000;
                    System.out.println("----" + off);
                    if (off <= 60) {// 60秒内
                        // Restores the previously received code so the check branch can still pass
                        // during the cooldown.
                        number = list[1];
                        AppToast.toastShortMessage(mContext, "验证码60s内只能获取一次,请" + (60 - off) + "秒后再试");
                        return;
                    }
                } 
                time.start();
                getSMSCode();
            } else {
                AppToast.toastShortMessage(mContext, "校验码输入错误");
            }
            break;
        case R.id.go_check:
            if (TextUtils.isEmpty(input_code.getText())) {
                input_code.setError(getResources().getString(R.string.no_code));
                return;
            }
            if (!isSMSCode()) {
                input_code
                        .setError(getResources().getString(R.string.error_code));
                return;
            }
            Intent i = new Intent(mContext, BingTelThirdActivity.class);
            // Only the old number is forwarded; the third step returns it to the fourth step as
            // "tel".
            i.putExtra("tel", oldTel.getText().toString());
            startActivity(i);
            finish();
            break;

        default:
            break;
        }
    }

    // 获取短信验证码
    private void getSMSCode() {
        RequestParams params = new RequestParams();
        params.put("tel", oldTel.getText().toString());
        params.put("type", TYPE);
        HttpUtil.get("http://www.shop-server.example:80/czsc/rest/user/getSMSCode", params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            String responseString) {
                        LogUtil.i(TAG, responseString);

                        TypeToken<Message<?>> mType = new TypeToken<Message<?>>() {
                        };
                        Message<?> mMessage = GSONUtils.fromJson(
                                responseString, mType);
                        if (mMessage.state) {
                            AppToast.toastShortMessage(mContext, "验证码已发送，请注意查收");
                            // The body string becomes the expected code and is saved with the
                            // current time for later cooldown checks.
                            number = mMessage.body.toString();
                            Utils.setCode(String.valueOf(System.currentTimeMillis()), number);
                        } else {
                            AppToast.toastShortMessage(mContext,
                                    mMessage.customMessage);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
                        LogUtil.e(TAG, "http://www.shop-server.example:80/czsc/rest/user/getSMSCode", throwable);
                        AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
                        // Stops the countdown and calls onFinish directly, since cancel does not
                        // trigger it, so the user can retry at once.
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

    // 校验验证码
    private boolean isSMSCode() {
        // Exact, case-sensitive match against number.
        return input_code.getText().toString().equals(number);
    }
    
    @Override
    protected void onDestroy() {
        // Prevents timer callbacks from reaching the button after the screen is gone.
        time.cancel();
        super.onDestroy();
    }

    /**
     * Disables the request button and shows the remaining whole seconds; when the time runs out it
     * re-enables the button with the label "重新获取".
     */
    class TimeOut extends CountDownTimer {
        public TimeOut(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            u_code.setEnabled(false);
            u_code.setText(millisUntilFinished / 1000 + "S");

        }

        @Override
        public void onFinish() {
            u_code.setEnabled(true);
            u_code.setText("重新获取");
        }
    }
}
