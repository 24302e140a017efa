/*
 * Holds the data of one sign-in: identity, user type, machine, pool, status, IP, a validity window
 * and a random nonce. Credential turns it into bytes through ToBinary and back through FromBinary,
 * both delegating to SignInInfoV4Serializer. Credential derives its stored lifetime from
 * expireTime minus createTime.
 */
package com.obvalin.auth.comm.auth;

import java.security.SecureRandom;
import java.util.Date;

public class SignInInfoV4 {
	/**
	 * One generator shared by every instance for nonces.
	 */
	private static SecureRandom _random = new SecureRandom();

	public SignInInfoV4() {
		// Nonce falls in 0 to 9,999,999 and the window runs from now to 600,000 ms later;
		// Deserialize overwrites all three.
		_nonce = _random.nextInt(10000000);
		_createTime = new Date();
		_expireTime = new Date(new Date().getTime() + 10 * 60 * 1000);
	}

	// /
	// / Nonce is a random number filled in when creating the sign in info.
	// /
	private int _nonce;

	public int get_nonce() {
		return _nonce;
	}

	public void set_nonce(int nonce) {
		this._nonce = nonce;
	}

	/**
	 * Serialised as the high bit of the user-name length byte, not as a byte of its own.
	 */
	private boolean _isMobileUser = true;

	public boolean is_isMobileUser() {
		return _isMobileUser;
	}

	public void set_isMobileUser(boolean isMobileUser) {
		_isMobileUser = isMobileUser;
	}

	/**
	 * Must be non-null before ToBinary, which writes it as UTF-8 after a one-byte length.
	 */
	private String _userName;

	public String get_userName() {
		return _userName;
	}

	public void set_userName(String userName) {
		_userName = userName;
	}

	/**
	 * Must be non-null before ToBinary, which writes it as UTF-8 after a two-byte length.
	 */
	private String _userLimit;

	public String get_userLimit() {
		return _userLimit;
	}

	public void set_userLimit(String userLimit) {
		_userLimit = userLimit;
	}

	private Date _createTime;

	public Date get_createTime() {
		return _createTime;
	}

	public void set_createTime(Date createTime) {
		_createTime = createTime;
	}

	/**
	 * With createTime, fixes the lifetime in whole seconds that Credential stores.
	 */
	private Date _expireTime;

	public Date get_expireTime() {
		return _expireTime;
	}

	public void set_expireTime(Date expireTime) {
		_expireTime = expireTime;
	}

	// /
	// / User type
	// /
	private byte _userTypeV2 = SSIUserTypeV2.None;

	public byte get_userTypeV2() {
		return _userTypeV2;
	}

	public void set_userTypeV2(byte userTypeV2) {
		_userTypeV2 = userTypeV2;
	}

	// /
	// / User Machine
	// /
	private int _sid;

	public int get_sid() {
		return _sid;
	}

	public void set_sid(int sid) {
		_sid = sid;
	}

	// /
	// / User Pool
	// /
	private short _logicalPoolId;

	public short get_logicalPoolId() {
		return _logicalPoolId;
	}

	public void set_logicalPoolId(short logicalPoolId) {
		_logicalPoolId = logicalPoolId;
	}

	// /
	// / User Status
	// /
	private int _userStatusV2;

	public int get_userStatusV2() {
		return _userStatusV2;
	}

	public void set_userStatusV2(int userStatusV2) {
		_userStatusV2 = userStatusV2;
	}

	// /
	// / User IP
	// /
	private long _userIp;

	public long get_userIp() {
		return _userIp;
	}

	public void set_userIp(long userIp) {
		_userIp = userIp;
	}

	// /
	// / User ID
	// /
	private int _userId;

	public int get_userId() {
		return _userId;
	}

	public void set_userId(int userId) {
		_userId = userId;
	}

	// / <summary>
	// / Serialize the data to binary data
	// / </summary>
	// / <returns>The serialized buffer.</returns>
	public byte[] ToBinary() throws Exception {
		return SignInInfoV4Serializer.Serialize(this);
	}

	// / <summary>
	// / Deserialize the given data to a SignInInfo object
	// / </summary>
	// / <param name="buffer">Data to be deserialized.</param>
	// / <returns>The deserialized SignInInfoV4 object.</returns>
	public static SignInInfoV4 FromBinary(byte[] buffer) throws Exception {
		return SignInInfoV4Serializer.Deserialize(buffer);
	}

	public static SignInInfoV4 InfoV4=null;
}
