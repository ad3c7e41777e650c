package com.tellevel.icloud.common.httpclient;

import org.apache.http.impl.client.HttpClients;
import org.springframework.stereotype.Service;

@Service
public class HttpClientTemplate {

    /**
     * @param charset charset of the request and response bodies
     * @return a new session, to be closed by the caller
     */
    public HttpClientSession create(String charset) {
        return new HttpClientSession(HttpClients.createDefault(), charset);
    }
}
