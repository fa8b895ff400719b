/*
 * Serializable record of one reply: content, nickname and submit date.
 */
package com.velnofen.czwindows.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CommentAnswersData implements Serializable
{
	private static final long serialVersionUID = 1443197261770225677L;
	@Expose
	public String content;
	@Expose
	public String nicName;
	/**
	 * A raw String, so Gson does no date parsing on it.
	 */
	@Expose
	public String submit_date;
	
}
