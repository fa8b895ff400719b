package com.velnofen.czwindows.bean;

import java.io.Serializable;

/**
 * 粉丝
 */
public class Fans implements Serializable
{
	/**
	 * Changing this value makes previously serialized Fans objects unreadable.
	 */
	private static final long serialVersionUID = 6697720190062006969L;

	public Integer id;

	public Integer userId;

	public Integer careUserId;

	public String nicName;

	public String header;

	public Integer sex;
	
	public Integer beCare;
	
}
