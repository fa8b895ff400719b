/*
 * Runtime marker for public fields that DbFactory reads to name a column and choose the
 * primary-key type.
 */
package com.velnofen.czwindows.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD,ElementType.FIELD})
public @interface Column {

	String value() default "";
	public boolean isId() default false;
	public boolean isIdAuto() default true;
}
