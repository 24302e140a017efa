/*
 * Console check that builds a credential for a fixed account and address, parses it back into
 * sign-in info, prints its expiry beside the current time, and shows the user name and address
 * only when the credential is unexpired and marks a mobile user.
 */
package com.obvalin.auth.test;

import com.obvalin.auth.comm.GetKey;
import com.obvalin.auth.comm.auth.SignInInfoV4;
import com.obvalin.auth.service.AuthService;

import java.net.URLEncoder;
import java.util.Date;

/**
 * 测试类
 * 
 */
public class Test {

	public static void main(String[] args) throws Exception {

		System.out.println("##### Domain:" + GetKey.domain);

		String credential = AuthService.getC("100000000000", "192.168.0.1");
		System.out.println("##### Credential:" + credential);
		// Also prints the UTF-8 URL-encoded form, as the credential would appear in a query
		// string.
		System.out.println("##### Credential:" + URLEncoder.encode(credential, "utf-8"));
				
		SignInInfoV4 info = AuthService.getInfo(credential);
		
		System.out.println("##### NowTime:" + new Date());
		System.out.println("##### C.Time:" + info.get_expireTime());

		// 验证
		if (!info.isExpired() && info.is_isMobileUser()) {
			System.out.println("##### UserName:" + info.get_userName());
			System.out.println("##### IP:" + AuthService.getIp(credential));
		} else {
			// Reached both when the credential has expired and when it is not for a mobile user,
			// though the message names only expiry.
			System.out.println("凭证已过期。");
		}
	}

}
