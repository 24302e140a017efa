/*
 * Provides the one shared java.util.logging logger, named "test", that the other classes write to.
 */
package com.obvalin.auth.comm;

import java.util.logging.Logger;

public class Logs {
	
	private Logs() {}
	public static Logger test = Logger.getLogger("test");
}
