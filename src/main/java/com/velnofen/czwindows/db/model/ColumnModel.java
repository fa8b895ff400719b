package com.velnofen.czwindows.db.model;

import java.lang.reflect.Field;

/**
 * 表的一列：字段、列名、类型和主键标记
 */
public class ColumnModel {

	// 字段名
	public String fieldName;
	// 字段
	public Field field;
	// 字段类型
	public Class<?> fieldType;
	// 列名
	public String columnName;
	// 是否主键
	public boolean isId;
	// 主键是否自增
	public boolean isIdAuto;
}
