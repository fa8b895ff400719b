/*
 * Supplies the pages of a tabbed pager: a fixed recommended page at position 0, followed by one
 * page per column. The constructor and setList both insert a blank placeholder at index 0 of the
 * list they are given, so list index and page position match. As a result the caller's list grows
 * by one. Columns named "直播" get a live list page and all others a video page, each told its
 * column id.
 */
package com.velnofen.czwindows.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.velnofen.czwindows.activity.LiveListFragment;
import com.velnofen.czwindows.bean.PUserColumn;
import com.velnofen.czwindows.fragment.BaseFragment;
import com.velnofen.czwindows.fragment.MainFragment;
import com.velnofen.czwindows.fragment.VideoFragment;

import java.util.List;

public class TabAdapter extends FragmentPagerAdapter {

	private List<PUserColumn> list;
	
	public TabAdapter(FragmentManager fm, List<PUserColumn> list) {
		super(fm);
		// The placeholder fills position 0; every method here handles that position without
		// reading the placeholder's fields.
		list.add(0, new PUserColumn());
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment;
		
		if(position == 0) {
			fragment = new MainFragment();
		}else {
			String name = list.get(position).name;
			if("直播".equals(name)) {
				fragment = new LiveListFragment();
				((LiveListFragment)fragment).setId(list.get(position).id);
			}else {
				fragment = new VideoFragment();
				((VideoFragment)fragment).setId(list.get(position).id);
			}
		}
		
		return fragment;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The base class may hand back a fragment it already holds under this item id instead of
		// calling getItem, so the column id is set again. The cast relies on each id always
		// mapping to the same column name.
		Object item = super.instantiateItem(container, position);
		if(position != 0) {
			String name = list.get(position).name;
			if("直播".equals(name)) {
				LiveListFragment fragment = (LiveListFragment) item;
				fragment.setId(list.get(position).id);
			}else {
				VideoFragment fragment = (VideoFragment) item;
				fragment.setId(list.get(position).id);
			}
		}
		return item;
	}
	
	// 页按栏目 id 存取：栏目顺序变了，也不会把别的栏目（直播/视频）的页拿来用
	@Override
	public long getItemId(int position) {
		return position == 0 ? 0 : list.get(position).id;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged recreate every page, so a new column list from
		// setList is fully shown.
		return POSITION_NONE;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return position == 0 ? "推荐" : list.get(position).name;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void setList(List<PUserColumn> list) {
		// Each call inserts another placeholder into the list passed in.
		list.add(0, new PUserColumn());
		this.list = list;
		notifyDataSetChanged();
	}

}
