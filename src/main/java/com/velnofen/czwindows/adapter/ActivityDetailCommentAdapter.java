/*
 * Binds comments to rows showing avatar, nickname, content, relative time, like count and like
 * state, plus a block for the parent comment when there is one. The like toggle and the reply icon
 * both send a logged-out user (uid 0) to login. Otherwise, checking the toggle calls judgeComment,
 * and tapping reply hands the item to the listener given in the constructor. On success
 * judgeComment marks the item as liked, adds one to its count and redraws the list.
 */
package com.velnofen.czwindows.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.LoginActivity;
import com.velnofen.czwindows.adapter.base.BaseListAdapter;
import com.velnofen.czwindows.adapter.base.ViewHolder;
import com.velnofen.czwindows.bean.CommentData;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.constant.Utils;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.ImageLoadOptions;
import com.velnofen.czwindows.util.LogUtil;
import com.velnofen.czwindows.util.PixelUtil;

import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 活动评论列表：评论、被回复的评论、点赞和回复
 */
public class ActivityDetailCommentAdapter extends BaseListAdapter<CommentData> {

	private static final String TAG = "ActivityDetailCommentAdapter";
	/**
	 * The viewing user's id; 0 means logged out, and both row actions check for that first.
	 */
	private int uid;
	private ReplayClickListener replayClickListener;

	public ActivityDetailCommentAdapter(Context context, List<CommentData> msgList, int uid, Integer id, Integer type,
			ReplayClickListener replayClickListener) {
		super(context, msgList);
		this.uid = uid;
		this.replayClickListener = replayClickListener;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final CommentData item = list.get(position);
		// A fresh row is inflated on every bind, so no listener from a previously bound item is
		// attached when setChecked runs below.
		convertView = inflate(R.layout.activities_detail_item);
		setData(item, convertView);
		return convertView;
	}

	private void setData(final CommentData item, View convertView) {
		ImageView activities_tx = ViewHolder.get(convertView, R.id.activities_tx);
		TextView nick = ViewHolder.get(convertView, R.id.nick);
		TextView comment_info = ViewHolder.get(convertView, R.id.comment_info);
		TextView comment_time = ViewHolder.get(convertView, R.id.comment_time);
		ImageView line = ViewHolder.get(convertView, R.id.line);
		RadioButton comment_support = ViewHolder.get(convertView, R.id.comment_support);
		TextView support_number = ViewHolder.get(convertView, R.id.support_number);
		TextView p_comment = ViewHolder.get(convertView, R.id.p_comment);
		RelativeLayout pare = ViewHolder.get(convertView, R.id.pare);
		TextView p_info = ViewHolder.get(convertView, R.id.p_info);
		TextView P_time = ViewHolder.get(convertView, R.id.P_time);
		ImageView reply = ViewHolder.get(convertView, R.id.commentImg);

		nick.setText(item.nicName);
		comment_info.setText(item.content);
		ImageLoader.getInstance().displayImage("http://server.example:80/czsc/rest" + item.header, activities_tx,
				ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(20)));
		// One current time is used for both the comment and its parent, so both distances are
		// measured from the same instant.
		Date curDate = new Date(System.currentTimeMillis());
		comment_time.setText(Utils.twoDateDistance(Utils.StrToDate(item.submitDate), curDate));
		// A null count shows as blank rather than 0.
		support_number.setText(item.supportCount == null ? "" : item.supportCount + "");
		// The checked state is set before the change listener is attached, so showing an
		// already-liked comment does not send a request.
		comment_support.setChecked(item.hasSupport);
		// A non-null parentContent marks this comment as a reply; when it is null, the parent
		// block is hidden.
		if (item.parentContent != null) {
			pare.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("http://server.example:80/czsc/rest" + item.parentHeader, line,
					ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(20)));
			p_comment.setText(item.parentNicName);
			p_info.setText(item.parentContent);
			P_time.setText(Utils.twoDateDistance(Utils.StrToDate(item.parentSubmitDate), curDate));
		} else {
			pare.setVisibility(View.GONE);
		}
		comment_support.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (uid == 0) {
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				} else if (isChecked) {
					judgeComment(item);
				}
			}
		});
		reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (uid == 0) {
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				} else if (replayClickListener != null) {
					replayClickListener.replayClick(item);
				}
			}
		});
	}

	/**
	 * 点赞评论
	 */
	private void judgeComment(final CommentData item) {
		RequestParams params = new RequestParams();
		params.put("commentId", item.id);
		params.put("userId", uid);
		// result true records this as a like of the comment.
		params.put("result", true);
		HttpUtil.get("http://server.example:80/czsc/rest/comment/judgeComment", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				Message<?> dataPackage = GSONUtils.fromJson(data, new TypeToken<Message<?>>() {
				});
				if (dataPackage.state) {
					item.hasSupport = true;
					// A null count is treated as 0, so the first like shows 1.
					// notifyDataSetChanged rebinds the rows, which draws the button checked from
					// hasSupport.
					item.supportCount = (item.supportCount == null ? 0 : item.supportCount) + 1;
					notifyDataSetChanged();
				} else {
					// On a refusal the item is left unchanged, so the next redraw shows it as not
					// liked.
					AppToast.toastShortMessage(mContext, dataPackage.customMessage);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				// A network failure also leaves the item unchanged.
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}
		});
	}

	/**
	 * Receives the comment whose reply icon was tapped; it is called only when a user is logged
	 * in.
	 */
	public interface ReplayClickListener {
		void replayClick(CommentData item);
	}
}
