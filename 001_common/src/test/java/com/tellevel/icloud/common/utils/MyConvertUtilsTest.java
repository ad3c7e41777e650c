package com.tellevel.icloud.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tellevel.icloud.common.enums.CompressionType;

import org.apache.commons.beanutils.ConvertUtils;
import org.junit.Test;

public class MyConvertUtilsTest {

	@Test
	public void convertsNamesToCompressionTypesAndBack() {
		assertEquals(CompressionType.LZ4, MyConvertUtils.convert("LZ4", CompressionType.class));
		assertEquals("snappy", ConvertUtils.convert(CompressionType.SNAPPY, String.class));
		assertNull(MyConvertUtils.convert("xz", CompressionType.class));
	}

	@Test
	public void suffixOfEachType() {
		assertEquals(".gz", CompressionType.suffix(CompressionType.GZ));
		assertEquals(".bz2", CompressionType.suffix(CompressionType.BZ2));
		assertEquals("", CompressionType.suffix(null));
	}
}
