package com.obvalin.auth.comm;

public class Server {
	private static String http;
	private static String action;
	private static String method;
	private static String domian;
	private static String and;
	private static String version;

	public Server() {
		http = Global.HTTP + "/";
		action = Global.ACTION + "/";
		method = Global.METHOD + "?";
		domian = "domain="+Global.DOMIAN;
		and = Global.AND;
		version = "version=" + Global.VERSION;
	}

	@Override
	public String toString() {
		return http + action + method + domian + and + version;
	}
}
