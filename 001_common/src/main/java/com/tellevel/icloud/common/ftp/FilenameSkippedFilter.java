package com.tellevel.icloud.common.ftp;

/**
 * to determine the filename is skipped by any cause
 */
public interface FilenameSkippedFilter extends FilenameFilter {

    /**
     * skipped files filter to decide which file is skipped
     * <p/>
     *
     * @param fileName filename
     * @return true is skipped
     */
    boolean isSkipped(String fileName);
}
