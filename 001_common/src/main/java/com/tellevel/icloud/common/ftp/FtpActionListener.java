/*
 * Callback that receives each local file after its download.
 */
package com.tellevel.icloud.common.ftp;

import java.io.File;

public interface FtpActionListener {

    void downloaded(File file);
}
