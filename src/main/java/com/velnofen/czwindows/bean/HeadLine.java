/*
 * Serializable headline record; its ids and counts are ints, so missing keys read as 0, not null.
 */
package com.velnofen.czwindows.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class HeadLine implements Serializable
{

	private static final long serialVersionUID = 4183641037711722031L;
	@Expose
	public int id;
	@Expose
	public int headlineListId;
	@Expose
	public String cover;
	@Expose
	public String title;
	/**
	 * Needs a format the Gson instance can parse into a Date.
	 */
	@Expose
	public Date submitDate;
	@Expose
	public int userId;
	@Expose
	public String userHeader;
	@Expose
	public String username;
	@Expose
	public int praiseCount;
	@Expose
	public String content;

}
