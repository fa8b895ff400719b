/*
 * One lazily created BaseDao for ColumnData; its generic argument tells BaseDao which table to
 * use.
 */
package com.velnofen.czwindows.db.dao;

import com.velnofen.czwindows.bean.ColumnData;

public class ColumnDao extends BaseDao<ColumnData>{
	
	private static ColumnDao columnDao;
	public static ColumnDao getInstance(){
		if(columnDao == null)
			columnDao = new ColumnDao();
		return columnDao;
	}
	
	
}
