/*
 * Lays tags out left to right and starts a new row when the next tag would pass the right padding.
 * setTags inflates one TagView per tag and sends clicks to whichever listener is set at click
 * time. onMeasure and onLayout share layoutChildren: the measure pass measures the children and
 * returns the height, and the layout pass places them at those measured sizes.
 */
package com.velnofen.czwindows.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnofen.czwindows.R;
import com.velnofen.czwindows.bean.Tag;

import java.util.List;

/**
 * 标签列表：标签按行排列，排满一行换行，点击标签回调
 */
public class TagListView extends ViewGroup {

	private OnTagClickListener mOnTagClickListener;
	private int horizontalSpacing;
	private int verticalSpacing;

	public TagListView(Context context) {
		this(context, null);
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.tag_horizontal_spacing);
		verticalSpacing = getResources().getDimensionPixelSize(R.dimen.tag_vertical_spacing);
	}

	/**
	 * 显示标签
	 */
	public void setTags(List<Tag> tags) {
		removeAllViews();
		for (final Tag tag : tags) {
			final TagView tagView = (TagView) LayoutInflater.from(getContext()).inflate(R.layout.tag, this, false);
			tagView.setText(tag.getTitle());
			tagView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnTagClickListener != null) {
						mOnTagClickListener.onTagClick(tagView, tag);
					}
				}
			});
			addView(tagView);
		}
	}

	public void setOnTagClickListener(OnTagClickListener l) {
		mOnTagClickListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = layoutChildren(width, false);
		// Width is taken from the spec as given; the height from the rows is limited by
		// resolveSize to what the parent allows.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren(r - l, true);
	}

	/**
	 * 按行排列子控件，返回需要的高度
	 */
	private int layoutChildren(int width, boolean layout) {
		int right = width - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!layout) {
				// measureChild subtracts this view's padding, so a tag is at most the inner width,
				// with its height unbounded.
				measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// The first tag of a row never wraps, even if it is too wide. With width 300, padding
			// 10 and spacing 8, tags 120 wide land at x 10 and 138; a third would end at 386, past
			// 290, so it starts a new row.
			if (x > getPaddingLeft() && x + w > right) {
				x = getPaddingLeft();
				y += lineHeight + verticalSpacing;
				lineHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + w, y + h);
			}
			x += w + horizontalSpacing;
			lineHeight = Math.max(lineHeight, h);
		}
		return y + lineHeight + getPaddingBottom();
	}

	/**
	 * 标签点击
	 */
	public interface OnTagClickListener {
		void onTagClick(TagView tagView, Tag tag);
	}
}
