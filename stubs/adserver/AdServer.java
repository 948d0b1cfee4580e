/* Stand-in for the ad server, which is not rebuilt: a small local HTTP server for the ad library. */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad server, not the real service: a small local HTTP server that answers the
 * paths the ad library (com.am.adlib) names. It serves each app's config from config-APPID.json
 * and the script from cb.js in its folder, looks the caller's address up in countries.txt, tells
 * its own clock and the caller's address, and keeps the statistics and error bodies posted to it.
 * The library's hosts reach it through a JDK hosts file (stubs/hosts, -Djdk.net.hosts.file).
 * Run: java -cp target/classes adserver.AdServer [port (80)] [folder (stubs/adserver)]
 */
public class AdServer {
	// Bodies posted to /statistics and /errors, in order
	public static final List<String> statistics = Collections.synchronizedList(new ArrayList<String>());
	public static final List<String> errors = Collections.synchronizedList(new ArrayList<String>());

	public static HttpServer start(int port, final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/handler/1/1/get", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String appId = "";
				for (String pair : body(ex).split("&")) {
					if (pair.startsWith("app_id=")) {
						appId = URLDecoder.decode(pair.substring(7), "UTF-8");
					}
				}
				File config = new File(folder, "config-" + appId + ".json");
				if (appId.matches("\\d+") && config.isFile()) {
					reply(ex, 200, Files.readString(config.toPath()));
				} else {
					reply(ex, 404, "no config for app " + appId);
				}
			}
		});
		server.createContext("/system/geo/cntr/get", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String address = ex.getRemoteAddress().getAddress().getHostAddress();
				for (String line : Files.readAllLines(new File(folder, "countries.txt").toPath())) {
					String[] parts = line.trim().split("\\s+");
					if (parts.length == 2 && !line.startsWith("#") && address.startsWith(parts[0])) {
						reply(ex, 200, parts[1]);
						return;
					}
				}
				reply(ex, 404, "unknown address " + address);
			}
		});
		server.createContext("/system/time/get", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				reply(ex, 200, "" + System.currentTimeMillis() / 1000);
			}
		});
		server.createContext("/static/js/cb.js", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				reply(ex, 200, Files.readString(new File(folder, "cb.js").toPath()));
			}
		});
		server.createContext("/statistics", keeper(statistics));
		server.createContext("/errors", keeper(errors));
		server.createContext("/ip", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				reply(ex, 200, ex.getRemoteAddress().getAddress().getHostAddress());
			}
		});
		server.start();
		return server;
	}

	private static HttpHandler keeper(final List<String> bodies) {
		return new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String body = body(ex);
				bodies.add(body);
				System.out.println(ex.getRequestURI() + " " + body);
				reply(ex, 200, "OK");
			}
		};
	}

	private static String body(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange ex, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		File folder = new File(args.length > 1 ? args[1] : "stubs/adserver");
		start(port, folder);
		System.out.println("Ad server stand-in on 127.0.0.1:" + port + ", files in " + folder);
	}
}
