/*
 * Holds one sign-in record: user name, limit text, ids, an IP address stored as a long, type and
 * status codes, and a validity window, with binary conversion handed to SignInInfoV4Serializer. A
 * new instance gets a random nonce and a window that ends ten minutes after creation, and
 * isExpired compares the expiry with the clock at the moment it is called. AuthService fills in
 * the name, limit and IP before encrypting a record into a Credential, and gets a record back from
 * Credential.DecryptSignInInfoV4.
 */
package com.obvalin.auth.comm.auth;

import java.security.SecureRandom;
import java.util.Date;

public class SignInInfoV4
{
    public static SignInInfoV4 InfoV4;
    /**
     * A single generator shared by all instances to draw nonces.
     */
    private static SecureRandom _random = new SecureRandom();

    public SignInInfoV4()
    {
        // The nonce falls in the range 0 to 9,999,999.
        _nonce = _random.nextInt(10000000);
        _createTime = new Date();
        // 600000 ms is ten minutes. The expiry reads the clock a second time, so it can differ
        // slightly from exactly _createTime plus ten minutes.
        _expireTime = new Date((new Date()).getTime() + 600000L);
    }
  
    public boolean isExpired()
    {
        // Counts as expired at the exact expiry millisecond too, because the comparison uses <=.
        if (get_expireTime().getTime() <= (new Date()).getTime())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private int _nonce;

    public int get_nonce()
    {
        return _nonce;
    }

    public void set_nonce(int nonce)
    {
        _nonce = nonce;
    }

    /**
     * New records default to the mobile-user case unless a caller changes it.
     */
    private boolean _isMobileUser = true;

    public boolean is_isMobileUser()
    {
        return _isMobileUser;
    }

    public void set_isMobileUser(boolean isMobileUser)
    {
        _isMobileUser = isMobileUser;
    }

    private String _userName;

    public String get_userName()
    {
        return _userName;
    }

    public void set_userName(String userName)
    {
        _userName = userName;
    }

    private String _userLimit;

    public String get_userLimit()
    {
        return _userLimit;
    }

    public void set_userLimit(String userLimit)
    {
        _userLimit = userLimit;
    }

    private Date _createTime;

    public Date get_createTime()
    {
        return _createTime;
    }

    public void set_createTime(Date createTime)
    {
        _createTime = createTime;
    }

    private Date _expireTime;

    public Date get_expireTime()
    {
        return _expireTime;
    }

    public void set_expireTime(Date expireTime)
    {
        _expireTime = expireTime;
    }

    private byte _userTypeV2 = SSIUserTypeV2.None;

    public byte get_userTypeV2()
    {
        return _userTypeV2;
    }

    public void set_userTypeV2(byte userTypeV2)
    {
        _userTypeV2 = userTypeV2;
    }

    private int _sid;

    public int get_sid()
    {
        return _sid;
    }

    public void set_sid(int sid)
    {
        _sid = sid;
    }

    private short _logicalPoolId;

    public short get_logicalPoolId()
    {
        return _logicalPoolId;
    }

    public void set_logicalPoolId(short logicalPoolId)
    {
        _logicalPoolId = logicalPoolId;
    }

    private int _userStatusV2;

    public int get_userStatusV2()
    {
        return _userStatusV2;
    }

    public void set_userStatusV2(int userStatusV2)
    {
        _userStatusV2 = userStatusV2;
    }

    /**
     * AuthService fills this from dotted text with Base64.IPAddress2Int64 and reads it back with
     * Base64.Int642IPAddress.
     */
    private long _userIp;

    public long get_userIp()
    {
        return _userIp;
    }

    public void set_userIp(long userIp)
    {
        _userIp = userIp;
    }

    private int _userId;

    public int get_userId()
    {
        return _userId;
    }

    public void set_userId(int userId)
    {
        _userId = userId;
    }

    public byte[] ToBinary() throws Exception
    {
        return SignInInfoV4Serializer.Serialize(this);
    }

    public static SignInInfoV4 FromBinary(byte[] buffer) throws Exception
    {
        return SignInInfoV4Serializer.Deserialize(buffer);
    }
}
