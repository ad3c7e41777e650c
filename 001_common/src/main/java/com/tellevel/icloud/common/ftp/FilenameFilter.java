package com.tellevel.icloud.common.ftp;

/**
 * filter files by some name pattern
 */
public interface FilenameFilter {

    /**
     * Returns true when the file should be handled.
     */
    boolean accept(String fileName);
}
