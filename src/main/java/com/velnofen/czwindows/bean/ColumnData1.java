/*
 * Same fields as ColumnData, but annotated for table "column_firstpage" instead.
 */
package com.velnofen.czwindows.bean;

import com.velnofen.czwindows.db.annotation.Table;

@Table("column_firstpage")
public class ColumnData1 extends ColumnData
{

	private static final long serialVersionUID = -979018003556773186L;
	
}
