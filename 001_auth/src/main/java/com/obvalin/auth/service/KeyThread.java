/*
 * Refreshes GetKey's values in the background. run works out the time left until
 * GetKey.expire_time once a minute. When that reaches zero it calls reset, which clears the cache
 * and fetches and parses every field again in the same order as GetKey's static initializer, and
 * then calls AuthService.init to take up the new signing key. The loop continues while the shared
 * static running flag is true.
 */
package com.obvalin.auth.service;

import com.obvalin.auth.comm.GetKey;
import com.obvalin.auth.comm.Logs;
import com.obvalin.auth.comm.Server;

public class KeyThread extends Thread
{
    public static long time;
    /**
     * AuthService sets this to true before starting its thread; setting it to false ends the loop
     * after the current sleep.
     */
    public static boolean running=false;
    
    /**
     * This calls run on the current thread, so it blocks the caller while running is true.
     */
    public static void startRun()
    {   
        Logs.test.info("后台线程启动..");
        new KeyThread().run();
    }

    @Override
    public void run()
    {

        Logs.test.info(AuthService.nowTime()+"");
        Logs.test.info(GetKey.expire_time+"");
        
        long time = GetKey.expire_time-AuthService.nowTime();
        while(running)
        {
            try
            {
                Logs.test.info("剩余时间:"+time/1000+"秒");
                // The sleep comes before the check, so time is always the value from the previous
                // pass. Example: with 30,000 ms left at start, the first pass sees a positive
                // value and recomputes it to about -30,000, and the next pass, a minute later,
                // refreshes.
                Thread.sleep(1000*60);
                if(time<=0)
                {
                    Logs.test.info("重新远程获取...赋值");
                    reset();
                    AuthService.init();
                    // If the new document has an expiry that has already passed, time stays at or
                    // below zero and reset runs again every minute.
                    time = GetKey.expire_time-AuthService.nowTime();
                }
                else
                {
                    Logs.test.info("重新计算超时时间");
                    time = GetKey.expire_time-AuthService.nowTime();
                }
            }
            catch (InterruptedException e)
            {
                // An interrupt is printed and the loop continues. Only running being false ends it.
                e.printStackTrace();
            }
        }
    }

    public static void reset()
    {
        // The URL is read again so that a changed server address is used for this fetch.
        GetKey.web_url = Server.getUrl();
        try
        {

            Logs.test.info("清空缓存");
            // Clearing the cache makes the first parser below fetch the document again.
            GetKey.setTemp(null);

            Logs.test.info("设置Domain");
            GetKey.domain = GetKey.getDomain();
            Logs.test.info("设置Version");
            GetKey.version = GetKey.getVersion();
            Logs.test.info("设置Flag");
            GetKey.flag = GetKey.getFlag(GetKey.getFlag());
            Logs.test.info("设置Expire_time");
            GetKey.expire_time = GetKey.getTime(GetKey.getExpire_time());
            Logs.test.info("最新过期时间"+GetKey.expire_time);
            Logs.test.info("设置Flag0");
            GetKey.key0 = GetKey.getFlag0();
            Logs.test.info("设置flag1");
            GetKey.key1 = GetKey.getFlag1();
            Logs.test.info("设置flag2");
            GetKey.key2 = GetKey.getFlag2();
            Logs.test.info("设置Type");
            GetKey.ctype = GetKey.getCtype();

            Logs.test.info("设置Version");
            Server.setVersion();
        }
        catch (Exception e)
        {
            // A failure part way leaves the fields set before it with new values and the rest with
            // old ones; if the fetch itself failed, temp stays null and the next parser call
            // fetches again.
            e.printStackTrace();
        }
        
    }

}
