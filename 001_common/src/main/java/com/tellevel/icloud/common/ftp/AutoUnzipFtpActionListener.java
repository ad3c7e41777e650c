/*
 * Handles downloaded files by unpacking names ending in .zip (case-insensitively) into a target
 * directory and copying every other file there unchanged. The target directory is resolved from
 * target on the first download and created if missing, so setTarget must be called before any
 * download.
 */
package com.tellevel.icloud.common.ftp;

import com.tellevel.icloud.common.utils.ZipUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AutoUnzipFtpActionListener implements FtpActionListener {

    private String target;

    private File targetDir;

    Log log = LogFactory.getLog(this.getClass());

    public void setTarget(String target) {
        this.target = target;
    }

    @Override
    public void downloaded(File file) {
        // Resolved only once; later changes to target have no effect after the first download.
        if (targetDir == null) {
            targetDir = new File(target);
            if (!targetDir.exists()) targetDir.mkdirs();
        }
        if (StringUtils.endsWithIgnoreCase(file.getName(), ".zip")) {
            ZipUtils.unzip(file, targetDir); // unzip to target directory
        } else {
            try {
                FileUtils.copyFileToDirectory(file, targetDir);
            } catch (IOException e) {
                // The failure is logged, not rethrown, so the caller carries on as if the copy
                // succeeded.
                log.error("copyFileToDirectory failed!", e);
            }
        }
    }

}
