/*
 * Serializable notice record with read flag, type, header, title, content and a Date.
 */
package com.velnofen.czwindows.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 公告
 */
public class Notice implements Serializable
{

	private static final long serialVersionUID = -1503709015706902818L;
	/**
	 * A Boolean object, so null means no value was set.
	 */
	public Boolean hasRead;
	public Integer id;
	public String identifier;
	public Integer type;
	public String header;
	public Date submitDate;
	public String title;
	public String content;
}
