/*
 * Serializable search hit with id, identifier, title, columnName and releaseDate, all
 * @Expose-marked; releaseDate is a String.
 */
package com.velnofen.czwindows.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SeachVideo implements Serializable
{

	private static final long serialVersionUID = 1L;
	@Expose
	public Integer id;
	@Expose
	public String identifier;
	@Expose
	public String title;
	@Expose
	public String columnName;
	@Expose
	public String releaseDate;
	
	
}
