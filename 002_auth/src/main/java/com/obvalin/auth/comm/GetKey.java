/*
 * Fetches a text document from the URL that Server builds, keeps the whole body in temp, and pulls
 * fields out of it by cutting between keyword positions and splitting on double quotes. The static
 * initializer does the first fetch and parse when the class is first used, filling the public
 * static fields that AuthService and KeyThread read. KeyThread.reset repeats the same sequence
 * after clearing the cache, so every getter reads the new body. getKey and the fields key0 to key2
 * choose among three key strings that each follow a "><" in the body.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GetKey {
	public static String web_url = null;
	private static String temp = null;
	public static String domain;
	public static String version;
	public static long expire_time;
	public static byte flag;
	public static String key0;
	public static String key1;
	public static String key2;
	public static String ctype;

	// 或取到秘钥串
	public static String getString() throws IOException {

		// After the first successful read, every call returns the cached body without touching the
		// network until setTemp(null) clears it.
		if (temp == null) {
			// Only the value "1" installs proxy settings, and it does so before the connection is
			// opened.
			if (Global.PROXY.equals("1")) {
				initProxy(Global.HOST, Global.PORT, Global.USER,
						Global.PASS);
			}
			URL url = new URL(web_url);
			URLConnection conn = url.openConnection();
			conn.connect();

			InputStream is = conn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));
			String line = null;
			// Lines are joined with no separator, so line breaks in the response are dropped
			// before the field searches below run. The cache is set only once the whole body is
			// read.
			String body = "";
			try {
				while ((line = br.readLine()) != null) {
					body = body + line;
				}
			} finally {
				br.close();
			}
			temp = body;

			return temp;

		} else {
			return temp;
		}
	}

	public static void initProxy(String host, String port, final String username,
			final String password) {
		// Authenticator.setDefault and the system properties are JVM-wide, so they affect every
		// later URL connection in the process, not just this one.
		Authenticator.setDefault(new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(username, password.toCharArray());
			}
		});
		System.setProperty("proxyType", "4");
		System.setProperty("proxyPort", port);
		System.setProperty("proxyHost", host);
		System.setProperty("proxySet", "true");
	}

	// 获取域名
	public static String getDomain() throws IOException {
		String domain = "";
		// Cuts from "domain" up to the first "version" and splits on quotes, so the domain is the
		// first quoted value. Example: domain="a.b" version=... gives ["domain=", "a.b", " "], so
		// str[1] is "a.b". If "version" comes before "domain", substring throws.
		String[] str = getString().substring(getString().indexOf("domain"),
				getString().indexOf("version")).split("\"");
		domain = str[1];
		return domain;
	}

	// 获取版本
	public static String getVersion() throws IOException {
		String[] str = getString().substring(getString().indexOf("version"),
				getString().indexOf("expire-time")).split("\"");
		version = str[1];
		return version;
	}

	// 获取过期时间
	public static String getExpire_time() throws IOException {
		String expire_time = "";
		// The end marker is the first "flag" anywhere in the body, so the expiry value must be
		// quoted before it.
		String[] str = getString().substring(
				getString().indexOf("expire-time"), getString().indexOf("flag"))
				.split("\"");

		expire_time = str[1];

		return expire_time;
	}

	// 获取标记
	public static String getFlag() throws IOException {
		String flag = "";
		String[] str = getString().substring(getString().indexOf("flag"),
				getString().indexOf("ctype")).split("\"");
		flag = str[1];
		return flag;
	}

	// 获取类型
	public static String getCtype() throws IOException {
		String ctype = "";
		// Ends at the first "><", which also marks where the key segments used by getflags begin.
		String[] str = getString().substring(getString().indexOf("ctype"),
				getString().indexOf("><")).split("\"");
		ctype = str[1];
		return ctype;
	}

	// 获取第一标记秘钥串
	public static String getFlag0() throws IOException {
		String flag0 = "";
		// Segment 1 is the text after the first "><". Index 3 after splitting on quotes is the
		// second quoted value. Example: a="x" b="y" splits to ["a=", "x", " b=", "y"], giving "y".
		String[] str = getflags()[1].split("\"");
		flag0 = str[3];
		return flag0;
	}

	// 获取第二标记秘钥串
	public static String getFlag1() throws IOException {
		String flag0 = "";
		String[] str = getflags()[2].split("\"");
		flag0 = str[3];
		return flag0;
	}

	// 获取第三标记秘钥串
	public static String getFlag2() throws IOException {
		String flag0 = "";
		String[] str = getflags()[3].split("\"");
		flag0 = str[3];
		return flag0;
	}
	
    /**
     * Any flag text other than "0", "1" or "2" leaves key null.
     */
    public static String getKey() throws IOException{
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

	// 截秘钥放入数组
	public static String[] getflags() throws IOException {
		String[] flags = getString().split("><");
		return flags;

	}

	public static void setTemp(String temp) {
		GetKey.temp = temp;
	}

	public static long getTime(String str) {

		long time = 0;

		// Text that does not match this pattern prints a stack trace and the method returns 0.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-d HH:mm:ss");
		try {
			Date date = sdf.parse(str);
			time = date.getTime();

		} catch (ParseException e) {

			e.printStackTrace();
		}

		return time;

	}

	/**
	 * Maps 1 to 1 and 2 to 2. Any other integer gives 0, and non-numeric text throws
	 * NumberFormatException.
	 */
	public static byte getFlag(String str) {
		int i = Integer.parseInt(str);
		byte b = 0;
		if (i == 1) {
			b = 1;
		}

		if (i == 2) {
			b = 2;
		}

		return b;
	}

	static {

		// The order matters: web_url must be set before the first getString call, and
		// Server.setVersion runs last so the next URL carries the parsed version. An IOException
		// is only printed, and the fields not yet assigned keep their defaults.
		Logs.test.info("#####GetKey#####,初始化.....");
		try {
			web_url = Server.getUrl();
			domain = getDomain();
			version = getVersion();
			flag = getFlag(getFlag());
			expire_time = getTime(getExpire_time());
			key0 = getFlag0();
			key1 = getFlag1();
			key2 = getFlag2();
			ctype = getCtype();
			Server.setVersion();

		} catch (IOException e) {

			e.printStackTrace();

		}

	}

}
