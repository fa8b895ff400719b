/*
 * Three Integer ids for a vote; unlike the other beans, not Serializable.
 */
package com.velnofen.czwindows.bean;

import com.google.gson.annotations.Expose;

public class VoteData
{
	@Expose
	public Integer activityId;
	@Expose
	public Integer videoId;
	@Expose
	public Integer userId;
	
}
