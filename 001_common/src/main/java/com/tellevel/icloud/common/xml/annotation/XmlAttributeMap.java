/*
 * Marker with no members, for fields only; runtime retention lets reflection find the marked
 * field.
 */
package com.tellevel.icloud.common.xml.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface XmlAttributeMap {

}
