/*
 * Console command that pauses or resumes every FtpChannelService bean in the Spring context. The
 * first argument is the action word; only "start" resumes and any other word pauses, and the reply
 * lists each channel's context with its new paused flag.
 */
package com.tellevel.icloud.common.ftp;

import com.tellevel.icloud.common.console.ConsoleSupport;

import java.util.Collection;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class FtpChannelConsoleSupport implements ConsoleSupport {

    @Resource
    private ApplicationContext applicationContext;

    Log log = LogFactory.getLog(this.getClass());

    @Override
    public String commandRegex() {
        // Group 1 captures the action word, e.g. "stop FtpChannel".
        return "^(\\w+) FtpChannel"; //==  action FtpChannel
    }

    @Override
    public String execute(String[] args) {
        Collection<FtpChannelService> ftpChannelCollection = applicationContext.getBeansOfType(FtpChannelService.class).values();
        if (ftpChannelCollection == null || ftpChannelCollection.isEmpty())
            return "there is nothing FtpChannel instance exists!";
        // Needs at least one argument; the match is case-sensitive, so "Start" pauses.
        boolean paused = !StringUtils.equals(args[0], "start");

        final StringBuffer buffer = new StringBuffer();
        for (FtpChannelService ftpChannel : ftpChannelCollection) {
            ftpChannel.setPaused(paused);
            buffer.append("FtpChannel context: " + ftpChannel.getFtpContext() + " paused status is " + paused).append("\n");
        }
        return buffer.toString();
    }
}
