/*
 * Serializable video record with id and identifier, display text, author fields, counters, column
 * data and four platform-named url strings, all @Expose-marked.
 */
package com.velnofen.czwindows.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class Video implements Serializable
{

	private static final long serialVersionUID = 1443197261770225677L;
	@Expose
	public Integer videoId;
	@Expose
	public Integer id;
	@Expose
	public String identifier;
	@Expose
	public String cover;
	@Expose
	public String title;
	@Expose
	public String summary;
	@Expose
	public String tag;
	@Expose
	public String activityTag;
	@Expose
	public Integer praiseCount;
	@Expose
	public String columnName;
	@Expose
	public Integer author;
	@Expose
	public String nicName;
	/**
	 * A Date here, but a String in SeachVideo.
	 */
	@Expose
	public Date releaseDate;
	@Expose
	public String authorHeader;
	@Expose
	public Integer commentCount;
	@Expose
	public Integer columnId;
	@Expose
	public Integer voteCount; // 投票数
	@Expose
	public Integer type;
	/**
	 * An Integer, as in EventDetails, not a boolean.
	 */
	@Expose
	public Integer hasPraise;
	@Expose
	public String android_url_s;
    @Expose
	public String android_url_b;
    @Expose
    public String ios_url_s;
    @Expose
    public String ios_url_b;
	
}
