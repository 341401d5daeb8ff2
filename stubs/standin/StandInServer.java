// Stand-in for the ad servers (Melvelix slot config, Galrovel init/ad/event): answers each path with the JSON file beside it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInServer {
	private static final Map<String, String> FILES = new HashMap<String, String>();
	static {
		FILES.put("/advertService/service/adxSelectionSvc", "adxSelectionSvc.json");
		FILES.put("/zplayad/init", "init.json");
		FILES.put("/zplayad/ad", "ad.json");
		FILES.put("/zplayad/event", "event.json");
	}

	private final HttpServer server;
	private final List<String> requests = new ArrayList<String>();
	private final Map<String, List<String>> bodies = new HashMap<String, List<String>>();
	private final Map<String, String> answers = new HashMap<String, String>();

	private StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
	}

	public static StandInServer start() throws IOException {
		StandInServer s = new StandInServer();
		s.server.start();
		return s;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public synchronized void answer(String path, String body) {
		answers.put(path, body);
	}

	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	public synchronized List<String> bodies(String path) {
		List<String> list = bodies.get(path);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = read(exchange.getRequestBody());
		String answer;
		synchronized (this) {
			requests.add(exchange.getRequestMethod() + " " + path);
			if (!bodies.containsKey(path)) {
				bodies.put(path, new ArrayList<String>());
			}
			bodies.get(path).add(body);
			answer = answers.get(path);
		}
		if (answer == null && FILES.containsKey(path)) {
			answer = read(StandInServer.class.getResourceAsStream(FILES.get(path)));
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		// 每次 init 应答一个新的 uuid
		byte[] bytes = answer.replace("{{uuid}}", UUID.randomUUID().toString()).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) != -1) {
			buf.write(chunk, 0, n);
		}
		in.close();
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}
}
