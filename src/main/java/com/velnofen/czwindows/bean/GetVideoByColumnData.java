/*
 * Serializable, Gson-exposed video summary holding only identifier, cover, title and columnName
 * strings.
 */
package com.velnofen.czwindows.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GetVideoByColumnData implements Serializable
{

	private static final long serialVersionUID = 1443197261770225677L;
	@Expose
	public String identifier;
	@Expose
	public String cover;
	@Expose
	public String title;
	@Expose
	public String columnName;
	
}
