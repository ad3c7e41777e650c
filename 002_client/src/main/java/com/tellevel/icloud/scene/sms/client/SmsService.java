/*
 * Posts an SmsRequest as JSON to the endpoint in sms.url and parses the reply into an SmsResponse,
 * turning any failure into a status-3 response.
 */
package com.tellevel.icloud.scene.sms.client;

import com.alibaba.fastjson.JSON;
import com.tellevel.icloud.common.httpclient.HttpClientSession;
import com.tellevel.icloud.common.httpclient.HttpClientTemplate;
import com.tellevel.icloud.scene.sms.common.SmsRequest;
import com.tellevel.icloud.scene.sms.common.SmsResponse;

import javax.annotation.Resource;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class SmsService {
	@Resource
	private HttpClientTemplate httpClientTemplate;
	
	@Value("${sms.url}")
	private String url;
	
	
	Log log = LogFactory.getLog(this.getClass());
	
	public SmsResponse send(SmsRequest request){
		HttpClientSession session = httpClientTemplate.create("UTF-8");
		String params = JSON.toJSONString(request);
		// Stays null if the post itself throws, so the log shows whether posting or parsing
		// failed.
		String response = null;
		try{
			response = session.post(url, params);
			return JSON.parseObject(response, SmsResponse.class);
		}catch(Exception e){
			log.error("http post failed! request: " + params + ", response: " + response, e);
			// Failures are returned, not thrown, so callers must check the status.
			SmsResponse smsResponse = new SmsResponse();
			smsResponse.setStatus(3);
			smsResponse.setMessage(e.getMessage());
			return smsResponse;
		}finally{
			// Runs on both return paths, so the session is closed even after a failure; close
			// errors are ignored.
			IOUtils.closeQuietly(session);
		}
	}
}
