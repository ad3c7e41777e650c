/*
 * Wraps a file found by the directory monitor; construction rejects null, missing or non-regular
 * files.
 */
package com.tellevel.icloud.common.dir;

import java.io.File;

public final class Event {

    private File file;


    protected Event(File file) {
        if (file == null || !file.exists() || !file.isFile()) throw new IllegalArgumentException("Invalid File: " + file);
        this.file = file;
    }

    public File getFile() {
        return this.file;
    }
}
