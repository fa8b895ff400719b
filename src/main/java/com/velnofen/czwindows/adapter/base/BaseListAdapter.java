/*
 * Base for the list adapters. It holds the row data list and a layout inflater, forwards getView
 * to the subclass's bindView, and refreshes the attached view after each change to the list.
 */
package com.velnofen.czwindows.adapter.base;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** 列表适配器基类：持有数据 list，增删后刷新 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	public List<T> list;
	protected Context mContext;
	protected LayoutInflater mInflater;

	public BaseListAdapter(Context context, List<T> list) {
		this.mContext = context;
		// The caller's list is kept as is, not copied, so changes made through the adapter show in
		// the caller's list and the reverse.
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	/** 替换数据 */
	public void setList(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/** 追加数据 */
	public void addAll(List<T> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public void add(T item) {
		list.add(item);
		notifyDataSetChanged();
	}

	public void remove(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	public void remove(T item) {
		list.remove(item);
		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so an item's id changes when items before it are added, removed
		// or moved.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
	}

	/** 生成一行的 view */
	public abstract View bindView(int position, View convertView,
			ViewGroup parent);

	protected View inflate(int layoutId) {
		return mInflater.inflate(layoutId, null);
	}
}
