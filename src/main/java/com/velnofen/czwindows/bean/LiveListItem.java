/*
 * Serializable live list entry joining the stream's data with its owner's name and header and the
 * isOff and canComment flags.
 */
package com.velnofen.czwindows.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class LiveListItem implements Serializable
{

	private static final long serialVersionUID = 9092399423760055711L;
	@Expose
	public String videoId;
	@Expose
	public int id;
	@Expose
	public int userId;
	@Expose
	public String title;
	@Expose
	public String cover;
	@Expose
	public String url;
	@Expose
	public Date startDate;
	@Expose
	public Date endDate;
	@Expose
	public Date submitDate;
	@Expose
	public Date deleteDate;
	@Expose
	public int status;
	@Expose
	public String summary;
	/**
	 * Primitive booleans and ints read as false or 0 when their key is absent.
	 */
	@Expose
	public boolean isOff;
	@Expose
	public int viewCount;
	@Expose
	public String userName;
	@Expose
	public String userHeader;
	@Expose
	public boolean canComment;

}
