package com.obvalin.auth.comm.auth;

/**
 * Symmetric Cryptography algrithm interface.
 */

public interface ISSICrypto {
	/**
	 * Set key for encryption/decryption
	 * 
	 * @param key
	 *            Key to be used in cryptography algrithm
	 * 
	 */
	void setKey(byte[] key);

	/**
	 * Encrypt buffer.
	 * 
	 * @param buffer
	 *            Buffer to be encrypted.
	 * @return Encrypted buffer.
	 */
	byte[] Encrypt(byte[] buffer);

	/**
	 * Decrypt buffer
	 * 
	 * @param buffer
	 *            Buffer to be decrypted
	 * @return Decrypted Buffer.
	 */
	byte[] Decrypt(byte[] buffer);

}
