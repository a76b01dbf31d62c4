/*
 * Stand-in for the game's score server, which cannot be reached from here. It answers
 * .../index.php/upscore (form fields score, time, id_fackebook, name; each id keeps its latest
 * entry) and .../index.php/get_scores ({"return": [...]}, best score first, with the medal that
 * the score earns). Names are handed back exactly as they were received.
 * Run alone: java -cp <classes and android-all> scoreserver.ScoreServer PORT
 */
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreServer {
	private final HttpServer server;
	private final Map<String, JSONObject> entries = new LinkedHashMap<String, JSONObject>();

	public ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				answer(exchange);
			} catch (JSONException e) {
				exchange.sendResponseHeaders(500, -1);
			}
			exchange.close();
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void answer(HttpExchange exchange) throws IOException, JSONException {
		String path = exchange.getRequestURI().getPath();
		JSONObject reply = new JSONObject();
		if (path.endsWith("/upscore")) {
			Map<String, String> form = readForm(exchange.getRequestBody());
			JSONObject entry = new JSONObject();
			entry.put("id_fackebook", form.get("id_fackebook"));
			entry.put("name", form.get("name"));
			int score = Integer.parseInt(form.get("score"));
			entry.put("score", score);
			entry.put("time", form.get("time"));
			entry.put("medal", medal(score));
			entries.put(form.get("id_fackebook"), entry);
			reply.put("status", "ok");
		} else if (path.endsWith("/get_scores")) {
			List<JSONObject> sorted = new ArrayList<JSONObject>(entries.values());
			Collections.sort(sorted, Comparator.comparingInt((JSONObject e) -> e.optInt("score")).reversed());
			reply.put("return", new JSONArray(sorted));
		} else {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		byte[] body = reply.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** 4 gold, 3 silver, 2 bronze, 1 candy, 0 none: the game's own thresholds. */
	static int medal(int score) {
		return score >= 200 ? 4 : score >= 100 ? 3 : score >= 50 ? 2 : score >= 20 ? 1 : 0;
	}

	private static Map<String, String> readForm(InputStream in) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(in.readAllBytes(), "UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	public static void main(String[] args) throws IOException {
		new ScoreServer(Integer.parseInt(args[0])).start();
		System.out.println("Score server stand-in on http://127.0.0.1:" + args[0] + "/game/index.php");
	}
}
