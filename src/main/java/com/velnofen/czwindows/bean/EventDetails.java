/*
 * Serializable record of one event's full details: text, dates kept as Strings, counters,
 * enrolment limits and per-user flags.
 */
package com.velnofen.czwindows.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class EventDetails implements Serializable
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
	public String tag;
	@Expose
	public String prize;
	@Expose
	public Integer status;
	@Expose
	public String activityTag;
	/**
	 * Exposed here, unlike releaseDate in ActivityInfo.
	 */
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
	@Expose
	public String detail;
	@Expose
	public Integer videoCount;
	@Expose
	public Integer commentCount;
	@Expose
	public Integer praiseCount;
	/**
	 * hasEnroll and endVote are primitive, so they read as false when missing; hasPraise is an
	 * Integer and stays null instead.
	 */
	@Expose
	public boolean hasEnroll;
	@Expose
	public Integer allowCount;
	@Expose
	public Integer hasEnrollCount;
	@Expose
	public boolean endVote;
	@Expose
	public Integer hasPraise;
}
