/*
 * Callback invoked with an Event for each newly created monitored file.
 */
package com.tellevel.icloud.common.dir;

public interface FileChangeListener {

    void changed(Event event);
}
