/*
 * Serializable collect record with int ids, a String date and nested HeadLine and VideoBean slots.
 */
package com.velnofen.czwindows.bean;

import java.io.Serializable;

public class MyCollect implements Serializable
{

	private static final long serialVersionUID = -6286807849011894866L;

	public int id;

	public int objectId;
	
	public String submitDate;

	public int objectType;

	public int userId;

	public HeadLine headline;
	
	public VideoBean video;

}
