/*
 * Serializable record of one ad entry with a nested Topic.
 */
package com.velnofen.czwindows.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AdDate implements Serializable
{

	private static final long serialVersionUID = 2841357943074672651L;
	@Expose
	public Integer id;
	@Expose
	public String remark;
	/**
	 * Topic is itself Serializable, which Java serialization of this class needs when the field is
	 * set.
	 */
	@Expose
	public Topic topic;
	@Expose
	public String content;
	@Expose
	public String cover;
	@Expose
	public String url;
	@Expose
	public Integer type;
}
