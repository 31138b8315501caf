/*
 * Two nested holders mirror the answer's status and data objects. No field has a setter, so only
 * the parser fills them, and an object or key missing from the answer leaves its getter returning
 * null.
 */
package com.jalrevex.moodtmobile.profusion;

/**
 * The store device's answer, read with Gson: {"status":{"code":"OK"},"data":{"type":..,"deviceId":..}}.
 */
public class ResponseInit {

	private Status status;
	private Data data;

	public Status getStatus() {
		return status;
	}

	public Data getData() {
		return data;
	}

	public static class Status {

		private String code;

		public String getCode() {
			return code;
		}
	}

	public static class Data {

		private String type;
		private String deviceId;

		public String getType() {
			return type;
		}

		public String getDeviceId() {
			return deviceId;
		}
	}
}
