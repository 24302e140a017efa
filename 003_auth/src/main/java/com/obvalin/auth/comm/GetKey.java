/*
 * Fetches a text document from the URL that Server builds, caches it in a static field, and pulls
 * values out of it by string slicing. Every getter goes through getString, often several times per
 * expression, so only the first call while the cache is null opens a connection. A named value is
 * the first quoted text between two marker words. Key getters split the body on "><" and take the
 * second quoted text of the segment chosen by the flag value.
 */
package com.obvalin.auth.comm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;

public class GetKey {
	private static final String WEB_URL = new Server().toString();
	/**
	 * Cached response body; null means not fetched yet, and setTemp can reset it.
	 */
	private static String temp = null;
	public static String domain;
	public static String version;
	public static long expire_time;
	public static byte flag;
	public static String key0;
	public static String key1;
	public static String key2;
	public static String ctype;

	public static String getString() throws IOException {
		if (temp == null) {
			// Proxy settings from the Url bundle are applied before the connection opens, as
			// process-wide system properties and a default Authenticator.
			if (Global.PROXY.equals("1")) {
				initProxy(Global.HOST, Global.PORT, Global.USER, Global.PASS);
			}
			URL url = new URL(WEB_URL);
			URLConnection conn = url.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));
			String line;
			String body = "";
			try {
				// readLine drops line terminators and they are not re-added, so the cached body is
				// the whole response as one line.
				while ((line = br.readLine()) != null) {
					body = body + (line);
				}
			} finally {
				br.close();
			}
			temp = body;
			if (temp.equals("")) {
				return null;
			} else {
				return temp;
			}

		} else {
			return temp;
		}

	}

	/**
	 * Both effects are process-wide: the default Authenticator answers every password request with
	 * these credentials, and the properties outlast this call.
	 */
	public static void initProxy(final String host, final String port,
			final String username, final String password) {
		Authenticator.setDefault(new Authenticator() {

			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(username, password.toCharArray());
			}

		});
		System.setProperty("proxyType", "4");
		System.setProperty("proxyPort", port);
		System.setProperty("proxyHost", host);
		System.setProperty("proxySet", "true");
	}

	public static String getDomain() throws IOException {
		String domain = "";
		// Example: a body with domain="a.com" version=... gives the slice domain="a.com" and the
		// quote split [domain=, a.com, ...], so parts[1] is a.com. If either marker is absent,
		// indexOf returns -1 and substring throws.
		String[] parts = getString().substring(getString().indexOf("domain"),
				getString().indexOf("version")).split("\"");
		domain = parts[1];
		return domain;
	}

	public static String getVersion() throws IOException {
		String[] parts = getString().substring(getString().indexOf("version"),
				getString().indexOf("expire-time")).split("\"");
		version = parts[1];
		return version;
	}

	public static String getExpire_time() throws IOException {
		String expire_time = "";
		String[] parts = getString().substring(
				getString().indexOf("expire-time"), getString().indexOf("flag"))
				.split("\"");
		expire_time = parts[1];
		return expire_time;
	}

	public static String getFlag() throws IOException {
		String flag = "";
		String[] parts = getString().substring(getString().indexOf("flag"),
				getString().indexOf("ctype")).split("\"");
		flag = parts[1];
		return flag;
	}

	public static String getCtype() throws IOException {
		String ctype = "";
		String[] parts = getString().substring(getString().indexOf("ctype"),
				getString().indexOf("><")).split("\"");
		ctype = parts[1];
		return ctype;
	}

	/**
	 * Uses segment 1 of getflags; for a segment such as key id="0" value="abc"/ the quote split
	 * yields [key id=, 0, value=, abc, /], so parts[3] is abc.
	 */
	public static String getFlag0() throws IOException {
		String flag0 = "";
		String[] parts = getflags()[1].split("\"");
		flag0 = parts[3];
		return flag0;
	}

	public static String getFlag1() throws IOException {
		String flag0 = "";
		String[] parts = getflags()[2].split("\"");
		flag0 = parts[3];
		return flag0;
	}

	public static String getFlag2() throws IOException {
		String flag0 = "";
		String[] parts = getflags()[3].split("\"");
		flag0 = parts[3];
		return flag0;
	}

	/**
	 * Flag "0", "1" or "2" selects segment 1, 2 or 3; any other flag leaves key null.
	 */
	public static String getKey() throws IOException {
		String key = null;
		String flag = getFlag();
		if (flag.equals("0")) {
			key = getFlag0();
		}
		if (flag.equals("1")) {
			key = getFlag1();
		}
		if (flag.equals("2")) {
			key = getFlag2();
		}
		return key;
	}

	public static String[] getflags() throws IOException {
		String[] flags = getString().split("><");
		return flags;
	}

	public static void setTemp(String temp) {
		GetKey.temp = temp;
	}

	public static void main(String[] args) throws IOException {
		System.out.println(getDomain());
	}

}
