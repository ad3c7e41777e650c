/*
 * Field annotation kept at runtime that carries a name, a key string, and the key, map and value
 * types.
 */
package com.tellevel.icloud.common.xml.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashMap;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface XmlMap {

	String name();

	String key();

	// Only name, key and valueClass must be given; keyClass falls back to String and mapClass to
	// HashMap.
	Class<?> keyClass() default String.class;

	Class<?> mapClass() default HashMap.class;

	Class<?> valueClass();

	boolean reduplicatable() default false;

}
