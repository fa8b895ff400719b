/*
 * One lazily created BaseDao for FileInfor; its generic argument tells BaseDao which table to read
 * and write.
 */
package com.velnofen.czwindows.db.dao;

import com.velnofen.czwindows.bean.FileInfor;

public class FileInforDao extends BaseDao<FileInfor>{
	
	private static FileInforDao fileInforDao;
	public static FileInforDao getInstance(){
		if(fileInforDao==null)
			fileInforDao = new FileInforDao();
		return fileInforDao;
	}
	
}
