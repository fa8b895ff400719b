/*
 * Serializable class with no fields beyond its serialVersionUID.
 */
package com.velnofen.czwindows.bean;

import java.io.Serializable;

public class KeyWord implements Serializable
{

	private static final long serialVersionUID = 1L;
	
}
