/*
 * Builds the server URL in the form HTTP/ACTION/METHOD?domain=DOMAIN, then AND, then
 * version=VERSION; the constructor fills static fields that toString concatenates.
 */
package com.obvalin.auth.comm;

public class Server {
	private static String http;
	private static String action;
	private static String method;
	private static String domain;
	private static String and;
	private static String version;

	public Server() {
		http = Global.HTTP + "/";
		action = Global.ACTION + "/";
		method = Global.METHOD + "?";
		domain = "domain="+Global.DOMAIN;
		and = Global.AND;
		version = "version=" + Global.VERSION;
	}

	@Override
	public String toString() {
		return http + action + method + domain + and + version;
	}
}
