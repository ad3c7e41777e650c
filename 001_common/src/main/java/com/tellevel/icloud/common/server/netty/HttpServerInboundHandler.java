package com.tellevel.icloud.common.server.netty;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpContent;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.LastHttpContent;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.util.ReferenceCountUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * Gathers a request and its content parts, has the DispatcherServlet serve it, and writes the
 * answer back as one response; one instance per connection.
 */
public class HttpServerInboundHandler extends ChannelInboundHandlerAdapter {

	private final DispatcherServlet dispatcherServlet;

	private MockHttpServletRequest request;

	private final ByteArrayOutputStream body = new ByteArrayOutputStream();

	Log log = LogFactory.getLog(getClass());

	public HttpServerInboundHandler(DispatcherServlet dispatcherServlet) {
		this.dispatcherServlet = dispatcherServlet;
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		try {
			if (msg instanceof HttpRequest) {
				HttpRequest httpRequest = (HttpRequest) msg;
				QueryStringDecoder decoder = new QueryStringDecoder(httpRequest.uri());
				request = new MockHttpServletRequest(httpRequest.method().name(), decoder.rawPath());
				request.setQueryString(decoder.rawQuery().isEmpty() ? null : decoder.rawQuery());
				for (Map.Entry<String, List<String>> parameter : decoder.parameters().entrySet()) {
					request.addParameter(parameter.getKey(), parameter.getValue().toArray(new String[0]));
				}
				// a Content-Type header also sets the content type and character encoding
				for (Map.Entry<String, String> header : httpRequest.headers()) {
					request.addHeader(header.getKey(), header.getValue());
				}
				body.reset();
			}
			if (msg instanceof HttpContent) {
				ByteBuf content = ((HttpContent) msg).content();
				content.readBytes(body, content.readableBytes());
				if (msg instanceof LastHttpContent) {
					request.setContent(body.toByteArray());
					MockHttpServletResponse response = new MockHttpServletResponse();
					dispatcherServlet.service(request, response);

					FullHttpResponse httpResponse = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1,
							HttpResponseStatus.valueOf(response.getStatus()), Unpooled.wrappedBuffer(response.getContentAsByteArray()));
					for (String name : response.getHeaderNames()) {
						httpResponse.headers().add(name, response.getHeaderValues(name));
					}
					httpResponse.headers().set(HttpHeaderNames.CONTENT_LENGTH, httpResponse.content().readableBytes());
					httpResponse.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.CLOSE);
					ctx.writeAndFlush(httpResponse).addListener(ChannelFutureListener.CLOSE);
				}
			}
		} finally {
			ReferenceCountUtil.release(msg);
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
		log.error("HttpServer request failed!", cause);
		ctx.close();
	}
}
