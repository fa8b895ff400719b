/*
 * Names an entity's table at runtime; an empty value makes DbFactory use the class's fully
 * qualified name.
 */
package com.velnofen.czwindows.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	/**
	 * 表名
	 */
	String value() default "";
}
