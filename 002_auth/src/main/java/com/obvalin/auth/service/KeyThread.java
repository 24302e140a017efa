/*
 * Runs a background loop that refetches GetKey's data once its expiry time has passed. Each pass
 * sleeps one minute and then recomputes the remaining milliseconds. When that time is zero or
 * less, it calls reset and then AuthService.init so that keys follows the new flag. Setting the
 * static running to false stops the loop. startRun calls run directly, so it blocks the calling
 * thread instead of starting a new one.
 */
package com.obvalin.auth.service;

import com.obvalin.auth.comm.GetKey;
import com.obvalin.auth.comm.Logs;
import com.obvalin.auth.comm.Server;

import java.io.IOException;

public class KeyThread extends Thread {

	public static long time;
	public static boolean running = false;

	public static void startRun() {
		Logs.test.info("后台线程启动..");
		new KeyThread().run();
	}

	@Override
	public void run() {

		Logs.test.info(AuthService.nowTime() + "");

		Logs.test.info(GetKey.expire_time + "");
		long time = GetKey.expire_time - AuthService.nowTime();
		while (running) {
			try {
				
				Logs.test.info("剩余时间:"+(time/1000)+"秒");
				Thread.sleep(60*1000);
				// The check uses the time computed before the sleep, so a refresh can happen up to
				// about a minute after expiry.
				if (time <= 0) {
					Logs.test.info("重新远程获取...赋值");
					reset();
					AuthService.init();
					time = GetKey.expire_time - AuthService.nowTime();
				} else {
					Logs.test.info("重新计算超时时间");
					time = GetKey.expire_time - AuthService.nowTime();
				}

			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}

	}

	public static void reset() {
		// The URL is rebuilt first so it carries the version from the last fetch. The cache is
		// then cleared so that getDomain triggers a new network read and the later getters parse
		// the same new body.
		GetKey.web_url = Server.getUrl();
		try {
			Logs.test.info("清空缓存");
			GetKey.setTemp(null);
			Logs.test.info("设置Domain");
			GetKey.domain = GetKey.getDomain();
			Logs.test.info("设置Version");
			GetKey.version = GetKey.getVersion();
			Logs.test.info("设置Flag");
			GetKey.flag = GetKey.getFlag(GetKey.getFlag());
			Logs.test.info("设置Expire_time");
			GetKey.expire_time = GetKey.getTime(GetKey.getExpire_time());
			Logs.test.info("最新过期时间" + GetKey.expire_time);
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
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
