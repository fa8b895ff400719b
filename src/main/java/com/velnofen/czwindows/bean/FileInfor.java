/*
 * One file record: fields marked @Column are mapped to table "file_infor", fields marked @Expose
 * go to JSON, and hasUpload, isStop and task carry neither mark.
 */
package com.velnofen.czwindows.bean;

import com.google.gson.annotations.Expose;
import com.velnofen.czwindows.db.annotation.Column;
import com.velnofen.czwindows.db.annotation.Table;
import com.velnofen.czwindows.util.UploadTask;

import java.io.Serializable;

@Table("file_infor")
public class FileInfor implements Serializable
{

	private static final long serialVersionUID = -7494679321127035664L;
	@Expose
	@Column(isId=true, isIdAuto=false, value="f_id")
	public String ID;// 文件ID
	@Column
	public String title;
	@Column
	public Integer userId;
	@Column
	public String tag;
	@Column
	public String summary;
	@Expose
	@Column
	public Long fileSize;// 文件大小
	@Expose
	@Column
	public String fileSrcPath;
	@Expose
	@Column
	public String fileServerPath;// 文件服务器上存储的路径
	/**
	 * Exposed to JSON but not mapped to the table.
	 */
	@Expose
	public Long has;
	@Column
	public String cover;
	@Column
	public Long duration;
	public long hasUpload = 0l;// 已经上传的大小
	public boolean isStop = false;
	public UploadTask task;
	
	
}
