/*
 * Serializable video entry, the element type of ColumnData's vedios list; every field but type is
 * @Expose-marked.
 */
package com.velnofen.czwindows.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class NewestData implements Serializable
{

	private static final long serialVersionUID = 1443197261770225677L;
	@Expose
	public Integer id;
	@Expose
	public String identifier;
	@Expose
	public String videoId;
	@Expose
	public String title;
	@Expose
	public String cover;
	@Expose
	public String columnName;
	/**
	 * A Date, so the incoming value must match the Gson date format.
	 */
	@Expose
	public Date uploadDate;
	@Expose
	public Integer praiseCount;
	@Expose
	public Integer historyId;
	public Integer type;
	
	
	
	
}
