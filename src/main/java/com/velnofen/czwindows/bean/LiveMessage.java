/*
 * Generic envelope of code, state flag, message and a body of type T, which is public and also
 * reached through a getter and setter.
 */
package com.velnofen.czwindows.bean;

import java.io.Serializable;

public class LiveMessage<T> implements Serializable
{

	private static final long serialVersionUID = -7988428557313482345L;

	public Integer customCode;
	public boolean state;
	public T body;
	public String customMessage;

	public T getBody()
	{
		return body;
	}

	public void setBody(T body)
	{
		this.body = body;
	}

}
