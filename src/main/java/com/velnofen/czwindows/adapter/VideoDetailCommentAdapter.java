/*
 * Renders comments under a video, each with avatar, nickname, text, relative time, support count
 * and reply count. When a comment answers another, a quoted block of the parent comment is added.
 * Uid is the current user's id, and 0 means not logged in: supporting or replying then opens the
 * login screen instead. Checking the support button sends a judgement request; on success the item
 * is marked supported, its count goes up and the list rebinds. A long press opens a report dialog
 * that leads to the report screen, and replies are handed to the owner's ReplayClickListener.
 */
package com.velnofen.czwindows.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.velnofen.czwindows.activity.ReportActivity;
import com.velnofen.czwindows.adapter.base.BaseListAdapter;
import com.velnofen.czwindows.adapter.base.ViewHolder;
import com.velnofen.czwindows.bean.CommentAnswersData;
import com.velnofen.czwindows.bean.CommentData;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.constant.Utils;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.ImageLoadOptions;
import com.velnofen.czwindows.util.LogUtil;
import com.velnofen.czwindows.util.PixelUtil;
import com.velnofen.czwindows.view.MyListView;

import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class VideoDetailCommentAdapter extends BaseListAdapter<CommentData> {

	private List<CommentAnswersData> mList;
	public ActivityDetailReplyAdapter madapter;
	private CommentAnswersData data;
	private MyListView listView;
	private final boolean YES = true;
	private final boolean NO = false;
	private Integer Uid;
	private Integer objectId;
	/**
	 * Optional callback; when it is null, tapping the reply icon does nothing for a logged-in
	 * user.
	 */
	private ReplayClickListener replayClickListener;
	
	/**
	 * The int arguments are boxed into Integer fields; the later comparisons of Uid with 0 unbox
	 * it again.
	 */
	public VideoDetailCommentAdapter(Context context, List<CommentData> msgList, int Uid,
			int objectId, ReplayClickListener replayClickListener) {
		super(context, msgList);
		this.Uid = Uid;
		this.objectId = objectId;
		this.replayClickListener = replayClickListener;
	}

	private View createViewByType() {
		return mInflater.inflate(R.layout.activities_detail_item, null);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final CommentData item = list.get(position);
		// A fresh row is inflated on every call, so each row starts with no listeners left over
		// from another comment. This matters because setChecked below runs before the new change
		// listener is attached.
		convertView = createViewByType();
		setData(item, convertView);
		return convertView;
	}

	private void setData(final CommentData item, View convertView) {
		RelativeLayout activities_details_item = ViewHolder.get(convertView, R.id.activities_details_item);
		ImageView activities_tx = ViewHolder.get(convertView, R.id.activities_tx);
		TextView nick = ViewHolder.get(convertView, R.id.nick);
		TextView comment_info = ViewHolder.get(convertView, R.id.comment_info);
		TextView comment_time = ViewHolder.get(convertView, R.id.comment_time);

		final ImageView line = ViewHolder.get(convertView, R.id.line);
		final RadioButton comment_support = ViewHolder.get(convertView, R.id.comment_support);
		final TextView support_number = ViewHolder.get(convertView, R.id.support_number);
		TextView p_comment = ViewHolder.get(convertView, R.id.p_comment);
		RelativeLayout pare = ViewHolder.get(convertView, R.id.pare);
		TextView p_info = ViewHolder.get(convertView, R.id.p_info);
		TextView P_time = ViewHolder.get(convertView, R.id.P_time);

		ImageView reply = ViewHolder.get(convertView, R.id.commentImg);
		TextView replyTe = ViewHolder.get(convertView, R.id.reply);

		nick.setText(item.nicName);
		comment_info.setText(item.content);
		ImageLoader.getInstance().displayImage("http://www.server.example:80/czsc/rest"+item.header, activities_tx,
				ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(20)));
		// One current time is taken per row, so the comment and its parent quote are measured
		// against the same instant.
		Date curDate = new Date(System.currentTimeMillis());
		comment_time.setText(Utils.twoDateDistance(Utils.StrToDate(item.submitDate), curDate));

		// Null counts become empty text, and a reply count of 0 is hidden too; a support count of
		// 0 still shows as "0".
		if(item.supportCount==null){
			support_number.setText("");
		}else{
			support_number.setText(item.supportCount+"");
		}
		if(item.replayCount==null||item.replayCount==0){
			replyTe.setText("");
		}else{
			replyTe.setText(item.replayCount+"");
		}
		// Setting the checked state before the listener is attached keeps binding from firing a
		// support request.
		comment_support.setChecked(item.hasSupport);
		// The parent block shows only when parentContent is present. Otherwise it is set to GONE
		// so it takes no space.
		if(item.parentContent!=null){
			pare.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("http://www.server.example:80/czsc/rest"+item.parentHeader, line, ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(20)));
			p_comment.setText(item.parentNicName);
			p_info.setText(item.parentContent);
			P_time.setText(Utils.twoDateDistance(Utils.StrToDate(item.parentSubmitDate), curDate));
		}else{
			pare.setVisibility(View.GONE);
		}
		activities_details_item.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				dig(item);
				// Returning false leaves the long press unconsumed, so the framework may still
				// deliver a normal click afterward.
				return false;
			}
		});
		comment_support.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(Uid==0){
					Intent loginIntent=new Intent(mContext,LoginActivity.class);
					mContext.startActivity(loginIntent);
				}else{
					// Only checking sends a request. Unchecking sends nothing and leaves
					// item.hasSupport as it was, so the next rebind checks the button again if it
					// was true.
					if(isChecked){
						judgeComment(item);
					}	
				}
			}
		});
		reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Uid==0){
					Intent loginIntent=new Intent(mContext,LoginActivity.class);
					mContext.startActivity(loginIntent);
				}else{
					if(replayClickListener!=null){
						replayClickListener.replayClick(item);
					}
				}
			}
		});
	}
	/**
	 * 点赞
	 * @param item
	 */
	protected void judgeComment(final CommentData item) {

		String url = "http://www.server.example:80/czsc/rest/comment/judgeComment";
		RequestParams params = new RequestParams();
		params.put("commentId", item.id);
		// The request always carries result true, e.g. commentId 42, userId 7, result true.
		params.put("userId", Uid);
		params.put("result", YES);

		HttpUtil.get(url, params, new TextHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i("TAG", data);
				TypeToken<Message<?>> token = new TypeToken<Message<?>>() {
				};
				Message<?> dataPackage = GSONUtils.fromJson(data, token);
				// The response is parsed into a Message, and state true means the server accepted
				// the support.
				if (dataPackage.state) {
					item.hasSupport=true;
					// A null count counts as 0 before incrementing, so a first support turns null
					// into 1 and an existing 4 into 5.
					item.supportCount= item.supportCount==null?0:item.supportCount;
					item.supportCount++;
					// Rebinding recreates all rows, which redraws the checked state and the new
					// count from the item.
					VideoDetailCommentAdapter.this.notifyDataSetChanged();
				} else {
					// When refused, the server's customMessage is shown and the item is unchanged.
					// The button stays checked until the next rebind resets it from hasSupport.
					AppToast.toastShortMessage(mContext, dataPackage.customMessage);
				}
			}

			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			public void onStart() {}

			public void onFinish() {}
		});
	}
	/**
	 * 弹出的举报界面
	 */
	protected void dig(final CommentData item) {
		final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyleTheme);
		dialog.setContentView(R.layout.report);
		dialog.show();
		// Casting mContext to Activity requires the adapter to be built with an Activity context;
		// any other context throws ClassCastException.
		WindowManager windowManager = ((Activity) mContext).getWindowManager();
		windowManager.getDefaultDisplay();
		dialog.getWindow().getAttributes();
		
		Window window = dialog.getWindow();
		TextView know = (TextView) window.findViewById(R.id.cancel);
		know.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		TextView repot = (TextView) window.findViewById(R.id.Report);
		repot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The report screen receives the comment id and an objectType of 1.
				Intent intent = new Intent(mContext,ReportActivity.class );
				intent.putExtra("id", item.id);
				intent.putExtra("objectType", 1);
				mContext.startActivity(intent);
			}
		});
	}
	/**
	 * Sends a report for the given comment id on behalf of Uid. It shows "举报成功" when the server
	 * accepts it, or else the server's own message.
	 */
	protected void reportComment(Integer id) {

		String url = "http://www.server.example:80/czsc/rest/comment/reportComment";
		RequestParams params = new RequestParams();
		params.put("commentId", id);
		params.put("userId", Uid);

		HttpUtil.get(url, params, new TextHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					String data) {
				LogUtil.i("TAG", data);
				TypeToken<Message<?>> token = new TypeToken<Message<?>>() {
				};
				Message<?> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.state) {
					AppToast.toastShortMessage(mContext, "举报成功");
				} else {
					AppToast.toastShortMessage(mContext,dataPackage.customMessage);
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {

			}

			public void onFailure(int statusCode, Header[] headers,
					String data, Throwable throwable) {
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}
		});
	}

	/**
	 * Implemented by the owning screen to start a reply to the tapped comment; it is called only
	 * when Uid is non-zero.
	 */
	public interface ReplayClickListener{
		void replayClick(CommentData comment);
	}
}
