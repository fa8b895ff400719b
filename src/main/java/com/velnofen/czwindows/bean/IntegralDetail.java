/*
 * Serializable points record with an Integer integral, a detail string, a type and a Date.
 */
package com.velnofen.czwindows.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户积分
 */
public class IntegralDetail implements Serializable
{
	private static final long serialVersionUID = 6697720190062006969L;
	public Integer id;
	public Date submitDate;
	public String detail;
	public Integer integral;
	public Integer type;
}
