package com.tellevel.icloud.common.server.netty;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.context.support.GenericApplicationContext;

public class HttpServerTest {

	@Test
	public void requestsAreServedByTheDispatcherServlet() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBeanDefinition("httpServer", BeanDefinitionBuilder.genericBeanDefinition(HttpServer.class)
				.addPropertyValue("port", port).setInitMethodName("start").getBeanDefinition());
		context.refresh();
		for (int i = 0; i < 100; i++) {
			try {
				new Socket("localhost", port).close();
				break;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		String base = "http://localhost:" + port;

		HttpURLConnection get = (HttpURLConnection) new URL(base + "/greeting?name=netty").openConnection();
		assertEquals("hello netty", IOUtils.toString(get.getInputStream(), "UTF-8"));

		HttpURLConnection post = (HttpURLConnection) new URL(base + "/greeting").openConnection();
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
		OutputStream os = post.getOutputStream();
		os.write("ping".getBytes("UTF-8"));
		os.close();
		assertEquals("got ping", IOUtils.toString(post.getInputStream(), "UTF-8"));

		HttpURLConnection missing = (HttpURLConnection) new URL(base + "/missing").openConnection();
		assertEquals(404, missing.getResponseCode());
		context.close();
	}
}
