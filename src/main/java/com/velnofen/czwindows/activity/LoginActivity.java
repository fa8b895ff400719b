/*
 * Signs a user in either by phone and password or through the Tencent QQ and WeChat SDKs, and
 * saves the returned User locally. For phone login, onClick validates the two fields and calls
 * login(). For QQ, BaseUiListener stores the openid, fetches the profile and posts it to mHandler,
 * which calls loginOther with loginType 0. For WeChat, WXLogin sends an auth request, and a local
 * broadcast carrying JSON later supplies openid and nickname for loginOther with loginType 1. On
 * success the user JSON is saved with state 2 in the CZ_Windows preferences, a login broadcast is
 * sent, and the screen closes. A third-party account without a phone number goes to
 * OtherLoginBindActivity instead.
 */
package com.velnofen.czwindows.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.bean.User;
import com.velnofen.czwindows.constant.Constant;
import com.velnofen.czwindows.constant.Utils;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.LogUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";
    /**
     * Written by the QQ callbacks or the WeChat broadcast and read by loginOther to build its
     * request. Because it is static, the value outlives this activity instance.
     */
    public static String openidString;
    public static String nicknameString;
    // 微信api
    public static IWXAPI WXapi;
    // qq
    private Tencent mTencent;
    public static String mAppid;
    public static QQAuth mQQAuth;
    private EditText u_phone, u_password;
    private TextView finish;
    /**
     * 0 for the QQ path and 1 for the WeChat path. It is sent to the server and copied into the
     * saved user.
     */
    private int loginType;
    /**
     * Kept in a field so onDestroy can unregister the same instance it registered.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(this);
        setContentView(R.layout.member_login);
        initBack();
        initHeaderTitle(getString(R.string.m_login));

        addOnClickListener(R.id.qq_login, R.id.u_register, R.id.forget_pass,
                R.id.u_register, R.id.weixin_login, R.id.u_login);
        initView();

        // 监听微信登录
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra key "josn" must match the sender's key exactly. A parse failure is
                // only printed, and no login request is made.
                String data = intent.getStringExtra("josn");
                try {
                    JSONObject json = new JSONObject(data);
                    // json.get returns Object; these casts assume both fields arrive as strings.
                    openidString = (String) json.get("openid");
                    nicknameString = (String) json.get("nickname");
                    loginType = 1;
                    loginOther();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // The action string must match the one used by the sender. Registering through
        // LocalBroadcastManager means only broadcasts from inside this app process arrive.
        IntentFilter filter = new IntentFilter("com.velnofen.wxdl");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the receiver cannot fire into a destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initView() {
        finish = (TextView) findViewById(R.id.finish);
        finish.setVisibility(View.GONE);
        u_phone = (EditText) findViewById(R.id.u_phone);
        u_password = (EditText) findViewById(R.id.u_password);
        addOnClickListener(R.id.qq_login, R.id.weixin_login, R.id.u_login,
                R.id.u_register, R.id.forget_pass);
    }

    // qq登录
    public void LoginQQ() {
        mAppid = Constant.APP_ID;
        // A new Tencent instance is created on each tap. The login result with scope "all" is
        // delivered to BaseUiListener.
        mTencent = Tencent.createInstance(mAppid, getApplicationContext());
        mTencent.login(this, "all", new BaseUiListener());
    }

    private void WXLogin() {
        // The app id is registered before sendReq. The outcome does not come back to this method;
        // the broadcast receiver set up in onCreate picks it up.
        WXapi = WXAPIFactory.createWXAPI(this, Constant.Wx_AppID, false);
        WXapi.registerApp(Constant.Wx_AppID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        WXapi.sendReq(req);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One Intent object serves the register and forgot-password branches; the other branches
        // ignore it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.u_login:
                // The checks run in order: empty phone, phone length other than 11, then empty
                // password. Each sets an error on its field and breaks out before login() is
                // reached. For example, a 10-character phone entry gets the error_phone message.
                if (TextUtils.isEmpty(u_phone.getText())) {
                    u_phone.setError(getResources().getString(R.string.no_phone));
                    break;
                } else {
                    if (u_phone.getText().length() != 11) {
                        u_phone.setError(getResources().getString(R.string.error_phone));
                        break;
                    } else {
                        if (TextUtils.isEmpty(u_password.getText())) {
                            u_password.setError(getResources().getString(R.string.no_pass));
                            break;
                        }
                    }
                }
                login();
                break;
            case R.id.u_register:
                intent.setClass(mContext, RegisterFirstActivity.class);
                startActivity(intent);
                break;
            case R.id.forget_pass:
                intent.setClass(mContext, ForgetPassFirstActivity.class);
                startActivity(intent);
                break;
            case R.id.weixin_login:
                WXLogin();
                break;
            case R.id.qq_login:
                LoginQQ();
                break;
            default:
                break;
        }
    }

    /**
     * The handler is created with the activity, so handleMessage runs on the main thread. The SDK
     * callbacks post here rather than touching the UI directly.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    JSONObject response = (JSONObject) msg.obj;
                    // A profile without a nickname is ignored, so the QQ path stops there without
                    // calling loginOther.
                    if (response.has("nickname")) {
                        try {
                            nicknameString = response.getString("nickname");
                            Log.e(TAG, "--" + nicknameString);
                            loginType = 0;
                            loginOther();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Case 1 is the message sent from the extra thread in BaseUiListener; it does
                // nothing.
                case 1:
                    break;
            }
        }
    };

    /**
     * Handles the QQ login result. The response JSON carries the openid, and mTencent's token is
     * then used to fetch the user profile. The error and cancel callbacks are empty, so a failed
     * or cancelled login leaves the screen unchanged.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            AppToast.toastShortMessage(mContext, "登录成功");
            try {
                Log.d(TAG, "-------------QQ login complete");
                // If the openid cannot be read, the exception is printed and the profile request
                // below still runs.
                openidString = ((JSONObject) response).getString("openid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            QQToken qqToken = mTencent.getQQToken();
            UserInfo info = new UserInfo(getApplicationContext(), qqToken);
            info.getUserInfo(new IUiListener() {

                @Override
                public void onError(UiError error) {

                }

                @Override
                public void onComplete(Object response) {
                    // what 0 carries the profile JSON to mHandler, which reads the nickname and
                    // starts loginOther.
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                    Log.d(TAG, "onComplete" + response.toString());
                    new Thread() {
                        public void run() {
                            Message msg = new Message();
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                        }

                    }.start();
                }

                @Override
                public void onCancel() {

                }
            });
        }

        @Override
        public void onError(UiError error) {

        }

        @Override
        public void onCancel() {

        }

    }

    /**
     * The password is hashed with Utils.MD5 before it is sent. The progress dialog shows in
     * onStart and is dismissed in onFinish, which runs after both success and failure.
     */
    private void login() {
        String url = "http://www.shop.example:80/czsc/rest/user/login";
        RequestParams params = new RequestParams();
        params.put("tel", u_phone.getText().toString());
        params.put("password", Utils.MD5(u_password.getText().toString()));
        HttpUtil.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<com.velnofen.czwindows.bean.Message<User>> token = new TypeToken<com.velnofen.czwindows.bean.Message<User>>() {
                };

                com.velnofen.czwindows.bean.Message<User> dataPackage = GSONUtils.fromJson(data, token);
                if (dataPackage.state) {
                    // The inherited user field is set before updateRegistrationId. That request
                    // runs on its own without being awaited, and its response is ignored.
                    user = dataPackage.body;
                    updateRegistrationId(user.id);
                    // 保存数据到本地
                    SharedPreferences preferences = getSharedPreferences("CZ_Windows", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("user", GSONUtils.toJson(user));
                    editor.putInt("state", 2);
                    editor.commit();
                    // 发送广播
                    Intent intent = new Intent("android.intent.action.LOGIN");
                    sendBroadcast(intent);
                    finish();
                } else {
                    AppToast.toastShortMessage(mContext, dataPackage.customMessage);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
            }
        });
    }

    /**
     * Sends loginType and the static openid and nickname to the third-party login endpoint. Its
     * dialog handling matches login().
     */
    private void loginOther() {
        String url = "http://www.shop.example:80/czsc/rest/user/loginByOther";
        RequestParams params = new RequestParams();
        params.put("loginType", loginType);
        params.put("openId", openidString);
        params.put("nickName", nicknameString);
        HttpUtil.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<com.velnofen.czwindows.bean.Message<User>> token = new TypeToken<com.velnofen.czwindows.bean.Message<User>>() {
                };

                com.velnofen.czwindows.bean.Message<User> dataPackage = GSONUtils.fromJson(data, token);
                if (dataPackage.state) {
                    updateRegistrationId(dataPackage.body.id);
                    // A null tel marks an account not yet tied to a phone number. That branch
                    // opens the bind screen with the user id and saves nothing locally. The
                    // activity finishes in both branches.
                    if (dataPackage.body.tel != null) {
                        user = dataPackage.body;
                        // loginType and openId are copied onto the returned user so the saved JSON
                        // records how the user signed in.
                        user.loginType = loginType;
                        user.openId = openidString;
                        // 保存数据到本地
                        SharedPreferences preferences = getSharedPreferences("CZ_Windows", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("user", GSONUtils.toJson(user));
                        editor.putInt("state", 2);
                        editor.commit();
                        // 发送广播
                        Intent intent = new Intent("android.intent.action.LOGIN");
                        sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(mContext, OtherLoginBindActivity.class);
                        intent.putExtra("userId", dataPackage.body.id);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    AppToast.toastLongMessage(mContext, dataPackage.customMessage);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                AppToast.toastLongMessage(mContext, "网络连接失败，请检查当前网络！");
            }
        });
    }

    /**
     * 上传推送 registrationId
     */
    private void updateRegistrationId(Integer id) {
        String url = "http://www.shop.example:80/czsc/rest/user/updateRegistrationId";
        RequestParams params = new RequestParams();
        params.put("id", id);
        SharedPreferences preferences = getSharedPreferences("CZ_Windows", Context.MODE_PRIVATE);
        String registrationId = preferences.getString("registrationId", null);
        params.put("registrationId", registrationId);
        HttpUtil.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {

            }
        });
    }

}
