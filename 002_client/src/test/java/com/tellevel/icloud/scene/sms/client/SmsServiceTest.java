/*
 * Runs SmsService from the Spring context keyed by MainExecutor.FACTORY_KEY against a loopback
 * HTTP server that sms.url points at. Checks that the request arrives as JSON, that the JSON reply
 * fills status and message, and that status 3 comes back once the server is stopped.
 */
package com.tellevel.icloud.scene.sms.client;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.tellevel.icloud.common.MainExecutor;
import com.tellevel.icloud.scene.sms.common.SmsRequest;
import com.tellevel.icloud.scene.sms.common.SmsResponse;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.springframework.context.access.ContextSingletonBeanFactoryLocator;

public class SmsServiceTest {

	@Test
	public void sendPostsTheRequestAndParsesTheAnswer() throws Exception {
		// The handler runs on the server's thread, so a copy-on-write list makes the posted body
		// visible to the test thread.
		final List<String> received = new CopyOnWriteArrayList<String>();
		// Port 0 lets the system pick a free port, which is read back to build sms.url.
		HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		gateway.createContext("/sms", exchange -> {
			received.add(IOUtils.toString(exchange.getRequestBody(), "UTF-8"));
			byte[] answer = "{\"status\":0,\"message\":\"queued\"}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		gateway.start();
		System.setProperty("sms.url", "http://localhost:" + gateway.getAddress().getPort() + "/sms");
		SmsService smsService = ContextSingletonBeanFactoryLocator.getInstance().useBeanFactory(MainExecutor.FACTORY_KEY)
				.getFactory().getBean(SmsService.class);
		SmsRequest request = new SmsRequest();
		request.setMobile("13800000000");
		request.setContent("hello");

		SmsResponse response = smsService.send(request);
		assertEquals(0, response.getStatus());
		assertEquals("queued", response.getMessage());
		JSONObject sent = JSON.parseObject(received.get(0));
		assertEquals("13800000000", sent.getString("mobile"));
		assertEquals("hello", sent.getString("content"));

		// With the server stopped the call cannot connect, and send reports that as status 3
		// instead of throwing.
		gateway.stop(0);
		assertEquals(3, smsService.send(request).getStatus());
	}
}
