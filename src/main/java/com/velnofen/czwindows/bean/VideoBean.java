/*
 * Serializable video summary nested in MyCollect; its int type and praiseCount default to 0.
 */
package com.velnofen.czwindows.bean;

import java.io.Serializable;

public class VideoBean implements Serializable
{
	private static final long serialVersionUID = 1378515233719092411L;

	public int type;

	public int praiseCount;

	public String cover;

	public String title;

	public String columnName;
}
