/*
 * Serializable topic with id, tag, cover and a Boolean alowUpload, all @Expose-marked; AdDate
 * nests it.
 */
package com.velnofen.czwindows.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 专题
 */
public class Topic implements Serializable
{
	private static final long serialVersionUID = -5300609350842872929L;
	@Expose
	public Integer id;
	@Expose
	public String tag;
	@Expose
	public String cover;
	@Expose
	public Boolean alowUpload;
}
