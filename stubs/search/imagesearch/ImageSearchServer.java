// Stand-in for the image-search server at MyURL.myHost, which can't be reached from here. It
// listens on 127.0.0.1 and answers GET /j?q=&src=&pn=&sn= from the catalog in stubs/catalog.txt:
// {"total":<pictures matching q>,"list":[{"id":..,"thumb":..},..]}, at most pn matches from
// offset sn. Each thumb points back here at /img/<id>.png, a PNG of that picture's own size and
// solid colour.
package imagesearch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ImageSearchServer {

	/** Each picture: id, width, height, colour, then its keywords. */
	private final List<String[]> catalog = new ArrayList<String[]>();
	/** The parameters of the searches asked so far, oldest first. */
	public final List<Map<String, String>> searches = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final HttpServer server;

	/**
	 * Starts serving at the given port of 127.0.0.1, or at a free one for 0.
	 */
	public ImageSearchServer(int port) throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/catalog.txt"), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				catalog.add(line.trim().split("\\s+"));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/j", this::search);
		server.createContext("/img/", this::picture);
		server.start();
	}

	/** The address the app is to ask: MyURL.myHost's form. */
	public String host() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/j?";
	}

	public void stop() {
		server.stop(0);
	}

	private void search(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		searches.add(params);
		String q = params.getOrDefault("q", "");
		List<String[]> matches = new ArrayList<String[]>();
		for (String[] picture : catalog) {
			for (int k = 4; k < picture.length; k++) {
				if (q.contains(picture[k])) {
					matches.add(picture);
					break;
				}
			}
		}
		int sn = Integer.parseInt(params.getOrDefault("sn", "0"));
		int pn = Integer.parseInt(params.getOrDefault("pn", "20"));
		StringBuilder json = new StringBuilder("{\"total\":" + matches.size() + ",\"list\":[");
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/img/";
		for (int i = sn; i < Math.min(matches.size(), sn + pn); i++) {
			String id = matches.get(i)[0];
			json.append(i > sn ? "," : "").append("{\"id\":\"").append(id).append("\",\"thumb\":\"")
					.append(base).append(id).append(".png\"}");
		}
		send(exchange, 200, "application/json; charset=utf-8", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
	}

	private void picture(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String id = path.substring("/img/".length()).replace(".png", "");
		for (String[] picture : catalog) {
			if (picture[0].equals(id)) {
				BufferedImage image = new BufferedImage(Integer.parseInt(picture[1]), Integer.parseInt(picture[2]),
						BufferedImage.TYPE_INT_RGB);
				int rgb = new Color(Integer.parseInt(picture[3], 16)).getRGB();
				for (int y = 0; y < image.getHeight(); y++) {
					for (int x = 0; x < image.getWidth(); x++) {
						image.setRGB(x, y, rgb);
					}
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				send(exchange, 200, "image/png", png.toByteArray());
				return;
			}
		}
		send(exchange, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
