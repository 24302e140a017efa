/*
 * Builds the key-service URL as http/action/method?domain=DOMAIN&version=V from Global's entries.
 * Version starts at "0", and setVersion replaces it with GetKey.version after each fetch, so later
 * requests report the last version received.
 */
package com.obvalin.auth.comm;

public class Server {
	private static String http;
	private static String action;
	private static String method;
	private static String domain;
	private static String version = "0";
	
	public static void setVersion() {
		version = GetKey.version;
	}
	
	public static String getUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(http);
		sb.append(action);
		sb.append(method);
		sb.append(domain);
		sb.append("&version=");
		sb.append(version);
		return sb.toString();
	}
	
	static {
		Logs.test.info("初始化Url");
		http = Global.HTTP + "/";
		action = Global.ACTION + "/";
		method = Global.METHOD + "?";
		domain = "domain=" + Global.DOMAIN;
	}
	
}
