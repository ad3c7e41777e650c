package com.tellevel.icloud.common.console;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Service;

/**
 * Reads commands typed on standard input once the context is refreshed, hands each line to every
 * ConsoleSupport whose commandRegex matches it, and prints the answers; end of input ends it.
 */
@Service
public class Console implements ApplicationListener<ContextRefreshedEvent>, Runnable {

    @Resource
    private ApplicationContext applicationContext;

    Log log = LogFactory.getLog(this.getClass());

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        // child contexts, such as a DispatcherServlet's, publish their refresh here too
        if (event.getApplicationContext() == applicationContext) {
            new Thread(this, "Console").start();
        }
    }

    @Override
    public void run() {
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                System.out.println(execute(line.trim()));
            }
        } catch (IOException e) {
            log.error("console read failed!", e);
        }
    }

    private String execute(String line) {
        StringBuilder buffer = new StringBuilder();
        for (ConsoleSupport consoleSupport : applicationContext.getBeansOfType(ConsoleSupport.class).values()) {
            Matcher matcher = Pattern.compile(consoleSupport.commandRegex()).matcher(line);
            if (matcher.find()) {
                // args: the regex's groups, group 1 first
                String[] args = new String[matcher.groupCount()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = matcher.group(i + 1);
                }
                buffer.append(consoleSupport.execute(args));
            }
        }
        return buffer.length() > 0 ? buffer.toString() : "unknown command: " + line;
    }
}
