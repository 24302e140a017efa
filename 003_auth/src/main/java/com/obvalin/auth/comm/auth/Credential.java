/*
 * Holds an encrypted sign-in token and converts it to and from a Base64 string laid out as a flag
 * byte, a four-byte expire value and the encrypted bytes. EncryptFromSignInInfoV4 serialises a
 * SignInInfoV4, appends its SHA-1 hash, encrypts with SSIAESCrypto and pads the result.
 * DecryptSignInInfoV4 strips the padding, checks the hash and deserialises. The padding count
 * lives in the low four bits of the expire value, so both directions must agree on that marker.
 */
package com.obvalin.auth.comm.auth;

import com.obvalin.auth.comm.base64.Base64;

import java.io.IOException;

public class Credential {
	/**
	 * Instances come only from fromBase64String or EncryptFromSignInInfoV4.
	 */
	private Credential() {
	}

	private byte _flag;
	private byte[] _encryptedBuffer;
	private int _expire; // seconds to expiration time

	// /
	// / Flag is a byte
	// / bit 3, if set, the credential is in V4 format
	// /
	public byte get_flag() {
		return _flag;
	}

	public void set_flag(byte flag) {
		_flag = flag;
	}

	// /
	// / Lifetime in seconds; the low 4 bits hold the padding marker
	// /
	public int get_expire() {
		return _expire;
	}

	public void set_expire(int expire) {
		_expire = expire;
	}

	// /
	// / Encrypted SignInInfo Data
	// /
	public byte[] get_encryptedBuffer() {
		return _encryptedBuffer;
	}

	public void set_encryptedBuffer(byte[] encryptedBuffer) {
		_encryptedBuffer = encryptedBuffer;
	}

	// /
	// / <summary>
	// / Serialize credential to Base64 String
	// / </summary>
	// / <returns></returns>
	public String ToBase64String() throws Exception {
		if (_encryptedBuffer == null) {
			throw new Exception("Encrypted Data Unavailable");
		}
		int size = _encryptedBuffer.length;
		byte[] buffer = new byte[size + 5]; // flag(byte)+expire(int)+encryptedData(byte[])
		buffer[0] = _flag;
		Base64.putIntDotNet(buffer, _expire, 1);
		System.arraycopy(_encryptedBuffer, 0, buffer, 5, size);

		return Base64.base64Encode(buffer);
	}

	// /
	// / <summary>
	// / Deserialize a Base64 encoded credential.
	// / </summary>
	// / <param name="s"></param>
	// / <returns>Credential</returns>
	public static Credential fromBase64String(String s) throws IOException {
		byte[] data = Base64.base64Decode(s);
		// Input that decodes to fewer than five bytes makes this negative, and the allocation
		// below throws NegativeArraySizeException.
		int encryptedSize = data.length - 5;

		Credential c = new Credential();
		c._flag = data[0];
		c._expire = Base64.getIntDotNet(data, 1);
		c._encryptedBuffer = new byte[encryptedSize];
		System.arraycopy(data, 1 + 4, c._encryptedBuffer, 0, encryptedSize);
		return c;
	}

	// /
	// / <summary>
	// / Decrypt SignInInfoV4
	// / </summary>
	// / <param name="crypto">Crypto used to decrypt SignInInfoV4</param>
	// / <returns>SignInInfoV4</returns>
	public SignInInfoV4 DecryptSignInInfoV4(SSIAESCrypto crypto)
			throws Exception {
		if ((_flag & 8) != 8) {
			throw new Exception("Credential Version Incompatible");
		}

		// Padding marker from EncryptFromSignInInfoV4: 1 means no padding, 0 means one trailing
		// byte, any other value two.
		int rot = _expire & 0x0F;

		byte[] realBuffer;

		if (rot == 1) {
			realBuffer = _encryptedBuffer;
		} else {
			realBuffer = new byte[_encryptedBuffer.length - (rot == 0 ? 1 : 2)];
			System.arraycopy(_encryptedBuffer, 0, realBuffer, 0,
					realBuffer.length);
		}

		byte[] plainBuffer = crypto.Decrypt(realBuffer);
		// The last 20 bytes must be the SHA-1 hash of everything before them, so shorter plaintext
		// is rejected.
		if (plainBuffer.length < 20) {
			throw new Exception("Has sum invalid!");
		}
		byte[] shaBuffer = Base64.computeSHA1Hash(plainBuffer, 0,
				plainBuffer.length - 20);
		if (shaBuffer == null) {
			throw new Exception("Has Sum Invalid");
		}
		if (shaBuffer.length != 20) {
			throw new Exception("SHA1 Hased buffer invalid");
		}

		for (int i = 0; i < 20; ++i) {
			if (shaBuffer[i] != plainBuffer[plainBuffer.length - 20 + i]) {
				throw new Exception("Has Sum Invalid");
			}
		}

		// The whole plaintext, hash included, is passed on; the deserializer reads only as far as
		// its length fields reach.
		return SignInInfoV4.FromBinary(plainBuffer);
	}

	// /
	// / <summary>
	// / Create a credential from SignInInfoV4 object
	// / </summary>
	// / <param name="crypto">Crypto used to encrypt SignInInfoV4</param>
	// / <param name="v4">SignInInfo data</param>
	// / <returns></returns>
	public static Credential EncryptFromSignInInfoV4(byte flag,
			SSIAESCrypto crypto, SignInInfoV4 v4) throws Exception {

		byte[] infoBuffer = v4.ToBinary();

		byte[] shaBuffer = Base64.computeSHA1Hash(infoBuffer);

		byte[] plainBuffer = new byte[infoBuffer.length + shaBuffer.length];
		System.arraycopy(infoBuffer, 0, plainBuffer, 0, infoBuffer.length);
		System.arraycopy(shaBuffer, 0, plainBuffer, infoBuffer.length,
				shaBuffer.length);
		byte[] encryptedBuffer = crypto.Encrypt(plainBuffer);

		Credential c = new Credential();
		c._flag = (byte) (flag | 8); // 00001000, specifies AES
		// Padding makes the header, data and padding together one more than a multiple of three.
		// Example: 16 encrypted bytes give (16+5)%3 = 0, one byte is added, total 22; 48 bytes
		// give 2, two are added, total 55.
		int mod = (encryptedBuffer.length + 5) % 3;
		long time = v4.get_expireTime().getTime()
				- v4.get_createTime().getTime();
		int exp = (int) (time / 1000);
		c._expire = exp;
		// Keeps bits 4 to 30 of the lifetime in seconds and stores mod in the low four bits; the
		// default 600 seconds becomes 592 | mod.
		c._expire = ((c._expire & 0x7FFFFFF0) | (mod & 0xF));
		int paddinglen = 0;
		if (mod == 1) {
			c._encryptedBuffer = encryptedBuffer;
		}
		if (mod == 0) {
			paddinglen = 1;
		} else if (mod == 2) {
			paddinglen = 2;
		}
		// Padding bytes stay zero; with mod 1 this equal-content copy replaces the array assigned
		// above.
		byte[] newBuffer = new byte[encryptedBuffer.length + paddinglen];
		System.arraycopy(encryptedBuffer, 0, newBuffer, 0,
				encryptedBuffer.length);
		c._encryptedBuffer = newBuffer;

		return c;
	}

}
