/*
 * Holds a raw key for AES encryption and decryption of credentials. Both directions go through
 * crypt, which builds a new Cipher from _key on every call, so a setKey takes effect on the next
 * call.
 */
package com.obvalin.auth.comm.auth;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with PKCS5 padding; neither a credential nor the key document carries an IV, so ECB.
 */
public class SSIAESCrypto implements ISSICrypto {
	private byte[] _key;

	public SSIAESCrypto(byte[] key) {
		setKey(key);
	}

	public void setKey(byte[] key) {
		_key = key;
	}

	public byte[] Encrypt(byte[] buffer) {
		return crypt(Cipher.ENCRYPT_MODE, buffer);
	}

	public byte[] Decrypt(byte[] buffer) {
		return crypt(Cipher.DECRYPT_MODE, buffer);
	}

	private byte[] crypt(int mode, byte[] buffer) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(_key, "AES"));
			return cipher.doFinal(buffer);
		} catch (GeneralSecurityException e) {
			// Checked failures, such as a key that is not 16, 24 or 32 bytes or bad padding on
			// decrypt after a wrong key or changed bytes, come out as unchecked
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
