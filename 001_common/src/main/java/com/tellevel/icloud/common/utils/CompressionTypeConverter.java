/*
 * Commons BeanUtils converter that maps CompressionType values to and from the lowercase names gz,
 * lzo, lz4 and snappy. For a CompressionType target it parses the value's string form without
 * regard to case; for a String target it accepts only the four constants. Null input returns null
 * without logging, and any other unmatched value or target type logs a warning and returns null.
 */
package com.tellevel.icloud.common.utils;

import com.tellevel.icloud.common.enums.CompressionType;

import org.apache.commons.beanutils.Converter;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CompressionTypeConverter implements Converter {
	Log log = LogFactory.getLog(getClass());

	@Override
	public <T> T convert(Class<T> type, Object value) {
		if (value == null) {
			return null;
		} else if (type == CompressionType.class) {
			// Any object is turned into text first, so "GZ" or "Snappy" match here.
			String str = String.valueOf(value);
			if (StringUtils.equalsIgnoreCase(str, "gz")) {
				return (T) CompressionType.GZ;
			} else if (StringUtils.equalsIgnoreCase(str, "lzo")) {
				return (T) CompressionType.LZO;
			} else if (StringUtils.equalsIgnoreCase(str, "lz4")) {
				return (T) CompressionType.LZ4;
			} else if (StringUtils.equalsIgnoreCase(str, "snappy")) {
				return (T) CompressionType.SNAPPY;
			}
		} else if (type == String.class) {
			if (value == CompressionType.GZ) {
				return (T) "gz";
			} else if (value == CompressionType.LZO) {
				return (T) "lzo";
			} else if (value == CompressionType.LZ4) {
				return (T) "lz4";
			} else if (value == CompressionType.SNAPPY) {
				return (T) "snappy";
			}
		}
		// Reached by unknown names such as "zip" and by target types other than the two handled.
		log.warn("UnSupported convert type: " + value.getClass() + " to " + type + "!");
		return null;
	}
}
