/*
 * Lists the people the user follows, each row showing avatar, sex icon, nickname and a follow
 * checkbox, and opens that person's home page on tap. The checkbox does not set the state itself:
 * every change sends a toggle request. Each row's checked state is re-derived from a set of people
 * the server last reported as unfollowed. After each reply or failure the list is re-bound, so the
 * checkbox settles on the server's last answer.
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
import com.velnofen.czwindows.bean.Care;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.ImageLoadOptions;
import com.velnofen.czwindows.util.LogUtil;
import com.velnofen.czwindows.util.PixelUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;

/**
 * 我关注的人：头像、性别、昵称和关注勾选框，取消勾选即取消关注
 */
public class MyCareAdapter extends BaseListAdapter<Care> {

	private static final String TAG = "MyCareAdapter";
	/** 已取消关注的人（/care/doCare 的回答），其余都是已关注 */
	private final Set<Care> cancelled = new HashSet<Care>();

	public MyCareAdapter(Context context, List<Care> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final Care item = list.get(position);
		if (convertView == null) {
			convertView = inflate(R.layout.my_care_item);
		}
		setData(item, convertView);
		return convertView;
	}

	private void setData(final Care item, View convertView) {
		ImageView header = ViewHolder.get(convertView, R.id.header);
		ImageView sex = ViewHolder.get(convertView, R.id.sex);
		TextView nicName = ViewHolder.get(convertView, R.id.nicName);
		CheckBox checkbox = ViewHolder.get(convertView, R.id.checkbox);
		nicName.setText(item.nicName);
		//男女
		if (item.sex != null && item.sex == 0) {
			sex.setImageResource(R.drawable.female);
			sex.setVisibility(View.VISIBLE);
		} else if (item.sex != null && item.sex == 1) {
			sex.setImageResource(R.drawable.male);
			sex.setVisibility(View.VISIBLE);
		} else {
			// Reached for null or any sex value other than 0 and 1.
			sex.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage("http://www.app-host.example:80/czsc/rest" + item.header, header, ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(45)));

		//关注状态：服务端最后的回答
		checkbox.setOnCheckedChangeListener(null);
		// The listener was cleared just above, so this setChecked on a recycled row does not fire
		// doCare; it is attached again right after.
		checkbox.setChecked(!cancelled.contains(item));
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The request carries no target state; the server toggles the follow whichever way
				// the box was flipped.
				doCare(item);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserHomePageActivity.class);
				intent.putExtra("userId", item.careUserId);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * 关注或取消关注（服务端切换关注状态）
	 */
	private void doCare(final Care item) {
		RequestParams params = new RequestParams();
		params.put("userId", item.userId);
		params.put("careUserId", item.careUserId);
		HttpUtil.get("http://www.app-host.example:80/czsc/rest/care/doCare", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<Boolean>> token = new TypeToken<Message<Boolean>>() {
				};
				Message<Boolean> dataPackage = GSONUtils.fromJson(data, token);
				// body true means now followed, false means now unfollowed, and state false leaves
				// the set as it was. For example, unticking a row that gets state true and body
				// false adds the person, and the row stays unticked.
				if (dataPackage.state && dataPackage.body) {
					cancelled.remove(item);
				} else if (dataPackage.state) {
					cancelled.add(item);
				}
				// Re-binding after every reply, including a refused one, resets the checkbox to
				// the recorded state and undoes a tap the server did not accept.
				notifyDataSetChanged();
				AppToast.toastShortMessage(mContext, dataPackage.customMessage);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				LogUtil.e(TAG, "http://www.app-host.example:80/czsc/rest/care/doCare", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
				// The set is unchanged here, so re-binding puts the checkbox back to its previous
				// state.
				notifyDataSetChanged();
			}
		});
	}
}
