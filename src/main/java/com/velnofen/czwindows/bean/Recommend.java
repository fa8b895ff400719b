/*
 * Serializable recommendation slot with place, Boolean onOff, two Dates and Integer type and
 * videoType; no field is @Expose-marked.
 */
package com.velnofen.czwindows.bean;

import java.io.Serializable;
import java.util.Date;

public class Recommend implements Serializable
{

	private static final long serialVersionUID = -4135315370180096778L;
	public Integer id;
	public Date deleteDate;
	public Date updateDate;
	public Integer place;
	public Boolean onOff;
	public String title;
	public String cover;
	public Integer type;
	public Integer videoType;
	public String content;
	
	
}
