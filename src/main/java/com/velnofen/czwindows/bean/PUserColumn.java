/*
 * Serializable user column with id, name, order and ico; the one-argument constructor sets only
 * name.
 */
package com.velnofen.czwindows.bean;

import java.io.Serializable;

public class PUserColumn implements Serializable
{

	private static final long serialVersionUID = -7167802862025362269L;
	public Integer id;
	public String name;
	public Integer order;
	public String ico;
	public PUserColumn() {
	}
	public PUserColumn(String name) {
		this.name = name;
	}
}
