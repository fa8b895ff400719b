package com.velnofen.czwindows.view.list;

/** XListView 的事件 */
public class XListViewEvent {

	/** 下拉刷新和加载更多的监听，id 为 setXListViewListener 时给的编号 */
	public interface IXListViewListener {
		public void onRefresh(int id);

		public void onLoadMore(int id);
	}
}
