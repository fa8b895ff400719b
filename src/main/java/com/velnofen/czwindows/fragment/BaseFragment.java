/*
 * Base for the home page fragments. onCreateView keeps the host activity as the context, inflates
 * the layout id that the subclass returns from setContentView and keeps its root, then calls
 * initView so the subclass can look up its widgets through findViewById.
 */
package com.velnofen.czwindows.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/** 首页各页的基类 */
public abstract class BaseFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	protected Context mContext;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		rootView = inflater.inflate(setContentView(), container, false);
		initView();
		return rootView;
	}

	/** 布局 id */
	protected abstract int setContentView();

	/** 布局生成后初始化控件 */
	protected abstract void initView();

	/**
	 * Works only after onCreateView has run, since rootView is null before that.
	 */
	protected View findViewById(int id) {
		return rootView.findViewById(id);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
