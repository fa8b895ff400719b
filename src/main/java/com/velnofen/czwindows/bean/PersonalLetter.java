/*
 * Serializable private-message record carrying sender and receiver ids, headers and nicknames,
 * plus a read flag, content and a Date.
 */
package com.velnofen.czwindows.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 私信内容
 */
public class PersonalLetter implements Serializable
{

	private static final long serialVersionUID = -7711638846866508898L;
	/**
	 * Boolean object, null until set.
	 */
	public Boolean hasRead;
	public Integer id;
	public Integer sendUserId;
	public Integer receiveUserId;
	public String sendUserHeader;
	public String receiveUserHeader;
	public String sendUserNicName;
	public String receiveUserNicName;
	public Date submitDate;
	public String content;
	public Integer unReadCount;    //未读私信总数 
}
