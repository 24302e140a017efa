/*
 * Stand-in for the outside key server that GetKey fetches its key document from (the "http"
 * setting of Url.properties); the real server can't be had here. It serves three AES keys and
 * replaces one of them, in turn, each time its key period ends.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.TimeZone;

public class KeyServer {
	private final SecureRandom random = new SecureRandom();
	private final long period;
	private final String[] keys = { newKey(), newKey(), newKey() };
	private int version = 1;
	private int flag = 0;
	private long expire;

	private KeyServer(int periodSeconds) {
		period = periodSeconds * 1000L;
		long now = System.currentTimeMillis();
		expire = now - now % 1000 + period;
	}

	/** Serves the key document on localhost at the port, with a new key each periodSeconds. */
	public static HttpServer start(int port, int periodSeconds) throws IOException {
		KeyServer keyServer = new KeyServer(periodSeconds);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", keyServer::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
		System.out.println("key server stand-in on http://localhost:" + args[0]);
	}

	private String newKey() {
		byte[] key = new byte[16];
		random.nextBytes(key);
		return Base64.getEncoder().encodeToString(key);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body = document(domain(exchange.getRequestURI().getRawQuery()))
				.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String domain(String query) {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("domain=")) {
				return URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	private synchronized String document(String domain) {
		while (System.currentTimeMillis() >= expire) {
			version++;
			flag = (flag + 1) % 3;
			keys[flag] = newKey();
			expire += period;
		}
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		return "<keys domain=\"" + domain + "\" version=\"" + version + "\" expire-time=\""
				+ utc.format(new Date(expire)) + "\" flag=\"" + flag + "\" ctype=\"aes\">"
				+ "<key id=\"0\" value=\"" + keys[0] + "\"/>"
				+ "<key id=\"1\" value=\"" + keys[1] + "\"/>"
				+ "<key id=\"2\" value=\"" + keys[2] + "\"/></keys>";
	}
}
