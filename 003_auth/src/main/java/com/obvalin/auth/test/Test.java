/*
 * Console check that issues a credential for a fixed number and IP, prints it, then prints the
 * user and IP read back from it.
 */
package com.obvalin.auth.test;

import com.obvalin.auth.comm.GetKey;
import com.obvalin.auth.service.AuthService;

public class Test {

    public static void main(String[] args) throws Exception {
        String msisdn = "130000000000";
        String ip = "192.168.0.1";

        // Issue a credential, then read it back under the current key.
        String c = AuthService.getC(msisdn, ip);
        System.out.println("#####" + c);
        System.out.println("--------------------------------------<br/>");

        // Each read fetches the key again through GetKey.getKey() rather than reusing one value.
        System.out.println("#####" + AuthService.getUser(c, GetKey.getKey()));
        System.out.println("#####" + AuthService.getIp(c, GetKey.getKey()));
        System.out.println("--------------------------------------<br/>");
    }
}
