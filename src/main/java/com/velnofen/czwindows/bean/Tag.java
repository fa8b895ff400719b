/*
 * Holds an id and title plus a checked flag and three int resource ids, all private and reached
 * only through getters and setters.
 */
package com.velnofen.czwindows.bean;

import java.io.Serializable;

public class Tag implements Serializable
{

	private static final long serialVersionUID = 2684657309332033242L;
	private int id;
	private String title;
	private boolean isChecked;
	/**
	 * The three resource ids stay 0 until set, since neither constructor touches them.
	 */
	private int rightDrawableResId;
	private int backgroundResId;
	private int leftDrawableResId;

	/**
	 * Leaves id 0, title null and isChecked false.
	 */
	public Tag()
	{
	}

	/**
	 * Fills id and title; isChecked stays false.
	 */
	public Tag(int id, String title)
	{
		this.id = id;
		this.title = title;
	}

	public int getBackgroundResId()
	{
		return backgroundResId;
	}

	public int getId()
	{
		return id;
	}

	public int getLeftDrawableResId()
	{
		return leftDrawableResId;
	}

	public int getRightDrawableResId()
	{
		return rightDrawableResId;
	}

	public String getTitle()
	{
		return title;
	}

	public boolean isChecked()
	{
		return isChecked;
	}

	public void setBackgroundResId(int backgroundResId)
	{
		this.backgroundResId = backgroundResId;
	}

	public void setChecked(boolean isChecked)
	{
		this.isChecked = isChecked;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setLeftDrawableResId(int leftDrawableResId)
	{
		this.leftDrawableResId = leftDrawableResId;
	}

	public void setRightDrawableResId(int rightDrawableResId)
	{
		this.rightDrawableResId = rightDrawableResId;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

}
