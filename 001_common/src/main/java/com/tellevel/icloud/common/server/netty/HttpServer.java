/*
 * Serves HTTP through Netty and hands each decoded request to a Spring DispatcherServlet running
 * against a mock servlet context. start() launches run() on a background thread named
 * "HttpServer". run() first builds the servlet in a child web context whose parent is the injected
 * application context, then binds the port and blocks until the server channel closes.
 * setApplicationContext and setPort take effect only if called before start(), because the
 * background thread reads both fields.
 */
package com.tellevel.icloud.common.server.netty;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpRequestDecoder;
import io.netty.handler.codec.http.HttpResponseEncoder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

public class HttpServer implements Runnable, ApplicationContextAware {

	/**
	 * Ant-style pattern that loads every *-servlet.xml under META-INF/servlet, from all classpath
	 * roots, into the child web context.
	 */
	private final static String servletContextConfigLocation = "classpath*:META-INF/servlet/*-servlet.xml";

	private int port = 8080;

	private DispatcherServlet dispatcherServlet;

	private ApplicationContext applicationContext;

	Log log = LogFactory.getLog(getClass());

	public void setPort(int port) {
		this.port = port;
	}

	public void start() {
		new Thread(this, "HttpServer").start();
	}

	@Override
	public void run() {
		// Built before any event loop group exists, so a failure here ends the thread with no
		// groups left to shut down.
		dispatcherServlet = createDispatcherServlet();

		// The boss group accepts connections, and the worker group handles I/O on the accepted
		// channels.
		EventLoopGroup bossGroup = new NioEventLoopGroup();
		EventLoopGroup workerGroup = new NioEventLoopGroup();
		try {
			ServerBootstrap b = new ServerBootstrap();
			b.group(bossGroup, workerGroup).channel(NioServerSocketChannel.class).childHandler(new ChannelInitializer<SocketChannel>() {
				@Override
				public void initChannel(SocketChannel ch) throws Exception {
					// Incoming bytes pass through the decoder and then the inbound handler;
					// responses the handler writes pass outbound through the encoder.
					ch.pipeline().addLast(new HttpResponseEncoder());
					ch.pipeline().addLast(new HttpRequestDecoder());
					ch.pipeline().addLast(new HttpServerInboundHandler(dispatcherServlet));
				}
			}).option(ChannelOption.SO_BACKLOG, 10240);

			// sync() waits for the bind, so a failure such as a port already in use throws here
			// and is logged below.
			ChannelFuture f = b.bind(port).sync();

			// Blocks this thread for the server's whole lifetime, until the bound channel is
			// closed.
			f.channel().closeFuture().sync();
		} catch (Exception e) {
			log.error("HttpServer exception!", e);
		} finally {
			// Runs on a normal close and after any failure, releasing both groups' threads.
			workerGroup.shutdownGracefully();
			bossGroup.shutdownGracefully();
		}
	}

	private DispatcherServlet createDispatcherServlet() {
		MockServletContext servletContext = new MockServletContext();

		MockServletConfig servletConfig = new MockServletConfig(servletContext);

		XmlWebApplicationContext xmlWebApplicationContext = new XmlWebApplicationContext();
		xmlWebApplicationContext.setParent(applicationContext);
		xmlWebApplicationContext.setServletContext(servletContext);
		xmlWebApplicationContext.setServletConfig(servletConfig);
		xmlWebApplicationContext.setConfigLocation(servletContextConfigLocation);
		servletContext.setContextPath("/");
		// The context is refreshed before the servlet is created; an init failure is logged and
		// ends the server thread before it binds.
		xmlWebApplicationContext.refresh();

		DispatcherServlet dispatcherServlet = new DispatcherServlet(xmlWebApplicationContext);
		try {
			dispatcherServlet.init(servletConfig);
		} catch (Exception e) {
			log.error("DispatcherServlet init failed!", e);
			throw new IllegalStateException(e);
		}
		return dispatcherServlet;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
}
