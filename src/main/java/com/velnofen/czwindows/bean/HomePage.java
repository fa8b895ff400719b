/*
 * One home-page entry with Recommend, Video and Live slots and an objectType; no field is
 * @Expose-marked.
 */
package com.velnofen.czwindows.bean;

import java.io.Serializable;

public class HomePage implements Serializable
{

	private static final long serialVersionUID = 8883575863755155800L;
	public Recommend recommend;
	public Video video;
	public Live live;
	public Integer objectType;
	
	
}
