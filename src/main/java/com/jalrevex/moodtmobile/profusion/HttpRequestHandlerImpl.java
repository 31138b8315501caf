/*
 * Wraps the base request handler so that a failed request returns an error body as bytes instead
 * of throwing. Both execute overloads delegate to the superclass; on an exception they return its
 * message unchanged when it already begins with a brace, and otherwise a {"error":...} object
 * built by covertErrorStringInJsonForm.
 */
package com.jalrevex.moodtmobile.profusion;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class HttpRequestHandlerImpl extends HttpRequestHandler{
	
	/**
	 * Only stores the three values in inherited fields; no request is sent here.
	 */
	public HttpRequestHandlerImpl(String url, Context context,String requestType){
		
		this.serviceURL = url;
		this.context= context;
		this.requestType= requestType;
	}
	

	/**
	 * Every exception type gets the same handling. A message that already starts with "{" is
	 * returned unchanged, and any other message is wrapped as {"error":"..."}; an exception
	 * without a message is named by its type.
	 */
	@Override
	public byte[] execute(String requestBody){
		
		try {
			return super.execute(requestBody);
		} catch (Exception e) {
			// A message-less exception is replaced by a plain Exception wrapping it, so the
			// startsWith calls never see null; a bare SocketTimeoutException thus returns
			// {"error":"java.net.SocketTimeoutException"}. The wrapper no longer matches the
			// specific types and falls to the final branch, with the same result.
			if (e.getMessage() == null) e = new Exception(e.toString(), e);
			
			// Every branch below, the catch-all included, prints the stack trace and returns the
			// same bytes, so the order of the type checks does not change the output; getBytes
			// uses the platform default charset, UTF-8 on Android.
			if(e instanceof SocketTimeoutException){
				e.printStackTrace();
				if(!e.getMessage().startsWith("{"))
					return covertErrorStringInJsonForm(e.getMessage()).getBytes();
				else
					return e.getMessage().getBytes();
			}
			else if(e instanceof ServerException){
				e.printStackTrace();
				if(!e.getMessage().startsWith("{"))
					return covertErrorStringInJsonForm(e.getMessage()).getBytes();
				else
					return e.getMessage().getBytes();
			}
			else if(e instanceof CancelException){
				e.printStackTrace();
				if(!e.getMessage().startsWith("{"))
					return covertErrorStringInJsonForm(e.getMessage()).getBytes();
				else
					return e.getMessage().getBytes();
			}
			else if(e instanceof ConnectException){
				e.printStackTrace();
				if(!e.getMessage().startsWith("{"))
					return covertErrorStringInJsonForm(e.getMessage()).getBytes();
				else
					return e.getMessage().getBytes();
			}else if(e instanceof WifiMobileDataException){
				e.printStackTrace();
				if(!e.getMessage().startsWith("{"))
					return covertErrorStringInJsonForm(e.getMessage()).getBytes();
				else
					return e.getMessage().getBytes();
			}else if(e instanceof UnknownHostException){
				e.printStackTrace();
				if(!e.getMessage().startsWith("{"))
					return covertErrorStringInJsonForm(e.getMessage()).getBytes();
				else
					return e.getMessage().getBytes();
			}else if(e instanceof IOException){
				e.printStackTrace();
				if(!e.getMessage().startsWith("{"))
					return covertErrorStringInJsonForm(e.getMessage()).getBytes();
				else
					return e.getMessage().getBytes();
			}else if(e instanceof Exception){
				e.printStackTrace();
				if(!e.getMessage().startsWith("{"))
					return covertErrorStringInJsonForm(e.getMessage()).getBytes();
				else
					return e.getMessage().getBytes();
			}
				return null;
		}
	}
	

	/**
	 * The no-body overload applies the same conversion to exceptions from super.execute().
	 */
	@Override
	public byte[] execute(){
		
		try {
			return super.execute();
		} catch (Exception e) {
			if (e.getMessage() == null) e = new Exception(e.toString(), e);
		
			if(e instanceof SocketTimeoutException){
				e.printStackTrace();
				if(!e.getMessage().startsWith("{"))
					return covertErrorStringInJsonForm(e.getMessage()).getBytes();
				else
					return e.getMessage().getBytes();
			}
			else if(e instanceof ServerException){
				e.printStackTrace();
				if(!e.getMessage().startsWith("{"))
					return covertErrorStringInJsonForm(e.getMessage()).getBytes();
				else
					return e.getMessage().getBytes();
			}
			else if(e instanceof CancelException){
				e.printStackTrace();
				if(!e.getMessage().startsWith("{"))
					return covertErrorStringInJsonForm(e.getMessage()).getBytes();
				else
					return e.getMessage().getBytes();
			}
			else if(e instanceof ConnectException){
				e.printStackTrace();
				if(!e.getMessage().startsWith("{"))
					return covertErrorStringInJsonForm(e.getMessage()).getBytes();
				else
					return e.getMessage().getBytes();
			}else if(e instanceof WifiMobileDataException){
				e.printStackTrace();
				if(!e.getMessage().startsWith("{"))
					return covertErrorStringInJsonForm(e.getMessage()).getBytes();
				else
					return e.getMessage().getBytes();
			}else if(e instanceof UnknownHostException){
				e.printStackTrace();
				if(!e.getMessage().startsWith("{"))
					return covertErrorStringInJsonForm(e.getMessage()).getBytes();
				else
					return e.getMessage().getBytes();
			}else if(e instanceof IOException){
				e.printStackTrace();
				if(!e.getMessage().startsWith("{"))
					return covertErrorStringInJsonForm(e.getMessage()).getBytes();
				else
					return e.getMessage().getBytes();
			}else if(e instanceof Exception){
				e.printStackTrace();
				if(!e.getMessage().startsWith("{"))
					return covertErrorStringInJsonForm(e.getMessage()).getBytes();
				else
					return e.getMessage().getBytes();
			}
				return null;
		}
	}
	
	/**
	 * Returns the string form of the inherited hashtable field.
	 */
	public String getHttpHeaders(){
		return hashtable.toString();
	}
	
	/**
	 * Double quotes become spaces, and the rest is escaped as a JSON string. For example,
	 * bad "x" gives {"error":"bad  x "}.
	 */
	public String covertErrorStringInJsonForm(String errorStr) {
		
		// Only double quotes are replaced; JSONObject.quote then adds surrounding quotes and
		// escapes backslashes and control characters. A null errorStr would throw at contains,
		// which execute prevents by giving every exception a message first.
		String errorMsgFinal;

		if (errorStr.contains("\"")) {

			errorMsgFinal = errorStr.replaceAll("\"", " ");

		} else {

			errorMsgFinal = errorStr;
		}

		return "{\"error\":" + JSONObject.quote(errorMsgFinal) + "}";
	}

}
