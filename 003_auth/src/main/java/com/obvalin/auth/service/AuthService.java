/*
 * Issues and reads encrypted sign-in credentials. getC fills a SignInInfoV4 with the user name, an
 * optional IP and the user limit stripped of double quotes, encrypts it with an SSIAESCrypto built
 * from the cached base64 key, and returns base64 text. getUser and getIp decrypt a base64
 * credential with a key the caller supplies. Each public entry point first calls start, which
 * compares the cached expiry with the current time and has init reload the key, flag, version,
 * domain and type from GetKey into static state.
 */
package com.obvalin.auth.service;

import com.obvalin.auth.comm.GetKey;
import com.obvalin.auth.comm.Global;
import com.obvalin.auth.comm.auth.Credential;
import com.obvalin.auth.comm.auth.SSIAESCrypto;
import com.obvalin.auth.comm.auth.SignInInfoV4;
import com.obvalin.auth.comm.base64.Base64;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AuthService {

	/**
	 * Expiry in epoch milliseconds; zero means not loaded yet, or the date failed to parse.
	 */
	private static long time;	
	/**
	 * Base64 key loaded by init and used by both getC overloads.
	 */
	private static String keys;
	private static boolean needRefresh = false;
	

	/***
	 * 获取域账号名
	 * @param s
	 * @param strKey
	 * @return
	 * @throws Exception
	 */
    public static String getUser(String s,String strKey) throws Exception {
		
		start();
		
		Credential credential = Credential.fromBase64String(s);
		byte[] bk = Base64.base64Decode(strKey);
		SSIAESCrypto crypto = new SSIAESCrypto(bk);
		SignInInfoV4 user = credential.DecryptSignInInfoV4(crypto);
		return user.get_userName();
	}
	
    
    /***
     * 获取IP地址
     * @param s
     * @param strKey
     * @return
     * @throws Exception
     */
	public static String getIp(String s,String strKey) throws Exception {
		
		start();
		
		Credential credential = Credential.fromBase64String(s);
		byte[] bk = Base64.base64Decode(strKey);
		SSIAESCrypto crypto = new SSIAESCrypto(bk);
		SignInInfoV4 user = credential.DecryptSignInInfoV4(crypto);
		long ip = user.get_userIp();
		return Base64.Int642IPAddress(ip);
	}

    
    /***
     * 获取凭证
     * @param userName 用户名称
     * @return
     * @throws Exception
     */
	public static String getC(String userName) throws Exception {
		
		start();
		
		// Selects the encryption algorithm; getFlag turns "1" and "2" into those bytes and any
		// other number into 0.
		byte flag = getFlag(GetKey.getFlag());// 域与旧版credential加密的算法
		byte[] bk = Base64.base64Decode(keys);
		
		SSIAESCrypto crypto = new SSIAESCrypto(bk);
		
		SignInInfoV4 userinfo = new SignInInfoV4();

		userinfo.set_userName(userName);
		// 去掉userlimit中的双引号
		userinfo.set_userLimit(Global.USERLIMIT.replaceAll("\"", ""));
		Credential cd = Credential.EncryptFromSignInInfoV4(flag, crypto, userinfo);
		// Strips CRLF breaks from the base64 output so the credential is returned on a single
		// line.
		return cd.ToBase64String().replaceAll("\r\n", "");
	}
	
	/***
	 * 获取凭证
	 * @param userName 用户名称
	 * @param userIp 用户IP
	 * @return
	 * @throws Exception
	 */
	public static String getC(String userName,String userIp) throws Exception {
		
		start();
		
		byte flag = getFlag(GetKey.getFlag());// 域与旧版credential加密的算法
		byte[] bk = Base64.base64Decode(keys);
		
		SSIAESCrypto crypto = new SSIAESCrypto(bk);
		
		SignInInfoV4 userinfo = new SignInInfoV4();

		userinfo.set_userName(userName);
		
		// Stored as a 64-bit number; getIp converts it back with Int642IPAddress.
		long IP = Base64.IPAddress2Int64(userIp);
		userinfo.set_userIp(IP);
	
		// 去掉userlimit中的双引号
		userinfo.set_userLimit(Global.USERLIMIT.replaceAll("\"", ""));   
		Credential cd = Credential.EncryptFromSignInInfoV4(flag, crypto, userinfo);
		return cd.ToBase64String().replaceAll("\r\n", "");
	}
	
public static void init() throws IOException {

		// Does work only after start has requested a refresh, so calling init on every request is
		// cheap.
		if (needRefresh) {
			time = getTime(GetKey.getExpire_time());
			GetKey.expire_time = time;
			
			GetKey.key0 = GetKey.getFlag0();
			GetKey.key1 = GetKey.getFlag1();
			GetKey.key2 = GetKey.getFlag2();
			
			GetKey.flag = getFlag(GetKey.getFlag());	
			
			GetKey.version = GetKey.getVersion();
			GetKey.domain = GetKey.getDomain();
			GetKey.ctype = GetKey.getCtype();
			
			keys = GetKey.getKey();
			
			needRefresh = false;
		}
	}

	/***
	 * 解析过期时间
	 * 
	 * @param tt
	 * @return
	 */
	public static long getTime(String tt) {
		long time = 0L;
		// Single "d" also parses days without a leading zero; on a parse failure 0 is returned, so
		// every later start triggers another reload.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-d HH:mm:ss");
		try {
			Date d1 = sdf.parse(tt);
			time = d1.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/***
	 * 域的flag标识
	 * 
	 * @param s
	 * @return
	 */
	public static byte getFlag(String s) {
		// Non-numeric text throws NumberFormatException; for example "3" yields 0.
		int value = Integer.parseInt(s);
		byte flag = 0;
		if (value == 1) {
			flag = 1;
		}
		if (value == 2) {
			flag = 2;
		}
		return flag;
	}

	/***
	 * 判断是否过期
	 * @throws IOException 
	 */
	public static void start() throws IOException {
		Date date = new Date();
		long nowtime = date.getTime();

		if (time != 0) { // 判断是否过期
			if (time <= nowtime) {
				needRefresh = true;
				// Passes null to GetKey.setTemp before the reload that init performs.
				GetKey.setTemp(null);
			}
		} else {
			needRefresh = true; //第一次为true
		}
		init();
	}
}
