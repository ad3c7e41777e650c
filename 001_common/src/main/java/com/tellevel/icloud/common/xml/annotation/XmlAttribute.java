/*
 * Marks a field and gives it an optional name; runtime retention lets reflection read both while
 * the program runs.
 */
package com.tellevel.icloud.common.xml.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface XmlAttribute {

	String name() default "";

}
