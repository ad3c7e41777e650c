/*
 * Jetty server connector whose two constructors pass an SSL connection factory, optionally
 * followed by an HTTP connection factory, straight to ServerConnector, so each connection goes
 * through the SSL factory before the HTTP one.
 */
package com.tellevel.icloud.common.server.jetty;

import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;

public class HttpServerConnector extends ServerConnector {
	public HttpServerConnector(Server server, SslConnectionFactory sslConnectionFactory, HttpConnectionFactory httpConnectionFactory) {
		super(server, sslConnectionFactory, httpConnectionFactory);
	}

	public HttpServerConnector(Server server, SslConnectionFactory sslConnectionFactory) {
		super(server, sslConnectionFactory);
	}
}
