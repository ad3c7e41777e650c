/*
 * Polls a remote FTP location on a timer, downloads each listed file into a local directory, hands
 * non-empty downloads to an optional listener and then deletes the remote file. Configure through
 * the setters, then startup schedules the task, first after 5 s and then every period ms, and
 * shutdown cancels it. A synchronized set of names keeps one file from being handled twice at
 * once, and a paused flag, set from the console support, makes runs return at once.
 */
package com.tellevel.icloud.common.ftp;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * [FTPChannel]: download ftp source files
 */
public class FtpChannelService {

    Log log = LogFactory.getLog(this.getClass());

    private FtpContext ftpContext;

    /**
     * Default delay between runs: 5000 ms.
     */
    private long period = 5000; //5 seconds

    private String destPath;

    private FilenameFilter filenameFilter;

    private FtpActionListener ftpActionListener;

    /**
     * Checked at the start of each run; while true the run returns before listing anything.
     */
    private boolean paused = false;

    private Timer timer;

    /**
     * Names being downloaded right now; each is removed in a finally block, even on failure.
     */
    private final Set<String> fileLockSet = Collections.synchronizedSet(new HashSet<String>());

    private File destDir;

    /**
     * Protected so the console support in this package can toggle it.
     */
    protected void setPaused(boolean paused){
        this.paused = paused;
    }

    protected FtpContext getFtpContext(){
        return this.ftpContext;
    }

    /**
     * ftp action listener
     * <p/>
     *
     * @param ftpActionListener instance of FtpActionListener
     */
    public void setFtpActionListener(FtpActionListener ftpActionListener) {
        this.ftpActionListener = ftpActionListener;
    }

    /**
     * iterval period download
     *
     * @param period millisecond
     */
    public void setPeriod(long period) {
        this.period = period;
    }

    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }

    public void setFtpContext(FtpContext ftpContext) {
        this.ftpContext = ftpContext;
    }

    public void setFilenameFilter(FilenameFilter filenameFilter) {
        this.filenameFilter = filenameFilter;
    }

    public void shutdown() {
        if (timer != null) {
            // Cancelling stops future runs; a run already executing is allowed to finish.
            timer.cancel();
            timer = null;
        }
    }

    public void startup() {
        // destPath must be set before startup; the directory is not created here.
        this.destDir = new File(destPath);

        try {
            // A Timer runs its tasks on one thread with fixed-delay scheduling, so runs never
            // overlap and a slow run delays the next one.
            this.timer = new Timer();
            this.timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if(paused) return;

                    log.info("FtpChannel TimerTask started! from " + ftpContext + " to local:" + destPath);

                    // A null or empty listing ends the run without work.
                    String[] fileNames = FtpUtils.listFileNames(ftpContext);
                    log.debug("list fileNames: " + StringUtils.join(fileNames, ", "));

                    try {
                        if (fileNames != null && fileNames.length > 0) {
                            for (String fileName : fileNames) {
                                download(fileName);
                            }
                        }
                    } catch (Exception e) {
                        // One failed download aborts the remaining names of this run; they wait
                        // for the next run.
                        log.error("download file failed!", e);
                    }
                }
            }, 5000, this.period);
        } catch (Exception e) {
            log.error("openConnection failed! FTPStorageClient started failed!", e);
        }
    }

    private void download(String fileName) {

        if (this.fileLockSet.contains(fileName)) return;

        // Names such as "../x" that resolve outside destDir are left on the server.
        if (!isWithinDestDir(fileName)) {
            log.warn("fileName: " + fileName + " resolves outside of local directory " + destPath + ", ignored!");
            return;
        }

        if (this.filenameFilter != null) {
            if (!this.filenameFilter.accept(fileName)) {
                log.debug("fileName: " + fileName + " is not accepted by Filter!");
                return;
            }

            // Skipped names are deleted remotely without being downloaded.
            if (this.filenameFilter instanceof FilenameSkippedFilter) {
                FilenameSkippedFilter filenameSkippedFilter = (FilenameSkippedFilter) filenameFilter;
                if (filenameSkippedFilter.isSkipped(fileName)) {
                    log.info("skipped remote ftp file: " + fileName);
                    FtpUtils.deleteFile(ftpContext, fileName);
                    return;
                }
            }
        }

        // Locked only after all filters pass, so rejected names never enter the set.
        this.fileLockSet.add(fileName);

        log.info("start download " + fileName + " from " + ftpContext);
        long t1 = System.currentTimeMillis();

        long fileSize;
        try {
            // If this throws, nothing is deleted, the lock is released and the exception reaches
            // the run's catch, so the final log line is not written.
            fileSize = FtpUtils.download(this.ftpContext, fileName, this.destDir);
            // An empty file does not reach the listener, but the remote file is still deleted
            // below.
            if(null != this.ftpActionListener && fileSize > 0){
                ftpActionListener.downloaded(new File(this.destDir, fileName));
            }
            // The remote file is deleted only after the listener returns; an exception from the
            // listener keeps the remote file.
            FtpUtils.deleteFile(this.ftpContext, fileName);
        } finally {
            this.fileLockSet.remove(fileName);
        }

        long t2 = System.currentTimeMillis();

        log.info("remote file " + fileName + " (" + FileUtils.byteCountToDisplaySize(fileSize) + ") download successful! use time: " + (t2 - t1));
    }

    private boolean isWithinDestDir(String fileName) {
        // An empty name would resolve to destDir itself, so it is rejected up front.
        if (fileName == null || fileName.isEmpty()) return false;
        try {
            // Canonical paths resolve ".." segments and symbolic links before comparing.
            File base = this.destDir.getAbsoluteFile().getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            // The trailing separator stops sibling matches: with base /data/in, the target
            // /data/inbox/x fails because it lacks the prefix "/data/in/". A name of "." resolves
            // to base itself and is rejected too.
            return target.getPath().startsWith(base.getPath().endsWith(File.separator)
                    ? base.getPath() : base.getPath() + File.separator);
        } catch (IOException e) {
            // A name that cannot be resolved counts as outside and is skipped.
            log.error("resolve local path failed! fileName: " + fileName, e);
            return false;
        }
    }
}
