/*
 * Field annotation kept at runtime that carries a name, an item type and a list type.
 */
package com.tellevel.icloud.common.xml.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface XmlList {

	String name();

	// A field that leaves out listClass gets ArrayList.
	Class<?> listClass() default ArrayList.class;

	Class<?> itemClass();

}
