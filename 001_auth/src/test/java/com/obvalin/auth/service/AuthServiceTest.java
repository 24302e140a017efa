/*
 * Checks that a credential issued by AuthService.getC for a user and an IP reads back through
 * getInfo and getIp, against a local key server started once on the port of Global.HTTP.
 */
package com.obvalin.auth.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvalin.auth.comm.Global;
import com.obvalin.auth.comm.auth.SignInInfoV4;

import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.KeyServer;

public class AuthServiceTest
{
    @BeforeClass
    public static void startKeyServer() throws Exception
    {
        // A 60-second key period keeps the served key from changing while the test runs, so
        // issuing and reading use the same key.
        KeyServer.start(new URL(Global.HTTP).getPort(), 60);
    }

    @Test
    public void issuedCredentialReadsBack() throws Exception
    {
        String c = AuthService.getC("100000000000", "192.168.0.1");
        SignInInfoV4 info = AuthService.getInfo(c);

        assertEquals("100000000000", info.get_userName());
        assertFalse(info.isExpired());
        assertTrue(info.is_isMobileUser());
        assertEquals("192.168.0.1", AuthService.getIp(c));
    }
}
