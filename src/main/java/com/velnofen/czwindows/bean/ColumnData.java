/*
 * One column serves both as a Gson payload and as a row of table "column": only id, name, ico and
 * type bear @Column, while the vedios and lives lists are exposed but not columns.
 */
package com.velnofen.czwindows.bean;

import com.google.gson.annotations.Expose;
import com.velnofen.czwindows.db.annotation.Column;
import com.velnofen.czwindows.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table("column")
public class ColumnData implements Serializable
{

	private static final long serialVersionUID = 1443197261770225677L;
	@Expose
	@Column(isId = true, isIdAuto = false)
	public Integer id;
	@Expose
	@Column
	public String name;
	@Expose
	public List<NewestData> vedios;
	@Expose
	public List<Live> lives;
	@Column
	public String ico;
	@Expose
	@Column
	public String type;
	
	
}
