/*
 * Serializable video summary; status is a primitive int, so a missing key reads as 0 while id
 * stays null.
 */
package com.velnofen.czwindows.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class VideoInfo implements Serializable
{

	private static final long serialVersionUID = 1L;
	@Expose
	public Integer id;
	@Expose
	public String identifier;
	@Expose
	public String title;
	@Expose
	public String cover;
	@Expose
	public String columnName;
	@Expose
	public int status;
}
