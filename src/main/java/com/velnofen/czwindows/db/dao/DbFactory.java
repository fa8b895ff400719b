/*
 * Builds, once, the schema of each entity class registered in the constructor: a table name from
 * @Table and a column list from public @Column fields with the id column first. Static maps hold
 * the result, BaseDao reads it through getTableName and getColumnTypes, and createTables and
 * dropTables turn it into SQL.
 */
package com.velnofen.czwindows.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.velnofen.czwindows.bean.ColumnData;
import com.velnofen.czwindows.bean.ColumnData1;
import com.velnofen.czwindows.bean.FileInfor;
import com.velnofen.czwindows.bean.HotPushData;
import com.velnofen.czwindows.db.annotation.Column;
import com.velnofen.czwindows.db.annotation.Table;
import com.velnofen.czwindows.db.model.ColumnModel;
import com.velnofen.czwindows.util.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/***
 * Table的创建
 */
public class DbFactory {
	
	private static final String TAG = "DbFactory";
	
	private static DbFactory dbFactory;
	
	// TABLE_CLASSES表的类集合
	private static Set<Class<?>> TABLE_CLASSES = new LinkedHashSet<Class<?>>();
	// 表名集合
	private static Map<Class<?>,String> TABLE_NAMES = new HashMap<Class<?>, String>();
	// 列信息集合
	private static Map<Class<?>,List<ColumnModel>> TABLE_INFORS = new HashMap<Class<?>,List<ColumnModel>>();
	
	/**
	 * Fills the static collections; getInstance calls it only when no instance exists yet.
	 */
	private DbFactory(){
		//数据库表添加
		TABLE_CLASSES.add(ColumnData.class);
		TABLE_CLASSES.add(FileInfor.class);
		TABLE_CLASSES.add(HotPushData.class);
		TABLE_CLASSES.add(ColumnData1.class);
		
		for (Class<?> clazz : TABLE_CLASSES) {
			// Each registered class needs @Table; without it table is null and reading its value
			// throws.
			Table table = clazz.getAnnotation(Table.class);
			String tableName = null;
			if ("".equals(table.value()))
				tableName = clazz.getName();
			else
				tableName = table.value();
			
			TABLE_NAMES.put(clazz, tableName);//表名集合
			
			List<ColumnModel> columnTypes = new ArrayList<ColumnModel>();
			// getFields returns only public fields, inherited ones included, in no guaranteed
			// order.
			for (Field field : clazz.getFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column != null) {
					ColumnModel columnModel = new ColumnModel();
					columnModel.fieldName = field.getName();
					columnModel.field = field;
					columnModel.fieldType = field.getType();
					
					if ("".equals(column.value()))
						columnModel.columnName = field.getName();
					else
						columnModel.columnName = column.value();
					
					// Id columns go to index 0, where BaseDao looks for them; with two id fields
					// the later one ends first.
					if (column.isId()) {
						columnModel.isId = true;
						
						// isIdAuto defaults to true, making the id INTEGER AUTOINCREMENT unless
						// set false.
						if (column.isIdAuto()) {
							columnModel.isIdAuto = true;
						} else {
							columnModel.isIdAuto = false;
						}
						
						//Id列放在首位
						columnTypes.add(0, columnModel);
					} else {
						columnTypes.add(columnModel);
					}
				}
			}
			
			TABLE_INFORS.put(clazz, columnTypes);//列信息集合添加
		}
	}
	
	//获取实例
	public static DbFactory getInstance(){
		if(dbFactory==null)
			dbFactory = new DbFactory();
		return dbFactory;
	}
	
	//创建表
	public void createTables(SQLiteDatabase db) {
		// HashMap keys give no creation order, unlike dropTables, which follows registration
		// order.
		for(Class<?> clazz : TABLE_INFORS.keySet()){
			String tableName = getTableName(clazz);
			StringBuffer sql = new StringBuffer("CREATE TABLE " + tableName + " (");

			for (ColumnModel ct : TABLE_INFORS.get(clazz)) {
				String columnName = ct.columnName;
				sql.append(columnName);

				if (ct.isId) {
					if (ct.isIdAuto)
						sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ");
					else
						sql.append(" TEXT PRIMARY KEY, ");
				} else {
					sql.append(" TEXT, ");
				}
			}
			// Turns the trailing ", " into ") ", e.g. "(id ..., name TEXT, " becomes "(id ...,
			// name TEXT) ".
			sql.setCharAt(sql.length() - 2, ')');
			sql.append(";");
			LogUtil.d(TAG, " tablie create "+sql);
			// Without IF NOT EXISTS this fails when the table already exists.
			db.execSQL(sql.toString());
		}

	}
	
	//删除表
	public void dropTables(SQLiteDatabase db) {
		for (Class<?> cls : TABLE_CLASSES) {
			String tableName = getTableName(cls);
			db.execSQL("DROP TABLE IF EXISTS " + tableName);
		}
	}
	
	//获取表名
	public String getTableName(Class<?> clazz) {
		// Returns null for an unregistered class.
		return TABLE_NAMES.get(clazz);
	}
	

	//获取列类型
	public List<ColumnModel> getColumnTypes(Class<?> clazz) {
		return TABLE_INFORS.get(clazz);
	}


}
