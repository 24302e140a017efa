/*
 * Downloads a key document from the URL that Server supplies, caches its text, and cuts named
 * fields out of it (domain, version, expire-time, flag, ctype and three keys) into public static
 * fields. The static initializer runs the first fetch and parse when the class loads, and
 * KeyThread.reset repeats the same steps after clearing the cache with setTemp(null). Every parser
 * calls getString, so only the first call in a sequence uses the network and the rest read the
 * cached text. Parsing is by position: each header field is the first quoted value between its
 * marker and the next marker, so the markers must appear in the order the substring calls expect.
 */
package com.obvalin.auth.comm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import sun.net.www.protocol.https.Handler;

public class GetKey
{
    /**
     * Address read by getString. It is set from Server.getUrl before any parsing, and
     * KeyThread.reset sets it again on each refresh.
     */
    public static String web_url = null;
    
    /**
     * Cached document text; while it is null, the next getString call fetches the document again.
     */
    private static String temp = null;

    public static String domain;

    public static String version;

    /**
     * Milliseconds since the epoch as returned by getTime, or 0 if the expire-time text failed to
     * parse.
     */
    public static long expire_time;

    /**
     * getFlag(String) yields only 0, 1 or 2, and AuthService uses the value to pick which of
     * key0..key2 it signs with.
     */
    public static byte flag;

    public static String key0;

    public static String key1;

    public static String key2;

    public static String ctype;

    static
    {
        Logs.test.info("#####GetKey#####,初始化.....");
        try
        {
            web_url = Server.getUrl();

            // web_url must already be set, because each parser below calls getString and the first
            // of them triggers the fetch.
            domain = getDomain();
            version = getVersion();
            // The flag text is parsed as an int and then mapped to a byte; a non-numeric value
            // throws here and leaves every field below unset.
            flag = getFlag(getFlag());
            expire_time = getTime(getExpire_time());
            key0 = getFlag0();
            key1 = getFlag1();
            key2 = getFlag2();
            ctype = getCtype();

            Server.setVersion();
        }
        catch (Exception e)
        {
            // A failure stops the sequence: fields assigned before it keep their parsed values,
            // and the rest stay null or 0.
            e.printStackTrace();
        }
    }

    /**
     * This initializer follows the static block in text order, so it runs after the block and
     * resets any factory built during the first fetch to null; the next https fetch then builds a
     * new one.
     */
    private static SSLSocketFactory ssf = null;

    // Fetches the key document once and caches it until setTemp(null) is called
    public static String getString() throws Exception
    {
        if (temp == null)
        {

            URL url = null;
            // Proxy settings are applied on every fetch, so changes to the Global values are
            // picked up when the cache is refreshed.
            if (Global.PROXY.equals("1"))
            {
                initProxy(Global.HOST, Global.PORT, Global.USER, Global.PASS);
            }
            InputStream is = null;

            if (web_url != null && web_url.startsWith("https"))
            {
                // The https branch uses an explicit protocol handler and the cached socket
                // factory; any other address, including a null web_url, goes through new URL in
                // the else branch.
                url = new URL(null, web_url, new Handler());
                SSLSocketFactory sf = getSSLSocketFactory();
                HttpsURLConnection httpsConn = (HttpsURLConnection) url
                        .openConnection();
                httpsConn.setSSLSocketFactory(sf);
                is = httpsConn.getInputStream();
            }
            else
            {
                url = new URL(web_url);
                URLConnection conn = url.openConnection();
                conn.connect();
                is = conn.getInputStream();
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(is,
                    "UTF-8"));
            // Lines are joined with no separator, so the parsers see one continuous string. The
            // cache is set only once the whole body is read.
            String body = "";
            String line;
            try
            {
                while ((line = br.readLine()) != null)
                {
                    body = body + line;
                }
            }
            finally
            {
                br.close();
            }
            temp = body;

            return temp;
        }
        else
        {
            return temp;
        }

    }

    private static SSLSocketFactory getSSLSocketFactory() throws Exception,
            NoSuchAlgorithmException, KeyManagementException
    {
        // The factory is built once and reused; initialising the context with null key managers,
        // trust managers and random source makes the platform use its defaults for each.
        if (ssf == null)
        {
            System.setProperty("java.protocol.handler.pkgs",
                    "javax.net.ssl");
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, null);
            ssf = sslContext.getSocketFactory();
        }
        return ssf;
    }

    public static void initProxy(final String host, String port,
            final String username, final String password)
    {   

        // This replaces the JVM-wide default Authenticator, so any later connection that asks for
        // credentials gets this user name and password.
        Authenticator.setDefault(new Authenticator()
        {
                @Override
                protected PasswordAuthentication getPasswordAuthentication()
                {
                    return new PasswordAuthentication(username, password.toCharArray());
                }
         });
        System.setProperty("proxyType","4");
        System.setProperty("proxyPort",port );
        System.setProperty("proxyHost",host );
        System.setProperty("proxySet","true" );
    }

    public static String getDomain() throws Exception
    {
        String domain = "";
        // Example: for text containing domain="a.b" version="3", the slice runs from the start of
        // "domain" to just before "version", splitting it on quotes gives ["domain=", "a.b", " "],
        // and element 1 is "a.b".
        String[] str = getString().substring(
                getString().indexOf("domain"),
                getString().indexOf("version")).split("\"");
        domain = str[1];
        return domain;
    }

    public static String getVersion() throws Exception
    {
        String[] str = getString().substring(
                getString().indexOf("version"),
                getString().indexOf("expire-time")).split("\"");
        // Unlike the other parsers, this one also writes the static version field as a side
        // effect.
        version = str[1];
        return version;
    }

    public static String getExpire_time() throws Exception
    {
        String expire_time = "";
        String[] str = getString().substring(
                getString().indexOf("expire-time"),
                getString().indexOf("flag")).split("\"");
        expire_time = str[1];
        return expire_time;

    }

    public static String getFlag() throws Exception
    {
        String flag = "";
        // The slice starts at the first "flag" in the text, so no earlier value may contain that
        // word, and "flag" must come before "ctype" or substring throws.
        String[] str = getString().substring(
                getString().indexOf("flag"),
                getString().indexOf("ctype")).split("\"");
        flag = str[1];
        return flag;

    }

    public static String getCtype() throws Exception, IOException
    {
        String ctype = "";
        // The slice ends at the first "><", so the ctype field must come before the first key
        // element.
        String[] str = getString().substring(
                getString().indexOf("ctype"),
                getString().indexOf("><")).split("\"");
        ctype = str[1];
        return ctype;
    }

    public static String getFlag0() throws Exception
    {
        String flag0 = "";
        // Element 1 of getflags is the first key segment. Example: the segment key id="0"
        // value="abc"/ splits on quotes into ["key id=", "0", " value=", "abc", "/"], and element
        // 3 is "abc".
        String[] str = getflags()[1].split("\"");
        flag0 = str[3];
        return flag0;
    }
    public static String getFlag1() throws Exception
    {
        String flag0 = "";
        String[] str = getflags()[2].split("\"");
        flag0 = str[3];
        return flag0;
    }
    public static String getFlag2() throws Exception
    {
        String flag0 = "";
        String[] str = getflags()[3].split("\"");
        flag0 = str[3];
        return flag0;
    }

    /**
     * Chooses a key from the flag text: "0", "1" and "2" map to the three key segments, and any
     * other text returns null.
     */
    public static String getKey() throws Exception
    {
        String key = null;
        String flag = getFlag();
        if (flag.equals("0"))
        {
            key = getFlag0();
        }
        if (flag.equals("1"))
        {
            key = getFlag1();
        }
        if (flag.equals("2"))
        {
            key = getFlag2();
        }
        return key;
    }

    public static String[] getflags() throws Exception
    {
        // Segment 0 holds everything before the first "><", including the header fields, and
        // segments 1 to 3 are read as the three keys.
        String[] flags = getString().split("><");
        return flags;
    }

    public static void setTemp(String temp)
    {
        GetKey.temp = temp;
    }

    /**
     * Parses in the JVM's default time zone; if parsing fails, the error is printed and 0 is
     * returned.
     */
    public static long getTime(String str)
    {
        long time = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-d HH:mm:ss");
        try
        {
            Date date = sdf.parse(str);
            time = date.getTime();
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return time;
    }
    /**
     * Maps 1 to 1 and 2 to 2; every other number, 0 included, gives 0, and non-numeric text throws
     * NumberFormatException.
     */
    public static byte getFlag(String str)
    {
        int i = Integer.parseInt(str);
        
        byte b = 0;

        if(i==1)
        {
            b=1;
        }
        if(i==2)
        {
            b=2;
        }
        return b;
    }
}
