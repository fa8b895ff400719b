/*
 * One lazily created BaseDao for ColumnData1; its generic argument tells BaseDao which table to
 * use.
 */
package com.velnofen.czwindows.db.dao;

import com.velnofen.czwindows.bean.ColumnData1;

public class Column1Dao extends BaseDao<ColumnData1> {

	private static Column1Dao columnDao;
	public static Column1Dao getInstance(){
		if(columnDao == null)
			columnDao = new Column1Dao();
		return columnDao;
	}
			
}
