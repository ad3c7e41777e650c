/*
 * Runs an embedded Jetty server whose lifecycle follows the Spring application context: a refresh
 * event starts it and a close event stops it. Each event is handled on a new thread, so the
 * publishing thread does not wait for start or stop, and failures are only logged.
 */
package com.tellevel.icloud.common.server.jetty;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.thread.ThreadPool;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ApplicationContextEvent;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;

public class HttpServer extends Server implements ApplicationListener<ApplicationContextEvent> {

	Log log = LogFactory.getLog(getClass());

	public HttpServer(ThreadPool pool) {
		super(pool);
	}

	@Override
	public void onApplicationEvent(final ApplicationContextEvent event) {
		// Other ApplicationContextEvent subtypes still get a thread, which does nothing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (event instanceof ContextRefreshedEvent) {
					try {
						start();
					} catch (Exception e) {
						log.error("Server start failed!", e);
					}
				} else if (event instanceof ContextClosedEvent) {
					try {
						stop();
					} catch (Exception e) {
						log.error("Server stop failed!", e);
					}
				}
			}
		}).start();
	}
}
