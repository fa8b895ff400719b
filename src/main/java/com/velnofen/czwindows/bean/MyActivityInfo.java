/*
 * Same fields as ActivityInfo, but releaseDate is also @Expose-marked here, so a Gson excluding
 * unexposed fields still reads and writes it.
 */
package com.velnofen.czwindows.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MyActivityInfo implements Serializable
{

	private static final long serialVersionUID = 1L;
	@Expose
	public Integer id;
	@Expose
	public String identifier;
	@Expose
	public String title;
	@Expose
	public String slogan;
	@Expose
	public Integer status;
	@Expose
	public String releaseDate;
	@Expose
	public String beginDate;
	@Expose
	public String endDate;
	@Expose
	public String cover;
	@Expose
	public Integer type;
}
