/*
 * Generic reflection-based data access. A subclass fixes the entity type through its generic
 * argument, and the constructor loads that type's table name and column list from DbFactory. save
 * and saveAll write each annotated field as text with SQLite REPLACE; list and get build one
 * instance per row and convert each column back through getValue. All methods use one DbOpenHelper
 * and skip their work when the database is not open.
 */
package com.velnofen.czwindows.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velnofen.czwindows.app.AppApplication;
import com.velnofen.czwindows.db.DbOpenHelper;
import com.velnofen.czwindows.db.model.ColumnModel;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class BaseDao<T> {

	//要操作的数据库Helper类
	private DbOpenHelper dbHelper;

	/**
	 * Resolved once in the constructor; stays null when the subclass gives no generic argument.
	 */
	private Class<T> entityClass;
	private String tableName;

	//列类型集合
	private List<ColumnModel> columnTypes;
	//Id列的类型
	private ColumnModel idColumnType;

	/**
	 * getGenericSuperclass is taken on the runtime subclass, so for FileInforDao extends
	 * BaseDao<FileInfor> the first type argument is FileInfor.
	 */
	@SuppressWarnings("unchecked")
	protected BaseDao() {

		//构造函数中获取泛型的class
		Type type = getClass().getGenericSuperclass();
		entityClass = null;
		//如果有泛型，type是ParameterizedType的实例
		if (type instanceof ParameterizedType){
			Type[] parameterizedType = ((ParameterizedType)type).getActualTypeArguments();
			entityClass = (Class<T>) parameterizedType[0];
			tableName = DbFactory.getInstance().getTableName(entityClass);
			columnTypes = DbFactory.getInstance().getColumnTypes(entityClass);
			// Relies on DbFactory placing the id column first; an entity with no annotated fields
			// would make get(0) throw.
			idColumnType = columnTypes.get(0);
		}
		dbHelper = DbOpenHelper.getInstance(AppApplication.getInstance());
	}
	
	//保存对象
	public void save(T entity) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			//对象转参数ContentValues
			ContentValues values = new ContentValues();
			for(ColumnModel columnType:columnTypes){
				try {
					// A failed field read is printed and only that column is left out; the row is
					// still written.
					Object data = columnType.field.get(entity);
					if(data!=null)
						values.put(columnType.columnName, data.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// REPLACE deletes any row with the same primary key before inserting, so columns
			// skipped as null become NULL rather than keeping old values.
			db.replace(tableName, null, values);
		}
	}
	
	//保存多个对象
	public void saveAll(Collection<T> entitys) {
		// Each entity gets its own ContentValues and its own replace call, with no surrounding
		// transaction.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			ContentValues values = null;
			//遍历Bean
			for(T t:entitys){
				//对象转参数ContentValues
				values = new ContentValues();
				for(ColumnModel columnType:columnTypes){
					try {
						Object data = columnType.field.get(t);
						if(data!=null)
							values.put(columnType.columnName, data.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				db.replace(tableName, null, values);
			}
		}
	}
	
	//删除
	public void delete(String id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			String Ids[] = {id};
			// Binds the id as text against the id column; the count of deleted rows is printed.
			int line = db.delete(tableName, idColumnType.columnName+" = ?", Ids);
			System.out.println(line);
		}
	}
	
	//删除
	public void delete(Number id) {
		// Concatenation turns the number into text, e.g. 42 into "42", before the string overload
		// deletes.
		delete(id+"");
	}
	
	//表数据
	public List<T> list() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		List<T> list = new ArrayList<T>();
		if(db.isOpen()){
			//查询语句
			String sql = "SELECT * FROM "+ tableName;
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				// Needs a public no-argument constructor; any exception while building or filling
				// drops only this row.
				try {
					//创建实例并设置值
					T t = entityClass.newInstance();
					for(ColumnModel columnType:columnTypes){
						Object  value = getValue(cursor, columnType);
						columnType.field.set(t, value);
					}
					list.add(t);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			cursor.close();
		}
		return list;
	}
	
	//表数据
	public List<T> list(String field,String... args) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		List<T> list = new ArrayList<T>();
		if(db.isOpen()){
			//查询语句
			String sql = "SELECT * FROM "+ tableName+" WHERE " + field;
			Cursor cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				try {
					//创建实例并设置值
					T t = entityClass.newInstance();
					for(ColumnModel columnType:columnTypes){
						Object  value = getValue(cursor, columnType);
						columnType.field.set(t, value);
					}
					list.add(t);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			cursor.close();
		}
		return list;
	}
	
	//按列的类型转换取得的值
	private Object getValue(Cursor cursor,ColumnModel columnType){
		Object value = null;
		// Every column is read as text by name, then converted according to the declared field
		// type.
		String temp = cursor.getString(cursor.getColumnIndex(columnType.columnName));
		if(temp==null){
			
		}else if(columnType.fieldType.getName().endsWith(Integer.class.getName()) 
				|| columnType.fieldType.getName().endsWith(int.class.getName())){
			value = Integer.valueOf(temp);
		}else if(	columnType.fieldType.getName().endsWith(Long.class.getName()) 
				|| columnType.fieldType.getName().endsWith(long.class.getName())){
			value = Long.valueOf(temp);
		}else if(	columnType.fieldType.getName().endsWith(Boolean.class.getName()) 
				|| columnType.fieldType.getName().endsWith(boolean.class.getName())){
			value = Boolean.valueOf(temp);
		}else if(	columnType.fieldType.getName().endsWith(Boolean.class.getName()) 
				|| columnType.fieldType.getName().endsWith(boolean.class.getName())){
			value = Long.valueOf(temp);
		}else if(	columnType.fieldType.getName().endsWith(Date.class.getName())){
			// save stored the Date as its toString() text, which Date.parse reads back as
			// milliseconds.
			value = new Date(Date.parse(temp));
		}else{
			value = temp;
		}
		
		return value;
	}
	
	//获取一条数据
	public T get(Serializable id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			String Ids[] = {id.toString()};
			//查询语句
			String sql = "SELECT * FROM "+ tableName+" WHERE " +  idColumnType.columnName +" = ?";
			Cursor cursor = db.rawQuery(sql, Ids);
			if (cursor.moveToFirst()) {
				try {
					//创建实例并设置值
					T t = entityClass.newInstance();
					for(ColumnModel columnType:columnTypes){
						// Each value is converted by its field's type, as in list.
						columnType.field.set(t, getValue(cursor, columnType));
					}
					// Closed here because the return skips the close below, which serves the
					// not-found and failure paths.
					cursor.close();
					return t;
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			cursor.close();
		}
		return null;
	}
	
	public void truncateTable(){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			// Removes every row but keeps the table and its schema.
			db.execSQL("delete from "+tableName );//不提供真正删除数据表的功能
		}
	}
}
