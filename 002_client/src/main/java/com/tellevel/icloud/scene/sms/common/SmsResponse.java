package com.tellevel.icloud.scene.sms.common;

public class SmsResponse {

	/**
	 * 0 when sent; 3 when the gateway could not be called
	 */
	private int status;

	/**
	 * Text parsed from the gateway's answer, such as "queued".
	 */
	private String message;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
