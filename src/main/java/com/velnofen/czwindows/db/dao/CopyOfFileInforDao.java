/*
 * Hand-written access to the file_infor table, mapping each FileInfor field to a column through
 * explicit name constants instead of reflection. CREATE_SQL declares every column as TEXT with ID
 * as primary key; saveFileInfor writes a row with REPLACE, delFileInforByID deletes by ID, and
 * getFileInforList reads all rows of one user, converting numeric fields with the cursor's typed
 * getters. Each method gets the database from the shared helper and does nothing when it is not
 * open.
 */
package com.velnofen.czwindows.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velnofen.czwindows.bean.FileInfor;
import com.velnofen.czwindows.db.DbOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class CopyOfFileInforDao {
									
	/**
	 * 创建一个表，文件名，用户名，文件目录，文件服务器目录，文件大小...
	 */
	public static final String TABLE_NAME = "file_infor";
	public static final String ID = "ID";//文件文件名
	public static final String userId = "userId";//用户名
	public static final String fileSrcPath = "fileSrcPath";//文件本地目录
	public static final String fileServerPath = "fileServerPath";//文件上传到的服务器目录
	public static final String cover = "cover";//视频封面
	public static final String fileSize = "fileSize";//文件大小
	public static final String title = "title";//视频标题
	public static final String summary = "summary";//视频摘要
	public static final String tag = "tag";//视频标签
	public static final String duration = "duration";//视频时长
	
	/**
	 * 创建
	 */
	public static final String CREATE_SQL = "CREATE TABLE "
		+ TABLE_NAME
		+ " (" 
		+ ID + " TEXT PRIMARY KEY, "
		+ userId + " TEXT, "
		+ fileSrcPath + " TEXT, "
		+ fileServerPath + " TEXT, "
		+ cover + " TEXT, "
		+ fileSize + " TEXT, "
		+ title + " TEXT, "
		+ summary + " TEXT, "
		+ tag + " TEXT, "
		+ duration + " TEXT "
		+ ");";
							

	//要操作的数据库Helper类
	private DbOpenHelper dbHelper;

	public CopyOfFileInforDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}
	
	//保存对象
	public void saveFileInfor(FileInfor fileInfor) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			//对象转参数ContentValues
			ContentValues values = new ContentValues();
			values.put(ID, fileInfor.ID);
			values.put(userId, fileInfor.userId);
			values.put(fileSrcPath, fileInfor.fileSrcPath);
			values.put(fileServerPath, fileInfor.fileServerPath);
			values.put(cover, fileInfor.cover);
			values.put(fileSize, fileInfor.fileSize);
			values.put(title, fileInfor.title);
			values.put(summary, fileInfor.summary);
			values.put(tag, fileInfor.tag);
			values.put(duration, fileInfor.duration);
			// ID is the primary key, so saving a FileInfor whose ID already exists replaces that
			// whole row.
			db.replace(TABLE_NAME, null, values);
		}
	}
	
	//根据ID删除
	public void delFileInforByID(String ID) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			String Ids[] = {ID};
			// The parameter hides the column constant, so the class-qualified name is needed for
			// the column name.
			db.delete(TABLE_NAME, CopyOfFileInforDao.ID+" = ?", Ids);
		}
	}
	

	//根据用户查询
	public List<FileInfor> getFileInforList(Integer uid) {
		List<FileInfor> list = new ArrayList<FileInfor>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			// uid becomes text to match the TEXT userId column; a null uid becomes "null".
			String Ids[] = {uid+""};
			String sql = "SELECT * FROM "+ TABLE_NAME+" WHERE " +  userId +" = ? ";
			Cursor cursor = db.rawQuery(sql, Ids);
			while(cursor.moveToNext()){
				FileInfor f = new FileInfor();
				f.ID = cursor.getString(cursor.getColumnIndex(ID));
				f.fileSrcPath = cursor.getString(cursor.getColumnIndex(fileSrcPath));
				f.fileServerPath = cursor.getString(cursor.getColumnIndex(fileServerPath));
				f.cover = cursor.getString(cursor.getColumnIndex(cover));
				// fileSize and duration are stored as TEXT, so getLong has SQLite convert the
				// stored text to an integer.
				f.fileSize = cursor.getLong(cursor.getColumnIndex(fileSize));
				f.title = cursor.getString(cursor.getColumnIndex(title));
				f.summary = cursor.getString(cursor.getColumnIndex(summary));
				f.tag = cursor.getString(cursor.getColumnIndex(tag));
				f.duration = cursor.getLong(cursor.getColumnIndex(duration));
				// userId is read back as int from its TEXT column the same way.
				f.userId = cursor.getInt(cursor.getColumnIndex(userId));
				list.add(f);
			}
			cursor.close();
		}
		return list;
	}


}
