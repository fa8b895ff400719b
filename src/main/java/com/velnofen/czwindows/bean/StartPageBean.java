/*
 * Serializable start-page record whose fields, type and place included, are all Gson-exposed
 * Strings.
 */
package com.velnofen.czwindows.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class StartPageBean implements Serializable
{

	private static final long serialVersionUID = 621290637396705855L;

	@Expose
	public String imageUrl;

	@Expose
	public String content;

	@Expose
	public String type;

	@Expose
	public String place;

}
