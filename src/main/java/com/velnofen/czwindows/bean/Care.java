/*
 * Serializable record pairing userId with careUserId plus nickname, sex and header; none of its
 * fields carry Gson's @Expose mark.
 */
package com.velnofen.czwindows.bean;

import java.io.Serializable;

public class Care implements Serializable
{

	private static final long serialVersionUID = 6697720190062006969L;
	public Integer id;
	public String nicName;
	public Integer sex;
	public Integer userId;
	public String header;
	public Integer careUserId;
	
}
