package com.example.mooodhear;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void startReachesTheLoginScreenThroughTheStoreDevice() {
		LoginMainActivity login = startToLogin();
		assertEquals(stub.deviceAddress(), com.example.mooodhear.common.AppConstants.getIpAddress(app));
	}
}
