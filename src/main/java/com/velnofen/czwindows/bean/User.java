/*
 * Serializable user profile joining login data, personal details and activity counters, every
 * field @Expose-marked so Gson reads and writes all of them.
 */
package com.velnofen.czwindows.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class User implements Serializable
{

	private static final long serialVersionUID = 1L;
	@Expose
	public Integer id;
	@Expose
	public String password;
	@Expose
	public String name;
	@Expose
	public String nicName;
	@Expose
	public Integer loginType;
	@Expose
	public String header;
	@Expose
	public String openId;
	@Expose
	public Integer sex;
	/**
	 * birthday is a String, not a Date.
	 */
	@Expose
	public String birthday;
	@Expose
	public String tel;
	@Expose
	public String qq;
	@Expose
	public String address;
	@Expose
	public String registrationId;
	/**
	 * The counters are Integers, so an absent key leaves them null, not 0.
	 */
	@Expose
	public Integer activityCount;
	@Expose
	public Integer videoCount;
	@Expose
	public Integer fansCount;
	@Expose
	public Integer careCount;
	@Expose
	public Integer signInCount;
	@Expose
	public Integer activityPraiseCount;
	@Expose
	public Integer activityCommentCount;
	@Expose
	public Integer vedioCommentCount;
	@Expose
	public Integer vedioPraiseCount;
	@Expose
	public Integer integral;

}
