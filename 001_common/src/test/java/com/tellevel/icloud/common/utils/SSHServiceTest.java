package com.tellevel.icloud.common.utils;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.pubkey.KeySetPublickeyAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SSHServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void commandsRunOnTheHost() throws Exception {
		KeyPair keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		File identity = new File(folder.getRoot(), "id_rsa");
		FileUtils.write(identity, "-----BEGIN PRIVATE KEY-----\n"
				+ Base64.getMimeEncoder().encodeToString(keyPair.getPrivate().getEncoded())
				+ "\n-----END PRIVATE KEY-----\n", "US-ASCII");

		// JSch always connects to port 22
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(22);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(folder.getRoot(), "host.ser").toPath()));
		sshd.setPublickeyAuthenticator(new KeySetPublickeyAuthenticator("test", Collections.singleton(keyPair.getPublic())));
		sshd.setCommandFactory((channel, command) -> new ProcessShellFactory(command, "/bin/sh", "-c", command).createShell(channel));
		sshd.start();

		SSHService sshService = new SSHService();
		sshService.setIdentityList(Collections.singletonList(identity.getPath()));
		sshService.setConfigMap(Collections.singletonMap("StrictHostKeyChecking", "no"));
		File dir = new File(folder.getRoot(), "made");
		try {
			sshService.execute("127.0.0.1", "test", "mkdir " + dir, "touch " + dir + "/file");
		} finally {
			sshd.stop();
		}
		assertTrue(new File(dir, "file").exists());
	}
}
