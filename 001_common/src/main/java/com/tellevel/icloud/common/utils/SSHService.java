/*
 * Runs a batch of shell commands on a remote host over SSH with JSch, then logs the collected
 * output and the exit status. The identity files and session settings come from injected fields
 * and are applied to a new JSch instance on each call. execute returns nothing; output is only
 * logged, and failures are logged and not thrown.
 */
package com.tellevel.icloud.common.utils;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SSHService {

	private static final int TIME_OUT = 10000;

	Log log = LogFactory.getLog(getClass());

	private List<String> identityList;

	private Map<String, String> configMap;

	public void setIdentityList(List<String> identityList) {
		this.identityList = identityList;
	}

	public void setConfigMap(Map<String, String> configMap) {
		this.configMap = configMap;
	}

	public void execute(String host, String username, String... commands) {
		// With null or empty commands no connection is opened.
		if (commands != null && commands.length >= 1) {
			JSch jsch = new JSch();
			Session session = null;
			ChannelExec channel = null;
			InputStream is = null;
			try {
				if (identityList != null && !identityList.isEmpty()) {
					for (String identity : identityList) {
						jsch.addIdentity(identity);
					}
				}
				session = jsch.getSession(username, host);

				if (configMap != null && !configMap.isEmpty()) {
					for (Map.Entry<String, String> entry : configMap.entrySet()) {
						session.setConfig(entry.getKey(), entry.getValue());
					}
				}

				// Connection timeout of 10000 ms.
				session.connect(TIME_OUT);
				channel = (ChannelExec) session.openChannel("exec");
				// Example: {"cd /tmp", "ls"} becomes "cd /tmp\nls\n" and is sent as a single exec
				// command.
				String cmd = StringUtils.join(commands, "\n") + "\n";
				log.info("request host: " + host + ", username: " + username + ", command: " + cmd);
				channel.setCommand(cmd);
				channel.setInputStream(null);
				// Remote stderr goes straight to the local System.err and is not captured in the
				// logged response.
				channel.setErrStream(System.err);
				channel.connect();

				StringBuffer buffer = new StringBuffer(1024);
				is = channel.getInputStream();
				byte[] tmp = new byte[1024];
				// Polls: drains the bytes currently available, stops once the channel reports
				// closed, and otherwise sleeps 100 ms before trying again.
				while (true) {
					while (is.available() > 0) {
						int i = is.read(tmp, 0, 1024);
						if (i < 0) {
							break;
						}
						// Each chunk is decoded with the platform default charset.
						buffer.append(new String(tmp, 0, i));
					}
					if (channel.isClosed()) {
						log.info("Exit-status: " + channel.getExitStatus());
						log.info("response: " + buffer);
						break;
					}
					Thread.sleep(100);
				}
			} catch (Exception e) {
				log.error("ssh execute failed!", e);
			} finally {
				// Both the channel and the session are disconnected in finally, so they are
				// released after failures too.
				if (channel != null) {
					channel.disconnect();
				}
				if (session != null) {
					session.disconnect();
				}
			}
		}
	}
}
