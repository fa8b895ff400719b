/*
 * Serializable live-stream record whose dates and status are Strings, where LiveListItem types
 * them as Date and int.
 */
package com.velnofen.czwindows.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Live implements Serializable
{

	private static final long serialVersionUID = 1L;
	@Expose
	public Integer id;
	@Expose
	public String title;
	/**
	 * An Integer here but a String in LiveListItem.
	 */
	@Expose
	public Integer videoId;
	@Expose
	public String url;
	@Expose
	public String cover;
	@Expose
	public String status;
	@Expose
	public String startDate;
	@Expose
	public String endDate;
	@Expose
	public String submitDate;
	@Expose
	public String deleteDate;
	@Expose
	public String summary;
	
	
	
}
