package com.example.mooodhear.webaccess;

/**
 * The outcome of one service call, as BaseWA hands it to the listener.
 */
public class Response {

	public ServiceMethods method;
	public boolean isError;
	public String message;
	public int messageCode;
	public Object data;
	public String url;

	public Response(ServiceMethods method, boolean isError, String message, int messageCode, Object data, String url) {
		this.method = method;
		this.isError = isError;
		this.message = message;
		this.messageCode = messageCode;
		this.data = data;
		this.url = url;
	}
}
