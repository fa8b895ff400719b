/*
 * Grid that reorders items by dragging. A long press on an allowed cell records dragPosition;
 * while it is set, each move onto another allowed cell asks the adapter to exchange the two
 * positions and follows the item to its new cell. Lifting or cancelling the touch ends the drag.
 */
package com.velnofen.czwindows.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velnofen.czwindows.adapter.DragDropGridAdapter;

/**
 * 长按后拖动排序的 GridView，invalidPositions 中的位置不能拖动也不能被占
 */
public class DragGridView extends GridView {

	private int[] invalidPositions = new int[0];
	// 正在拖动的位置
	private int dragPosition = INVALID_POSITION;

	public DragGridView(Context context) {
		super(context);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (isInvalid(position)) {
					// Returning false leaves the long press unhandled, so no drag starts on a
					// fixed cell.
					return false;
				}
				dragPosition = position;
				return true;
			}
		});
	}

	/**
	 * 设置固定不动的位置
	 */
	public void setInvalidPositions(int... positions) {
		invalidPositions = positions;
	}

	private boolean isInvalid(int position) {
		for (int p : invalidPositions) {
			if (p == position) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition != INVALID_POSITION) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Example: dragging from 0 over cell 2 exchanges 0 and 2 and sets dragPosition to
				// 2; gaps between cells give INVALID_POSITION and are skipped. The adapter must be
				// a DragDropGridAdapter for the cast to succeed.
				int to = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (to != INVALID_POSITION && to != dragPosition && !isInvalid(to)) {
					((DragDropGridAdapter) getAdapter()).exchange(dragPosition, to);
					dragPosition = to;
				}
				// Consuming move events during a drag keeps the grid from scrolling under the
				// finger.
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragPosition = INVALID_POSITION;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
