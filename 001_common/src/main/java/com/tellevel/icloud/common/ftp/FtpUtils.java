package com.tellevel.icloud.common.ftp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * Each call opens its own connection to the context's directory and closes it afterwards; failures
 * are logged, not thrown, except those of download.
 */
public final class FtpUtils {

    static Log log = LogFactory.getLog(FtpUtils.class);

    private FtpUtils() {
    }

    /**
     * @return the names of the files in the remote directory, or null on failure
     */
    public static String[] listFileNames(FtpContext ftpContext) {
        FTPClient client = new FTPClient();
        try {
            open(client, ftpContext);
            List<String> fileNames = new ArrayList<String>();
            for (FTPFile file : client.listFiles()) {
                if (file.isFile()) fileNames.add(file.getName());
            }
            return fileNames.toArray(new String[0]);
        } catch (IOException e) {
            log.error("listFileNames failed! " + ftpContext, e);
            return null;
        } finally {
            close(client);
        }
    }

    /**
     * Writes destDir/fileName.
     *
     * @return its size in bytes
     * @throws IllegalStateException on failure, so the caller keeps the remote file
     */
    public static long download(FtpContext ftpContext, String fileName, File destDir) {
        FTPClient client = new FTPClient();
        try {
            open(client, ftpContext);
            InputStream is = client.retrieveFileStream(fileName);
            if (is == null) throw new IOException("retrieve failed! " + client.getReplyString());
            File file = new File(destDir, fileName);
            FileUtils.copyInputStreamToFile(is, file);
            if (!client.completePendingCommand()) throw new IOException("retrieve failed! " + client.getReplyString());
            return file.length();
        } catch (IOException e) {
            throw new IllegalStateException("download " + fileName + " failed! " + ftpContext, e);
        } finally {
            close(client);
        }
    }

    public static void deleteFile(FtpContext ftpContext, String fileName) {
        FTPClient client = new FTPClient();
        try {
            open(client, ftpContext);
            if (!client.deleteFile(fileName)) throw new IOException("delete failed! " + client.getReplyString());
        } catch (IOException e) {
            log.error("deleteFile " + fileName + " failed! " + ftpContext, e);
        } finally {
            close(client);
        }
    }

    private static void open(FTPClient client, FtpContext ftpContext) throws IOException {
        client.connect(ftpContext.getHost(), ftpContext.getPort());
        if (!client.login(ftpContext.getUsername(), ftpContext.getPassword())) {
            throw new IOException("login failed! " + client.getReplyString());
        }
        client.enterLocalPassiveMode();
        client.setFileType(FTP.BINARY_FILE_TYPE);
        if (ftpContext.getDirectory() != null && !client.changeWorkingDirectory(ftpContext.getDirectory())) {
            throw new IOException("change directory failed! " + client.getReplyString());
        }
    }

    private static void close(FTPClient client) {
        if (!client.isConnected()) return;
        try {
            client.logout();
        } catch (IOException e) {
            log.warn("ftp logout failed!", e);
        }
        try {
            client.disconnect();
        } catch (IOException e) {
            log.warn("ftp disconnect failed!", e);
        }
    }
}
