/*
 * Record annotated for table "hot_push_data"; no field carries @Expose, so a Gson excluding
 * unexposed fields would skip every one.
 */
package com.velnofen.czwindows.bean;

import com.velnofen.czwindows.db.annotation.Column;
import com.velnofen.czwindows.db.annotation.Table;

import java.io.Serializable;

@Table("hot_push_data")
public class HotPushData implements Serializable
{

	private static final long serialVersionUID = 1443197261770225677L;
	@Column(isId=true, isIdAuto=false, value="id")
	public Integer id;
	@Column
	public String title;
	@Column
	public String identifier;
	@Column
	public String cover;
	@Column
	public Integer type;
	@Column
	public Integer place;
	
}
