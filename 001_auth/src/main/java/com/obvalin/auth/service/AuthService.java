/*
 * Issues and reads Base64 credentials. Each getC overload builds a SignInInfoV4 for a user (one
 * also stores an IP), encrypts it under the key chosen by GetKey.flag and returns the text with
 * CRLF pairs removed. getInfo reverses this, choosing the key from the credential's own flag, so
 * it can read a credential made under any of the three keys as long as GetKey still holds that
 * key. keys holds the current signing key in Base64: init copies it from GetKey, and a daemon
 * KeyThread started by the static initializer calls init again after each refresh.
 */
package com.obvalin.auth.service;

import com.obvalin.auth.comm.GetKey;
import com.obvalin.auth.comm.auth.Credential;
import com.obvalin.auth.comm.auth.SSIAESCrypto;
import com.obvalin.auth.comm.auth.SignInInfoV4;
import com.obvalin.auth.comm.base64.Base64;

import java.util.Calendar;

public class AuthService
{

    public static String keys;

    public static boolean b = false;
    
    static
    {
        // keys must be set before the thread starts, and running must be true first, or run exits at
        // once.
        init();
        KeyThread.running= true;
        KeyThread kt1 = new KeyThread();
        // As a daemon, the refresh thread does not keep the JVM running once other threads finish.
        kt1.setDaemon(true);
        kt1.start();
    }
    
    @Deprecated
    public static String getUser(String c) throws Exception
    {
        SignInInfoV4 info = getInfo(c);

        return info.get_userName();
    }
    
    /**
     * Decrypts the credential and turns the stored long back into address text; a record made
     * without an IP keeps the default 0.
     */
    public static String getIp(String c) throws Exception
    {
        SignInInfoV4 info = getInfo(c);
        
        long uip = info.get_userIp();
        
        return Base64.Int642IPAddress(uip);
    }

    public static String getC(String user) throws Exception
    {
        byte flag = GetKey.flag;

        // Signs with whatever key init last copied, so a credential made just before a refresh
        // uses the old key.
        byte[] key = Base64.base64Decode(keys);

        SSIAESCrypto crypto = new SSIAESCrypto(key);

        SignInInfoV4 v4 = new SignInInfoV4();

        v4.set_userName(user);

        v4.set_userLimit("      ");

        Credential credential = Credential.EncryptFromSignInInfoV4(flag,
                crypto, v4);

        // Removes CRLF pairs so the returned credential is a single line of text.
        return credential.ToBase64String().replaceAll("\r\n", "");
    }

    public static SignInInfoV4 getInfo(String c) throws Exception
    {
        Credential cre = Credential.fromBase64String(c);

        // The low two bits of the credential flag select which key was used
        byte flag = cre.get_flag();
        // Example: a flag byte of 6 gives 6 & 3 = 2, which selects key2; a result of 3 matches no
        // case, so key stays null.
        int fg = flag & 0x03;

        String key = null;
        switch (fg)
        {
            case 0:
                key = GetKey.key0;
                break;
            case 1:
                key = GetKey.key1;
                break;
            case 2:
                key = GetKey.key2;
                break;
            default:
                break;
        }

        byte[] keys = null;
        if (key != null)
        {
            keys = Base64.base64Decode(key);
        }

        // crypto stays null when no key matched or the matching key is null, and it is passed on
        // as null.
        SSIAESCrypto crypto = null;
        if (keys != null)
        {
            crypto = new SSIAESCrypto(keys);
        }

        return cre.DecryptSignInInfoV4(crypto);

    }

    public static String getC(String user, String userIp) throws Exception
    {
        byte flag = GetKey.flag;

        byte[] key = Base64.base64Decode(keys);

        SSIAESCrypto crypto = new SSIAESCrypto(key);

        SignInInfoV4 v4 = new SignInInfoV4();

        v4.set_userName(user);
        
        long ip = Base64.IPAddress2Int64(userIp);
        
        v4.set_userIp(ip);
        

        v4.set_userLimit("      ");

        Credential credential = Credential.EncryptFromSignInInfoV4(flag,
                crypto, v4);

        return credential.ToBase64String().replaceAll("\r\n", "");
    }
    
    // Current time shifted back by the local zone and DST offsets
    public static long nowTime()
    {
        Calendar cal = Calendar.getInstance();
        
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        
        cal.add(Calendar.MILLISECOND, -(zoneOffset+dstOffset));
        
        return cal.getTimeInMillis();
    }

    /**
     * There is no default case, so a flag outside 0 to 2 leaves keys at its previous value.
     */
    public static void init()
    {
        switch(GetKey.flag)
        {
            case 0:
                keys = GetKey.key0;
                break;
            case 1:
                keys = GetKey.key1;
                break;
            case 2:
                keys = GetKey.key2;
                break;
        }
        
    }

}
