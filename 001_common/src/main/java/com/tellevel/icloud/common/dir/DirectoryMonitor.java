/*
 * Watches one local directory by polling it with a commons-io FileAlterationMonitor and hands each
 * newly created file to the configured listeners. For each new file the observer callback first
 * waits until its size stops changing, then wraps it in an Event, calls every listener in list
 * order on the monitor thread, and finally deletes the file. The setters must be called before
 * start, which creates a missing directory and refuses a path that is an existing non-directory.
 * stop halts polling and clears the monitor reference.
 */
package com.tellevel.icloud.common.dir;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.monitor.FileAlterationListenerAdaptor;
import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.apache.commons.io.monitor.FileAlterationObserver;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Directory monitor based on FileAlterationMonitor
 */
public class DirectoryMonitor {

    Log log = LogFactory.getLog(this.getClass());

    private String path;

    /**
     * Default scan interval: 1 * 60 * 1000 = 60000 ms.
     */
    private long period = 1 * 60 * 1000;

    /**
     * When null or empty, new files are neither reported nor deleted; they stay in the directory.
     */
    private List<FileChangeListener> changeListenerList;

    private FileFilter fileFilter;

    private File directory;

    private FileAlterationMonitor fileAlterationMonitor;

    /**
     * @param path path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * iterval period scan delay ms
     *
     * @param period millisecond
     */
    public void setPeriod(long period) {
        this.period = period;
    }

    /**
     * set listener(callback) as you need it, such as convert listener, rename listener
     *
     * @param changeListenerList instance of FileChangeListener
     */
    public void setChangeListenerList(
                                      List<FileChangeListener> changeListenerList) {
        this.changeListenerList = changeListenerList;
    }

    public void setFileFilter(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
    }

    /**
     * start the FileAlterationMonitor thread.
     */
    public void start() {
        // path must be set first; a null path makes the File constructor throw
        // NullPointerException.
        File file = new File(this.path);
        if (!file.exists()) file.mkdirs();
        else if (!file.isDirectory()) {
            log.error("DirMonitor start failed! Path: " + path + " is not Directory!");
            // No monitor is created here, so a later stop does nothing.
            return;
        }
        this.directory = file;

        FileAlterationObserver observer = new FileAlterationObserver(this.directory,
                this.fileFilter);

        observer.addListener(new FileAlterationListenerAdaptor() {

            @Override
            public void onFileCreate(File file) {
                if (changeListenerList == null || changeListenerList.isEmpty()) return;
                // on Create a new File
                waitForFileWriting(file); // wait first
                String sizeInfo = FileUtils.byteCountToDisplaySize(FileUtils.sizeOf(file));
                log.info("onFileCreate: " + file.getAbsolutePath() + ", size: " + sizeInfo);
                // Event throws IllegalArgumentException if the file vanished or is not a regular
                // file, which skips the listeners and the delete.
                Event event = new Event(file);
                // Listeners run one after another; an exception from one skips the remaining
                // listeners and the delete below.
                for (FileChangeListener listener : changeListenerList) {
                    listener.changed(event);
                }

                /*
                 * if all done? Delete the file now!
                 */
                FileUtils.deleteQuietly(file);
                log.info("file: " + file.getAbsolutePath() + ", size: " + sizeInfo + " deleted successful!");
            }
        });
        // create and start monitor
        this.fileAlterationMonitor = new FileAlterationMonitor(period, observer);

        try {
            // A start failure is only logged, so callers get no exception.
            this.fileAlterationMonitor.start();
            log.info("FileAlterationMonitor started!");
        } catch (Exception e) {
            log.error("FileAlterationMonitor started failed!", e);
        }
    }

    /*
     * wait for File Writing Done
     */
    private void waitForFileWriting(File file) {
        // -1 never equals a real size, so the first reading always resets the counter.
        long latestFileSize = -1;
        int count = 0;
        while (true) {
            long fileSize = FileUtils.sizeOf(file);
            if (fileSize == latestFileSize) {
                // Returns only on the sixth reading after the size first repeats: readings of 100
                // bytes give count 0, 1, 2, 3, 4 and then return, so at least five 3-second sleeps
                // (15 s) pass, blocking other new files meanwhile.
                if (count > 3) return;
                count++;
            } else {
                count = 0;
            }
            latestFileSize = fileSize;
            try {
                // An interrupt is logged and the loop goes on, so it cannot end the wait.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                log.warn("InterruptedException", e);
            }
        }
    }


    public void stop() {
        // Null before start, after a refused path, or after a successful stop, so repeated calls
        // are harmless.
        if (this.fileAlterationMonitor != null) {
            try {
                this.fileAlterationMonitor.stop();
                fileAlterationMonitor = null;
            } catch (Exception e) {
                log.error("FileAlterationMonitor stopped failed!", e);
            }
        }
    }
}
