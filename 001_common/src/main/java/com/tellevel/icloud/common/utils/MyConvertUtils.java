/*
 * Converts strings through the global BeanUtils ConvertUtils registry, and first registers
 * CompressionTypeConverter for CompressionType if that type has no converter yet.
 */
package com.tellevel.icloud.common.utils;

import com.tellevel.icloud.common.enums.CompressionType;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.Converter;

public final class MyConvertUtils {

	private MyConvertUtils() {
	}

	private static void init() {
		// Runs on every call, and any converter already registered for the type is kept.
		Converter converter = ConvertUtils.lookup(CompressionType.class);
		if (converter == null) {
			ConvertUtils.register(new CompressionTypeConverter(), CompressionType.class);
		}
	}

	public static <T> T convert(String value, Class<T> clazz) {
		init();
		return (T) ConvertUtils.convert(value, clazz);
	}
}
