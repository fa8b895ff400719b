/*
 * Serializable push payload of identifier, Integer type, content and a videoType kept as a String.
 */
package com.velnofen.czwindows.bean;

import java.io.Serializable;

public class PushExtra implements Serializable
{

	private static final long serialVersionUID = -8703193408501257599L;

	public String identifier;
	public Integer type;
	public String content;
	public String videoType;
}
