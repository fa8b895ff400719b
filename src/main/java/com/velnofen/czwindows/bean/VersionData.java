/*
 * Serializable version record whose fields, id and code included, are all exposed Strings, so any
 * numeric comparison of them needs parsing first.
 */
package com.velnofen.czwindows.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class VersionData implements Serializable
{

	private static final long serialVersionUID = 6393932779249887893L;
	@Expose
	public String id;
	@Expose
	public String name;
	@Expose
	public String code;
	@Expose
	public String url;
	@Expose
	public String summary;
	@Expose
	public String submitDate;

}
