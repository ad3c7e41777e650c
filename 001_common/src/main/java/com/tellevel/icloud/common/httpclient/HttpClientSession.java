package com.tellevel.icloud.common.httpclient;

import java.io.Closeable;
import java.io.IOException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * An HTTP client whose bodies are in one charset; close releases its connections.
 */
public class HttpClientSession implements Closeable {

    private final CloseableHttpClient httpClient;

    private final String charset;

    HttpClientSession(CloseableHttpClient httpClient, String charset) {
        this.httpClient = httpClient;
        this.charset = charset;
    }

    /**
     * Posts body as JSON and returns the response's body.
     */
    public String post(String url, String body) throws IOException {
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(body, ContentType.create("application/json", charset)));
        CloseableHttpResponse response = httpClient.execute(post);
        try {
            return EntityUtils.toString(response.getEntity(), charset);
        } finally {
            response.close();
        }
    }

    @Override
    public void close() throws IOException {
        httpClient.close();
    }
}
