package com.tellevel.icloud.common.server.jetty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class HttpServerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void contextRefreshStartsAndCloseStopsTheHttpsServer() throws Exception {
		File keystore = new File(folder.getRoot(), "keystore.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
				"-alias", "server", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-storetype", "PKCS12",
				"-keystore", keystore.getPath(), "-storepass", "secret", "-keypass", "secret").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		FileUtils.write(new File(folder.getRoot(), "index.txt"), "served", "UTF-8");
		System.setProperty("test.dir", folder.getRoot().getPath());

		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("https-server.xml", getClass());
		HttpServer server = context.getBean(HttpServer.class);
		for (int i = 0; i < 100 && !server.isStarted(); i++) {
			Thread.sleep(100);
		}
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(new FileInputStream(keystore), "secret".toCharArray());
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagerFactory.init(trusted);
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		HttpsURLConnection connection = (HttpsURLConnection) new URL("https://localhost:" + port + "/index.txt").openConnection();
		connection.setSSLSocketFactory(sslContext.getSocketFactory());
		assertEquals("served", IOUtils.toString(connection.getInputStream(), "UTF-8"));

		context.close();
		for (int i = 0; i < 100 && !server.isStopped(); i++) {
			Thread.sleep(100);
		}
		assertTrue(server.isStopped());
	}
}
