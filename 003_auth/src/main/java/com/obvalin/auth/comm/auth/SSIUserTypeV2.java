package com.obvalin.auth.comm.auth;

/**
 * Byte constants stored as is in the user type byte. The private constructor prevents instances.
 */
public class SSIUserTypeV2 {
	private SSIUserTypeV2() {
	}

	// /
	// / None user
	// /
	public static final byte None = 0;
	// /
	// / User is from PC Web Browser
	// /
	public static final byte WebBrowser = 1;
	// /
	// / User is from a PC SIP Client
	// /
	public static final byte PCClient = 2;
	// /
	// / User is from a Mobile SIP Client
	// /
	public static final byte WapClient = 4;

}
