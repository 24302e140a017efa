/*
 * Reads the "Url" resource bundle once at class initialization and exposes its entries as
 * constants: the URL parts that Server joins and the proxy settings that GetKey reads. A missing
 * entry throws MissingResourceException while the class loads.
 */
package com.obvalin.auth.comm;

import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class Global {
	
	private static ResourceBundle appRb = PropertyResourceBundle.getBundle("Url");
	
	public static final String HTTP = appRb.getString("http");
    
	public static final String ACTION = appRb.getString("action");
	
	public static final String METHOD = appRb.getString("method");
	
	public static final String DOMAIN = appRb.getString("domain");
	
	public static final String PROXY = appRb.getString("proxy");
	
	public static final String HOST = appRb.getString("host");
	
	public static final String PORT = appRb.getString("port");
	
	public static final String USER = appRb.getString("user");
	
	public static final String PASS = appRb.getString("pass");
}
