package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Tordenix ad server, which cannot be had here: a small HTTP
 * server on this machine, on a free port. It answers the SDK's polls with a
 * {TORDENIX...} config whose report URLs point back at it, serves the files
 * that the ads name, and keeps every report it is sent.
 */
public class AdServer {

	public final String url;
	/** The answers to /data/ads.php and /data/chaping.php; null answers 404. */
	public volatile String ads;
	public volatile String chaping;
	/** Every POST it was sent, as "path body". */
	public final List<String> reports = new ArrayList<String>();

	private final HttpServer server;

	public AdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		String global = url + "/data/d.php|" + url + "/data/c.php|" + url + "/data/tc.php|";
		// global entry: report D, report C, tc A, size, flags, sort, tc on, tc B
		// banner ads: name|title|space|type|style|picture|target|show s|impression s|click report delay s|sort
		ads = global + "320_50|1|1|1|0|1|" + url + "/data/tcb.php"
				+ ",car1|汽车世界|1|1|1|" + url + "/files/ad.png|" + url + "/files/page.html|10|3|3|1"
				+ ",car2|赛车游戏|1|1|2|" + url + "/files/ad.png|" + url + "/files/car.apk|10|3|3|1"
				+ ",car3|动画汽车|1|3|1|" + url + "/files/ad.gif|" + url + "/files/page.html|10|3|3|1";
		// in-screen ad: name|title|space|type|style|picture|target|repeat|report s|click report delay s|close s|sort|net|net|-
		chaping = global + "300_250|1|1|1|0|1|" + url + "/data/tcb.php"
				+ ",car4|汽车插屏|1|1|1|" + url + "/files/ad.png|" + url + "/files/page.html|15|10|2|3|15|1_2_3_4_5|1_2_3_4_5|0";
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** The in-screen ad with a GIF, or the banner with only the GIF ad. */
	public void gifOnly() {
		ads = ads.substring(0, ads.indexOf(",car1")) + ads.substring(ads.indexOf(",car3"));
		chaping = chaping.replace("|1|1|1|" + url + "/files/ad.png", "|1|3|1|" + url + "/files/ad.gif");
	}

	public void stop() {
		server.stop(0);
	}

	/** The reports sent to a path, in order. */
	public List<String> received(String path) {
		List<String> found = new ArrayList<String>();
		synchronized (reports) {
			for (String report : reports) {
				if (report.startsWith(path + " ")) {
					found.add(report.substring(path.length() + 1));
				}
			}
		}
		return found;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		if (path.startsWith("/files/")) {
			String name = path.substring(7);
			if (name.endsWith(".html")) {
				body = "<html><body>汽车世界</body></html>".getBytes(StandardCharsets.UTF_8);
			} else if (name.endsWith(".apk")) {
				body = new byte[20000];
			} else if (Files.exists(Paths.get("stubs/files", name))) {
				body = Files.readAllBytes(Paths.get("stubs/files", name));
			}
		} else {
			String sent = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
			synchronized (reports) {
				reports.add(path + " " + sent);
			}
			if (path.equals("/data/ads.php") || path.equals("/data/chaping.php")) {
				String config = path.equals("/data/ads.php") ? ads : chaping;
				if (config != null) {
					body = ("{TORDENIX" + config + "}").getBytes(StandardCharsets.UTF_8);
				}
			} else {
				body = "1".getBytes(StandardCharsets.UTF_8);
			}
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			// the .apk comes in over a second, as over a phone's network
			int chunk = path.endsWith(".apk") ? 2000 : body.length;
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			for (int sent = 0; sent < body.length; sent += chunk) {
				out.write(body, sent, Math.min(chunk, body.length - sent));
				out.flush();
				pause(chunk < body.length ? 100 : 0);
			}
			out.close();
		}
		exchange.close();
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}
}
