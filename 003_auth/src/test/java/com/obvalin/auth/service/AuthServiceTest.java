/*
 * Against a local key server with a 3-second period, checks that a credential from getC reads back
 * its user and IP under GetKey's current key. It then checks that a getC call made after the
 * period leaves GetKey on the next version.
 */
package com.obvalin.auth.service;

import static org.junit.Assert.assertEquals;

import com.obvalin.auth.comm.GetKey;
import com.obvalin.auth.comm.Global;

import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.KeyServer;

public class AuthServiceTest {
	private static final int PERIOD = 3;

	@BeforeClass
	public static void startKeyServer() throws Exception {
		KeyServer.start(new URL(Global.HTTP).getPort(), PERIOD);
	}

	@Test
	public void readsUnderCurrentKeyAndFetchesNewVersionAfterExpiry()
			throws Exception {
		String c = AuthService.getC("130000000000", "192.168.0.1");
		assertEquals("130000000000", AuthService.getUser(c, GetKey.getKey()));
		assertEquals("192.168.0.1", AuthService.getIp(c, GetKey.getKey()));

		int version = Integer.parseInt(GetKey.version);
		// Waits 3500 ms, past the stub's first expiry.
		Thread.sleep(PERIOD * 1000 + 500);
		// There is no reset or init here, so the assertion after it requires this getC call alone
		// to move GetKey to the new version.
		AuthService.getC("130000000000");
		assertEquals(String.valueOf(version + 1), GetKey.version);
	}
}
