/*
 * One lazily created BaseDao for HotPushData; its generic argument tells BaseDao which table to
 * use.
 */
package com.velnofen.czwindows.db.dao;

import com.velnofen.czwindows.bean.HotPushData;

public class HotPushDao extends BaseDao<HotPushData>{
	private static HotPushDao hotPushDao;
	public static HotPushDao getInstance(){
		if(hotPushDao == null)
			hotPushDao = new HotPushDao();
		return hotPushDao;
	}
}
