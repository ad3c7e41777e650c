package com.tellevel.icloud.common.console;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ConsoleTest {

    @Test
    public void typedLinesReachTheMatchingConsoleSupport() throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream("stop FtpChannel\nstart FtpChannel\nhello\n".getBytes("UTF-8")));
        System.setOut(new PrintStream(printed, true));
        // the program's context, with a deployer's XML that declares an FTP channel
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("classpath*:META-INF/spring/*.xml",
                "classpath:com/tellevel/icloud/common/console/ftp-channel.xml");
        try {
            for (int i = 0; i < 100 && !printed.toString("UTF-8").contains("unknown"); i++) {
                Thread.sleep(100);
            }
        } finally {
            System.setIn(in);
            System.setOut(out);
            context.close();
        }
        String[] lines = printed.toString("UTF-8").split("\n+");
        assertEquals(3, lines.length);
        assertEquals("FtpChannel context: ftp localhost:2121, directory: in paused status is true", lines[0]);
        assertEquals("FtpChannel context: ftp localhost:2121, directory: in paused status is false", lines[1]);
        assertEquals("unknown command: hello", lines[2]);
    }
}
