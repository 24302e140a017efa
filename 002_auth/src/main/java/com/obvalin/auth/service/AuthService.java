/*
 * Builds and reads credential strings using AES keys held by GetKey. Both getC methods fill a
 * SignInInfoV4 with a user name (and optionally an IP), encrypt it with the key chosen by
 * GetKey.flag, and return base64. getInfo takes the key index from the credential's own flag
 * rather than the current one. The static block picks the key and starts the refresh thread.
 */
package com.obvalin.auth.service;

import com.obvalin.auth.comm.GetKey;
import com.obvalin.auth.comm.auth.Credential;
import com.obvalin.auth.comm.auth.SSIAESCrypto;
import com.obvalin.auth.comm.auth.SignInInfoV4;
import com.obvalin.auth.comm.base64.Base64;

import java.util.Calendar;

public class AuthService {

	public static String keys;
	public static boolean b = false;
	static {
		
		// Reading GetKey.flag loads GetKey, so its fetch and parse finish before keys is chosen.
		init();
		KeyThread.running = true;
		KeyThread kt1 = new KeyThread();
		// As a daemon thread, the refresh loop does not keep the JVM alive on its own.
		kt1.setDaemon(true);
		kt1.start();
	}

	public static String getUser(String c) throws Exception {
		SignInInfoV4 info = getInfo(c);
		return info.get_userName();
	}

	public static String getIp(String c) throws Exception {
		SignInInfoV4 info = getInfo(c);
		long uip = info.get_userIp();
		return Base64.Int642IPAddress(uip);
	}

	public static String getC(String user) throws Exception {
		byte flag = GetKey.flag;
		byte[] key = Base64.base64Decode(keys);
		SSIAESCrypto crypto = new SSIAESCrypto(key);
		SignInInfoV4 v4 = new SignInInfoV4();
		v4.set_userName(user);
		v4.set_userLimit("      ");
		Credential credential = Credential.EncryptFromSignInInfoV4(flag,
				crypto, v4);
		// Removes CRLF pairs from the base64 output so the credential is returned as a single
		// line.
		return credential.ToBase64String().replaceAll("\r\n", "");
	}

	public static SignInInfoV4 getInfo(String c) throws Exception {
		Credential cre = Credential.fromBase64String(c);
		byte flag = cre.get_flag();
		// Only the low two bits choose the key. A value of 3 matches no case, which leaves key and
		// crypto null when DecryptSignInInfoV4 is called.
		int fg = flag & 0x03;
		String key = null;
		switch (fg) {
		case 0:
			key = GetKey.key0;
			break;
		case 1:
			key = GetKey.key1;
			break;
		case 2:
			key = GetKey.key2;
		}

		byte[] keys = null;
		if (key != null) {
			keys = Base64.base64Decode(key);
		}

		SSIAESCrypto crypto = null;

		if (keys != null) {
			crypto = new SSIAESCrypto(keys);
		}

		return cre.DecryptSignInInfoV4(crypto);
	}

	public static String getC(String user, String userIp) throws Exception {

		byte flag = GetKey.flag;
		byte[] key = Base64.base64Decode(keys);
		SSIAESCrypto crypto = new SSIAESCrypto(key);
		SignInInfoV4 v4 = new SignInInfoV4();
		v4.set_userName(user);
		long ip = Base64.IPAddress2Int64(userIp);
		v4.set_userIp(ip);
		v4.set_userLimit("      ");
		Credential credential = Credential.EncryptFromSignInInfoV4(flag,
				crypto, v4);
		return credential.ToBase64String().replaceAll("\r\n", "");
	}
	
	public static long nowTime() {
		Calendar cal = Calendar.getInstance();
		int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
		int dstOffset = cal.get(Calendar.DST_OFFSET);
		// Subtracts the zone and DST offsets from the current time. Example: in a zone at UTC+8
		// with no DST, 28,800,000 ms is taken off.
		cal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
		return cal.getTimeInMillis();

	}

	/**
	 * A flag outside 0 to 2 leaves keys at its previous value.
	 */
	public static void init() {
		switch (GetKey.flag) {
		case 0:
			keys = GetKey.key0;
			break;
		case 1:
			keys = GetKey.key1;
			break;
		case 2:
			keys = GetKey.key2;
		}
	}
}
