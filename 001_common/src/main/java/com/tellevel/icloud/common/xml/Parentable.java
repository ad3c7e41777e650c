/*
 * Declares one callback, setParent, which hands the receiver any object as its parent.
 */
package com.tellevel.icloud.common.xml;

public interface Parentable {

	public void setParent(Object parent);

}
