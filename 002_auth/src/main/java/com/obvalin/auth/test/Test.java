/*
 * Manually exercises AuthService by printing the getC result for a fixed msisdn, then passing it
 * to getUser and printing that.
 */
package com.obvalin.auth.test;

import com.obvalin.auth.service.AuthService;

public class Test {

    public static void main(String[] args) throws Exception {
        String msisdn = "130000000000";
        
        String c = AuthService.getC(msisdn);
        System.out.println("#####" + c);
        System.out.println("--------------------------------------<br/>");
        
        // Depends on c from getC above.
        System.out.println("#####" + AuthService.getUser(c));
        System.out.println("--------------------------------------<br/>");
    }
}
