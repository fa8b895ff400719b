/*
 * Generic envelope of code, state, message and a T body; Java serialization fails if body holds a
 * non-Serializable object.
 */
package com.velnofen.czwindows.bean;

import java.io.Serializable;

public class Message<T> implements Serializable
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
