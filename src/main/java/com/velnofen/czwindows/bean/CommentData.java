/*
 * Serializable record of one comment, with the parent comment's content, header, nickname and date
 * held in flat fields rather than a nested object.
 */
package com.velnofen.czwindows.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CommentData implements Serializable
{
	private static final long serialVersionUID = 1443197261770225677L;
	@Expose
	public Integer id;
	@Expose
	public String header;
	@Expose
	public String nicName;
	@Expose
	public String submitDate;
	@Expose
	public Integer supportCount;
	@Expose
	public Integer replayCount;
	@Expose
	public String content;
	@Expose
	public String parentContent;
	@Expose
	public Integer status;
	/**
	 * Primitive booleans read as false when a JSON key is absent, while the Integer fields stay
	 * null.
	 */
	@Expose
	public boolean result;
	@Expose
	public String parentHeader;
	@Expose
	public String parentNicName;
	@Expose
	public String parentSubmitDate;
	@Expose
	public Integer againstCount;
	@Expose
	public boolean hasSupport;
}
