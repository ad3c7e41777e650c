package com.tellevel.icloud.common.ftp;

/**
 * FTP connection settings of a channel.
 */
public class FtpContext {

    private String host;

    private int port = 21;

    private String username;

    private String password;

    private String directory;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    /**
     * Names host, port and directory; the password is left out.
     */
    @Override
    public String toString() {
        return "ftp " + host + ":" + port + ", directory: " + directory;
    }
}
