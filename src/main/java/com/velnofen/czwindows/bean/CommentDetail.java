/*
 * Serializable record pairing myCommentContent with the commented item's content, title, objectId
 * and type; submitDate is a java.util.Date.
 */
package com.velnofen.czwindows.bean;

import java.io.Serializable;
import java.util.Date;

public class CommentDetail implements Serializable
{

	private static final long serialVersionUID = 1443197261770225677L;
	public Integer id;
	public String myCommentContent;
	public String nicName;
	public Date submitDate;
	public String content;
	public String header;
	public String title;
	public Integer objectId;
	public Integer type;

}
