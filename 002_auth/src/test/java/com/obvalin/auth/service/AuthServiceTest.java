/*
 * Tests key rotation against a local key server with a short period: a credential issued under one
 * key version still reads after GetKey moves to the next version and flag. It also checks GetKey's
 * string parsing, where unreadable times and unknown flags give zero.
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
	/**
	 * Key period in seconds for the stub server; kept short so the test can wait past it.
	 */
	private static final int PERIOD = 3;

	@BeforeClass
	public static void startKeyServer() throws Exception {
		KeyServer.start(new URL(Global.HTTP).getPort(), PERIOD);
	}

	@Test
	public void keysMoveOnAndEarlierCredentialStillReads() throws Exception {
		String c = AuthService.getC("130000000000");
		assertEquals("130000000000", AuthService.getUser(c));

		int version = Integer.parseInt(GetKey.version);
		byte flag = GetKey.flag;
		// Sleeps one period plus half a second, 3 * 1000 + 500 = 3500 ms, so the stub's expire
		// time has passed before the next fetch.
		Thread.sleep(PERIOD * 1000 + 500);
		KeyThread.reset();
		AuthService.init();
		assertEquals(String.valueOf(version + 1), GetKey.version);
		// The flag steps by one modulo 3, so a flag of 2 becomes 0.
		assertEquals((flag + 1) % 3, GetKey.flag);
		// The stub replaces only the key at the new flag, so the key this credential was issued
		// under is still served.
		assertEquals("130000000000", AuthService.getUser(c));
		assertEquals("130000000001",
				AuthService.getUser(AuthService.getC("130000000001")));
	}

	@Test
	public void unreadableTimeIsZeroAndUnknownFlagsAreZero() {
		assertEquals(0, GetKey.getTime("not a time"));
		assertEquals(1, GetKey.getFlag("1"));
		assertEquals(2, GetKey.getFlag("2"));
		// Only 1 and 2 map to themselves; 0, the out-of-range 3 and the negative -1 all give 0.
		for (String flag : new String[] { "0", "3", "-1" }) {
			assertEquals(0, GetKey.getFlag(flag));
		}
	}
}
