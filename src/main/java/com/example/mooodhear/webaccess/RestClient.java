package com.example.mooodhear.webaccess;

import java.io.IOException;
import java.io.InputStream;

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

		// Request type codes are 1 = GET and 2 = POST. Any other code sends nothing and returns
		// null.
		int requestType = ServiceURLs.getRequestType(serviceMethod);
		InputStream inputStream = null;
		if (requestType == 1) {
			HttpHelper httpHelper = new HttpHelper();
			inputStream = httpHelper.sendGETRequest(ServiceURLs
					.getRequestedURL(serviceMethod));
		} else if (requestType == 2) {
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
	 * (1 = GET, 2 = POST, 3 = PUT).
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

		// For type 1 the headers are not passed, so this GET is sent without them, and requestData
		// is ignored.
		if (requestType == 1) {
			HttpHelper httpHelper = new HttpHelper();
			inputStream = httpHelper.sendGETRequest(ServiceURLs
					.getRequestedURL(serviceMethod));
		} else if (requestType == 2) {
			HttpHelper httpHelper = new HttpHelper();
			inputStream = httpHelper.sendPOSTRequest(ServiceURLs
					.getRequestedURL(serviceMethod), requestData, header);
		} else if(requestType == 3){
			HttpHelper httpHelper = new HttpHelper();
			inputStream = httpHelper.sendPUTRequest(ServiceURLs
					.getRequestedURL(serviceMethod), requestData, header);
		}

		return inputStream;

	}

	/**
	 * Send request to the given URL using the HTTP method of the service
	 * method's request type (1 = GET, 2 = POST, 3 = PUT).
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

		if (requestType == 1) {
			HttpHelper httpHelper = new HttpHelper();
			System.out.println("COVER ART : >> from Rest client >> " + customUrl );
			// Headers and requestData are not sent with this GET.
			inputStream = httpHelper.sendGETRequest(customUrl);
		} else if (requestType == 2) {
			HttpHelper httpHelper = new HttpHelper();
			inputStream = httpHelper.sendPOSTRequest(customUrl, requestData,
					header);
		} else if (requestType == 3) {
			HttpHelper httpHelper = new HttpHelper();
			inputStream = httpHelper.sendPUTRequest(customUrl, requestData,
					header);
		}

		return inputStream;

	}

	/**
	 * Send request to the given URL (1 = GET, 4 = DELETE).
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
		// Only types 1 and 4 are handled here. A POST or PUT method passed in returns null without
		// sending anything.
		int requestType = ServiceURLs.getRequestType(serviceMethod);
		InputStream inputStream = null;

		if (requestType == 1) {
			HttpHelper httpHelper = new HttpHelper();
			inputStream = httpHelper.sendGETRequest(customUrl, header);
		} else if (requestType == 4) {
			HttpHelper httpHelper = new HttpHelper();
			inputStream = httpHelper.sendDELETERequest(customUrl, header);
		}

		return inputStream;
	}

}
