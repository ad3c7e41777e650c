package com.tellevel.icloud.common.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.FileSystem;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

public class FtpChannelServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void channelDownloadsHandsOnAndDeletesRemoteFiles() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(zip);
        zos.putNextEntry(new ZipEntry("inner.txt"));
        zos.write("zipped".getBytes("UTF-8"));
        zos.close();

        FileSystem fileSystem = new UnixFakeFileSystem();
        fileSystem.add(new DirectoryEntry("/in"));
        fileSystem.add(new FileEntry("/in/a.zip"));
        ((FileEntry) fileSystem.getEntry("/in/a.zip")).setContents(zip.toByteArray());
        fileSystem.add(new FileEntry("/in/plain.txt", "plain"));
        fileSystem.add(new FileEntry("/in/skip.tmp", "skipped"));
        FileEntry late = new FileEntry("/in/late.txt", "late");
        late.setPermissionsFromString("-wx-wx-wx");
        fileSystem.add(late);
        FakeFtpServer server = new FakeFtpServer();
        server.setServerControlPort(0);
        server.setFileSystem(fileSystem);
        server.addUserAccount(new UserAccount("user", "secret", "/"));
        server.start();

        FtpContext ftpContext = new FtpContext();
        ftpContext.setHost("localhost");
        ftpContext.setPort(server.getServerControlPort());
        ftpContext.setUsername("user");
        ftpContext.setPassword("secret");
        ftpContext.setDirectory("/in");
        File destDir = folder.newFolder("dest");
        File target = new File(folder.getRoot(), "target");
        AutoUnzipFtpActionListener listener = new AutoUnzipFtpActionListener();
        listener.setTarget(target.getPath());
        FtpChannelService channel = new FtpChannelService();
        channel.setFtpContext(ftpContext);
        channel.setDestPath(destDir.getPath());
        channel.setPeriod(500);
        channel.setFtpActionListener(listener);
        channel.setFilenameFilter(new FilenameSkippedFilter() {
            public boolean accept(String fileName) {
                return true;
            }

            public boolean isSkipped(String fileName) {
                return fileName.startsWith("skip");
            }
        });
        channel.startup();
        try {
            for (int i = 0; i < 200 && fileSystem.listFiles("/in").size() > 1; i++) {
                Thread.sleep(100);
            }
            // a failed download keeps the remote file, and a later run takes it again
            Thread.sleep(1000);
            assertTrue(fileSystem.exists("/in/late.txt"));
            late.setPermissionsFromString("rwxrwxrwx");
            for (int i = 0; i < 200 && !fileSystem.listFiles("/in").isEmpty(); i++) {
                Thread.sleep(100);
            }
        } finally {
            channel.shutdown();
            server.stop();
        }
        assertEquals(0, fileSystem.listFiles("/in").size());
        assertEquals("zipped", FileUtils.readFileToString(new File(target, "inner.txt"), "UTF-8"));
        assertEquals("plain", FileUtils.readFileToString(new File(target, "plain.txt"), "UTF-8"));
        assertEquals("late", FileUtils.readFileToString(new File(target, "late.txt"), "UTF-8"));
        assertFalse(new File(destDir, "skip.tmp").exists());
    }
}
