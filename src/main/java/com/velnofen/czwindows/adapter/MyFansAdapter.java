/*
 * Binds each Fans entry to a follower row showing avatar, optional sex icon, nickname and a follow
 * checkbox. Ticking or unticking the checkbox calls doCare or doCancel. Each sends an asynchronous
 * GET through HttpUtil and parses the reply into a Message<Boolean>. A reply with a true state
 * writes its body back into the item's beCare flag, while a false state calls notifyDataSetChanged
 * so the row is redrawn from the item. Tapping anywhere else on the row opens UserHomePageActivity
 * for that fan's userId.
 */
package com.velnofen.czwindows.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.UserHomePageActivity;
import com.velnofen.czwindows.adapter.base.BaseListAdapter;
import com.velnofen.czwindows.adapter.base.ViewHolder;
import com.velnofen.czwindows.bean.Fans;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.ImageLoadOptions;
import com.velnofen.czwindows.util.PixelUtil;

import java.util.List;

import org.apache.http.Header;

public class MyFansAdapter extends BaseListAdapter<Fans>{

	public MyFansAdapter(Context context, List<Fans> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is. setData then overwrites every view and both listeners,
		// so nothing from the previous item's handlers stays attached.
		final Fans item = list.get(position);
		if(convertView == null){
			convertView = inflate(R.layout.my_fans_item);
		}
		setData(item, convertView,position);
		return convertView;
	}

	private void setData(final Fans item,View convertView,int position) {

		final ImageView header = ViewHolder.get(convertView, R.id.header);
		final ImageView sex = ViewHolder.get(convertView, R.id.sex);
		final TextView nicName = ViewHolder.get(convertView, R.id.nicName);
		nicName.setText(item.nicName);
		//男女
		if (item.sex == null) {
			sex.setVisibility(View.GONE);
		} else {
			sex.setVisibility(View.VISIBLE);
			if(item.sex == 0){
				sex.setImageResource(R.drawable.female);
			}else if(item.sex == 1){
				sex.setImageResource(R.drawable.male);
			}
		}

		// The avatar address is the fixed server prefix with the item's relative header path
		// appended. The header options take the icon size, 45dp converted to pixels for the screen
		// density.
		ImageLoader.getInstance().displayImage("http://www.czwindows.example:80/czsc/rest" + item.header, header, ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(45)));

		//关注状态
		final CheckBox checkbox = ViewHolder.get(convertView, R.id.checkbox);
		// drop the listener of a recycled row so setting the state doesn't fire a request for the old item
		checkbox.setOnCheckedChangeListener(null);
		// Only beCare == 1 counts as followed; 0 or any other value leaves the box unticked.
		checkbox.setChecked(item.beCare == 1 ? true : false);
		// Attaching the listener only after setChecked means only a change made by the user sends
		// a request.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					//对方关注
					doCare(item, checkbox);
				} else {
					//对方取消关注
					doCancel(item, checkbox);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The userId extra selects whose home page UserHomePageActivity shows, here the
				// fan's.
				Intent intent = new Intent();
				intent.putExtra("userId", item.userId);
				intent.setClass(mContext, UserHomePageActivity.class);
				mContext.startActivity(intent);
			}
		});
	}
	/**
	 * 对方关注
	 * @param item
	 * @param checkbox
	 */
	private void doCare(final Fans item ,final CheckBox checkbox) {
		// The request runs asynchronously and this method returns at once. The checkbox keeps
		// whatever state the user gave it until the handler below writes item.beCare or triggers a
		// redraw.
		RequestParams params = new RequestParams();
		params.put("userId", item.careUserId);
		params.put("careUserId", item.userId);
		HttpUtil.get("http://www.czwindows.example:80/czsc/rest/care/doCare", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				// The anonymous TypeToken subclass keeps the full generic type, so GSON can parse
				// the body field as a Boolean instead of an untyped value.
				TypeToken<Message<Boolean>> type= new TypeToken<Message<Boolean>>(){};
				Message<Boolean> dataPackage = GSONUtils.fromJson(data,type);
				// A false state draws the row again from the item, which keeps the last state the
				// server gave; a true state keeps the server's answer in the item.
				if(!dataPackage.state){
					notifyDataSetChanged();
				} else {
					// Storing the answer means later redraws of this row show the server's follow
					// state, for example body true gives beCare 1 and a ticked box.
					item.beCare = dataPackage.body ? 1 : 0;
				}
			}
			
			@Override
			public void onStart() {
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String data, Throwable throwable) {
				// On a network failure only a toast is shown. The item is not changed, so the
				// checkbox keeps the user's choice until the row is drawn again.
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}
			
			@Override
			public void onFinish() {
				
			}
		});
	}

	/**
	 * 对方取消关注
	 * @param item
	 * @param checkbox
	 */
	private void doCancel(final Fans item ,final CheckBox checkbox) {
		// The parameters and the reply handling are built the same way as in doCare, so the
		// server's answer alone decides the stored beCare.
		RequestParams params = new RequestParams();
		params.put("userId", item.careUserId);
		params.put("careUserId", item.userId);
		HttpUtil.get("http://www.czwindows.example:80/czsc/rest/care/doCare", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				TypeToken<Message<Boolean>> type= new TypeToken<Message<Boolean>>(){};
				Message<Boolean> dataPackage = GSONUtils.fromJson(data,type);
				// As in doCare, a false state redraws the row from the unchanged item, and a true
				// state stores body as 1 or 0.
				if(!dataPackage.state){
					notifyDataSetChanged();
				} else {
					item.beCare = dataPackage.body ? 1 : 0;
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(int statusCode,Header[] headers,String data,Throwable throwable) {
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onFinish() {

			}
		});
	}
}
