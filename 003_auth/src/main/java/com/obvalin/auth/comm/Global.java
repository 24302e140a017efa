/*
 * Loads the Url resource bundle once, at class initialisation, and exposes its entries as
 * constants for the server URL and the proxy settings. A missing bundle or key throws during
 * initialisation, so the first use of Global fails.
 */
package com.obvalin.auth.comm;

import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class Global {
	private static ResourceBundle appRb = PropertyResourceBundle
			.getBundle("Url");
	public static final String HTTP = appRb.getString("http");
	public static final String ACTION = appRb.getString("action");
	public static final String METHOD = appRb.getString("method");
	public static final String DOMAIN = appRb.getString("domian");
	public static final String AND = appRb.getString("and");
	public static final String VERSION = appRb.getString("version");
	public static final String USERLIMIT = appRb.getString("userLimit");
	public static final String PROXY = appRb.getString("proxy");
	public static final String HOST = appRb.getString("host");
	public static final String PORT = appRb.getString("port");
	public static final String USER = appRb.getString("user");
	public static final String PASS = appRb.getString("pass");
}
