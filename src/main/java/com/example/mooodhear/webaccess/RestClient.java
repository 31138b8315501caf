package com.example.mooodhear.webaccess;

import java.io.IOException;
import java.io.InputStream;

import com.example.mooodhear.common.AppConstants;

/**
 * RestClient class will call the HttpHelper method corresponding to the
 * requested method type.
 * 
 */
public class RestClient {

	/**
	 * Send request using the HTTP method of the service method's request type
	 * (1 = GET, 2 = POST).
	 * 
	 * @param serviceMethod
	 *            the service method
	 * @param requestData
	 *            the request data
	 * @return the input stream
	 * @throws IOException
	 *             the exception
	 */
	public InputStream sendRequest(ServiceMethods serviceMethod,
			String requestData) throws IOException {

		// Only GET and POST are sent. Any other request type sends nothing and returns null.
		int requestType = ServiceURLs.getRequestType(serviceMethod);
		InputStream inputStream = null;
		if (requestType == AppConstants.GET) {
			HttpHelper httpHelper = new HttpHelper();
			inputStream = httpHelper.sendGETRequest(ServiceURLs
					.getRequestedURL(serviceMethod));
		} else if (requestType == AppConstants.POST) {
			HttpHelper httpHelper = new HttpHelper();
			inputStream = httpHelper.sendPOSTRequest(ServiceURLs
					.getRequestedURL(serviceMethod), requestData);
		}

		// A null return means either an unhandled request type or a failure caught inside
		// HttpHelper. Callers cannot tell the two apart.
		return inputStream;

	}

	/**
	 * Send request using the HTTP method of the service method's request type
	 * (GET, POST or PUT).
	 * 
	 * @param serviceMethod
	 *            the service method
	 * @param requestData
	 *            the request data
	 * @return the input stream
	 * @throws IOException
	 *             the exception
	 */
	public InputStream sendRequest(ServiceMethods serviceMethod,
			String requestData, ConHeader[] header) throws IOException {

		int requestType = ServiceURLs.getRequestType(serviceMethod);
		InputStream inputStream = null;
		System.out.println("Service URL: "+ServiceURLs.getRequestedURL(serviceMethod));

		// For GET the headers are not passed, so this GET is sent without them, and requestData
		// is ignored.
		if (requestType == AppConstants.GET) {
			HttpHelper httpHelper = new HttpHelper();
			inputStream = httpHelper.sendGETRequest(ServiceURLs
					.getRequestedURL(serviceMethod));
		} else if (requestType == AppConstants.POST) {
			HttpHelper httpHelper = new HttpHelper();
			inputStream = httpHelper.sendPOSTRequest(ServiceURLs
					.getRequestedURL(serviceMethod), requestData, header);
		} else if(requestType == AppConstants.PUT){
			HttpHelper httpHelper = new HttpHelper();
			inputStream = httpHelper.sendPUTRequest(ServiceURLs
					.getRequestedURL(serviceMethod), requestData, header);
		}

		return inputStream;

	}

	/**
	 * Send request to the given URL using the HTTP method of the service
	 * method's request type (GET, POST or PUT).
	 * 
	 * @param serviceMethod
	 *            the service method
	 * @param requestData
	 *            the request data
	 * @return the input stream
	 * @throws IOException
	 *             the exception
	 */
	public InputStream sendRequest(ServiceMethods serviceMethod,
			String requestData, ConHeader[] header, String customUrl)
			throws IOException {

		// customUrl replaces the configured URL, while the request type still comes from
		// serviceMethod.
		int requestType = ServiceURLs.getRequestType(serviceMethod);
		InputStream inputStream = null;

		if (requestType == AppConstants.GET) {
			HttpHelper httpHelper = new HttpHelper();
			System.out.println("COVER ART : >> from Rest client >> " + customUrl );
			// Headers and requestData are not sent with this GET.
			inputStream = httpHelper.sendGETRequest(customUrl);
		} else if (requestType == AppConstants.POST) {
			HttpHelper httpHelper = new HttpHelper();
			inputStream = httpHelper.sendPOSTRequest(customUrl, requestData,
					header);
		} else if (requestType == AppConstants.PUT) {
			HttpHelper httpHelper = new HttpHelper();
			inputStream = httpHelper.sendPUTRequest(customUrl, requestData,
					header);
		}

		return inputStream;

	}

	/**
	 * Send request to the given URL (GET or DELETE).
	 * 
	 * @param serviceMethod
	 *            the service method
	 * @param header
	 *            the header values
	 * @param customUrl
	 *            the URL
	 * @return the input stream
	 * @throws IOException
	 *             the exception
	 */
	public InputStream sendRequest(ServiceMethods serviceMethod,
			ConHeader[] header, String customUrl) throws IOException {
		// Only GET and DELETE are handled here. A POST or PUT method passed in returns null without
		// sending anything.
		int requestType = ServiceURLs.getRequestType(serviceMethod);
		InputStream inputStream = null;

		if (requestType == AppConstants.GET) {
			HttpHelper httpHelper = new HttpHelper();
			inputStream = httpHelper.sendGETRequest(customUrl, header);
		} else if (requestType == AppConstants.DELETE) {
			HttpHelper httpHelper = new HttpHelper();
			inputStream = httpHelper.sendDELETERequest(customUrl, header);
		}

		return inputStream;
	}

}
