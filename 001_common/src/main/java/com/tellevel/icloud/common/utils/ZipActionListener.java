/*
 * Callback that ZipUtils.unzip calls with each file it extracts that has positive size.
 */
package com.tellevel.icloud.common.utils;

import java.io.File;

public interface ZipActionListener {
	void action(File file);
}
