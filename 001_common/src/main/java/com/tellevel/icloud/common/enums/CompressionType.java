/*
 * Lists compression formats and maps each to its lowercase file-name suffix, e.g. GZ to ".gz"; a
 * null type yields an empty string, so callers can append the result without checking.
 */
package com.tellevel.icloud.common.enums;

public enum CompressionType {
    GZ, BZ2, LZ4, LZO, SNAPPY;

    public static String suffix(CompressionType compressType) {
        if (compressType == null) {
            return "";
        } else if (compressType == CompressionType.GZ) {
            return ".gz";
        } else if (compressType == CompressionType.BZ2) {
            return ".bz2";
        } else if (compressType == CompressionType.LZ4) {
            return ".lz4";
        } else if (compressType == CompressionType.LZO) {
            return ".lzo";
        } else if (compressType == CompressionType.SNAPPY) {
            return ".snappy";
        }
        return "";
    }
}
