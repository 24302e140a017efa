/*
 * Round-trip tests for Credential with SignInInfoV4 under one fixed AES key. issue fills the info,
 * encrypts it into a credential with flag byte 1 and returns single-line Base64, and each test
 * parses that text back. They check the decoded fields and timestamps, the three padding branches
 * chosen by name length, and a non-ASCII name. They also check that a changed byte, another key or
 * a flag without bit 3 makes decryption throw.
 */
package com.obvalin.auth.comm.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obvalin.auth.comm.base64.Base64;

import org.junit.Test;

public class CredentialTest {
	/**
	 * Sixteen ASCII bytes, so AES with a 128-bit key.
	 */
	private static final SSIAESCrypto CRYPTO = new SSIAESCrypto(
			"0123456789abcdef".getBytes());

	private static String issue(String userName, boolean mobile) throws Exception {
		SignInInfoV4 v4 = new SignInInfoV4();
		v4.set_userName(userName);
		v4.set_userIp(Base64.IPAddress2Int64("192.168.0.1"));
		v4.set_isMobileUser(mobile);
		v4.set_userLimit("      ");
		// Strips the CRLFs that MIME encoding inserts so the text is one line.
		return Credential.EncryptFromSignInInfoV4((byte) 1, CRYPTO, v4)
				.ToBase64String().replaceAll("\r\n", "");
	}

	@Test
	public void readsBackWhatWasIssued() throws Exception {
		long before = System.currentTimeMillis();
		Credential c = Credential.fromBase64String(issue("100000000000", false));
		SignInInfoV4 info = c.DecryptSignInInfoV4(CRYPTO);

		// The flag 1 passed at issue reads back as 9, so bit 3 (value 8) is set alongside it.
		assertEquals(9, c.get_flag());
		assertEquals("100000000000", info.get_userName());
		assertEquals("192.168.0.1", Base64.Int642IPAddress(info.get_userIp()));
		assertFalse(info.is_isMobileUser());
		assertEquals("      ", info.get_userLimit());
		assertTrue(Math.abs(info.get_createTime().getTime() - before) < 5000);
		// The expiry lies 600000 ms, ten minutes, after creation, allowing 5 ms of difference.
		assertEquals(600000, info.get_expireTime().getTime()
				- info.get_createTime().getTime(), 5);
	}

	@Test
	public void eachPaddingBranchReadsBack() throws Exception {
		// 0, 8 and 24 characters give 80, 96 and 112 encrypted bytes
		String[] names = { "", "13000000", "130000000000130000000000" };
		// Expected low four bits of get_expire() for each name: 0 characters give 1, 8 give 2 and
		// 24 give 0.
		int[] rots = { 1, 2, 0 };
		for (int i = 0; i < names.length; i++) {
			Credential c = Credential.fromBase64String(issue(names[i], true));
			assertEquals(rots[i], c.get_expire() & 0x0F);
			SignInInfoV4 info = c.DecryptSignInInfoV4(CRYPTO);
			assertEquals(names[i], info.get_userName());
			assertTrue(info.is_isMobileUser());
		}
	}

	@Test
	public void nonAsciiNameReadsBack() throws Exception {
		String name = "Zo\u00eb \u5f20\u4e09";
		Credential c = Credential.fromBase64String(issue(name, true));
		SignInInfoV4 info = c.DecryptSignInInfoV4(CRYPTO);
		assertEquals(name, info.get_userName());
		assertEquals("      ", info.get_userLimit());
	}

	@Test
	public void changedByteFails() throws Exception {
		Credential c = Credential.fromBase64String(issue("100000000000", true));
		// Flipping one bit inside the encrypted bytes must make decryption throw.
		c.get_encryptedBuffer()[3] ^= 1;
		assertFails(c, CRYPTO);
	}

	@Test
	public void wrongKeyFails() throws Exception {
		Credential c = Credential.fromBase64String(issue("100000000000", true));
		assertFails(c, new SSIAESCrypto("fedcba9876543210".getBytes()));
	}

	@Test
	public void flagWithoutBit3Fails() throws Exception {
		Credential c = Credential.fromBase64String(issue("100000000000", true));
		// Setting the flag to 1 clears bit 3, which must be refused with the version message.
		c.set_flag((byte) 1);
		try {
			c.DecryptSignInInfoV4(CRYPTO);
			fail();
		} catch (Exception e) {
			assertEquals("Credential Version Incompatible", e.getMessage());
		}
	}

	/**
	 * Any Exception counts as a failed decryption; fail() sits after the try, so reaching it means
	 * decryption returned normally.
	 */
	private static void assertFails(Credential c, SSIAESCrypto crypto) {
		try {
			c.DecryptSignInInfoV4(crypto);
		} catch (Exception e) {
			return;
		}
		fail();
	}
}
