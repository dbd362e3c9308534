package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the app's HTTP server, which can't be had: it listens on 127.0.0.1 on a free port
 * and answers the commands that netService posts (the text of command.Message), computing each
 * answer from server-data.json beside it: scode 1.27.0 the tag list, 1.30.0 the music search,
 * 1.1.0 device registration. It also serves the covers that its entries name, as plain
 * solid-colour PNGs. PhoneStart starts it; the tests start their own.
 */
public class ServerStandIn {
	private static final String DATA_FILE = "stubs/standin/server-data.json";

	private final ObjectMapper mapper = new ObjectMapper();
	private final JsonNode data;
	private final HttpServer server;
	private final Map<String, JsonNode> devices = new ConcurrentHashMap<String, JsonNode>();
	/** Commands answered and covers served, so a caller can tell what reached the server. */
	public final AtomicInteger commands = new AtomicInteger();
	public final AtomicInteger covers = new AtomicInteger();

	public ServerStandIn() throws IOException {
		data = mapper.readTree(new File(DATA_FILE));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/service.ashx", this::answerCommand);
		server.createContext("/cover/", this::answerCover);
		server.start();
	}

	/** Where the app posts its commands: the value for HCApplication.setBaseUrl. */
	public String getBaseUrl() {
		return root() + "/service.ashx";
	}

	public JsonNode getDevice(String clientId) {
		return devices.get(clientId);
	}

	public void stop() {
		server.stop(0);
	}

	private String root() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void answerCommand(HttpExchange exchange) throws IOException {
		String command;
		try (InputStream in = exchange.getRequestBody()) {
			command = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// from;clientlength;clientid;messageid;secretcode;cmd;bodysize;body
		int at = command.indexOf(';') + 1;
		int next = command.indexOf(';', at);
		int clientLength = Integer.parseInt(command.substring(at, next));
		String clientId = command.substring(next + 1, next + 1 + clientLength);
		at = next + 1 + clientLength + 1;
		for (int skip = 0; skip < 3; skip++) { // messageid, secretcode, cmd
			at = command.indexOf(';', at) + 1;
		}
		next = command.indexOf(';', at);
		int bodySize = Integer.parseInt(command.substring(at, next));
		JsonNode body = mapper.readTree(command.substring(next + 1, next + 1 + bodySize));
		commands.incrementAndGet();

		String scode = body.path("scode").getTextValue();
		ObjectNode reply;
		if ("1.27.0".equals(scode)) {
			List<JsonNode> tags = new ArrayList<JsonNode>();
			for (JsonNode tag : data.get("tags")) {
				if (tag.get("pagecode").asText().equals(body.path("pagecode").asText())) {
					tags.add(withCover(tag, "pagetagcover"));
				}
			}
			tags.sort(Comparator.comparingInt(tag -> tag.get("sort").getIntValue()));
			reply = page(tags, body);
		} else if ("1.30.0".equals(scode)) {
			String tag = URLDecoder.decode(body.path("tag").asText(), "UTF-8");
			boolean recommendedOnly = "1".equals(body.path("isrecommend").asText());
			List<JsonNode> music = new ArrayList<JsonNode>();
			for (JsonNode entry : data.get("music")) {
				if ((!recommendedOnly || entry.get("isrecommend").getIntValue() == 1)
						&& (tag.isEmpty() || tag.equals(entry.get("tag").getTextValue()))) {
					music.add(withCover(entry, "cover"));
				}
			}
			reply = page(music, body);
		} else if ("1.1.0".equals(scode)) {
			ObjectNode record = mapper.createObjectNode();
			record.put("deviceonlineid", devices.size() + 1);
			record.put("deviceid", devices.size() + 1);
			record.put("devicecode", clientId);
			record.put("connecttime", String.valueOf(System.currentTimeMillis() / 1000));
			record.put("onlinetime", System.currentTimeMillis() / 1000);
			record.put("lastplustime", String.valueOf(System.currentTimeMillis() / 1000));
			record.put("isonline", 1);
			record.put("ua", body.path("ua").asText());
			record.put("ip", body.path("ip").asText());
			record.put("version", body.path("version").asText());
			devices.put(clientId, record);
			System.out.println("[server stand-in] registered device " + clientId + " ua=" + body.path("ua").asText()
					+ " ip=" + body.path("ip").asText() + " version=" + body.path("version").asText());
			reply = reply(0, "ok", 1, 1, 0);
			reply.put("data", record);
		} else {
			reply = reply(-1, "unknown scode " + scode, 0, 10, 0);
		}
		send(exchange, "application/json; charset=utf-8", mapper.writeValueAsBytes(reply));
	}

	/** The asked page of the list, with the list's size as totalcount. */
	private ObjectNode page(List<JsonNode> list, JsonNode body) {
		int pageSize = Integer.parseInt(body.path("pagesize").asText());
		int pageIndex = Integer.parseInt(body.path("pageindex").asText());
		ObjectNode reply = reply(0, "ok", list.size(), pageSize, pageIndex);
		ArrayNode page = reply.putArray("data");
		int from = Math.min(list.size(), pageIndex * pageSize);
		page.addAll(list.subList(from, Math.min(list.size(), from + pageSize)));
		return reply;
	}

	private ObjectNode reply(int code, String msg, int totalCount, int pageSize, int pageIndex) {
		ObjectNode reply = mapper.createObjectNode();
		reply.put("totalcount", totalCount);
		reply.put("code", code);
		reply.put("msg", msg);
		reply.put("pagesize", pageSize);
		reply.put("pageindex", pageIndex);
		return reply;
	}

	/** A copy whose cover path is made a full URL on this server. */
	private JsonNode withCover(JsonNode entry, String field) {
		ObjectNode copy = mapper.createObjectNode();
		copy.putAll((ObjectNode) entry);
		copy.put(field, root() + entry.get(field).getTextValue());
		return copy;
	}

	/** A 64x48 PNG of one colour, chosen by the cover's name, whatever query follows. */
	private void answerCover(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath();
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((name.hashCode() & 0xFF) / 255f, 0.6f, 0.8f);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		covers.incrementAndGet();
		send(exchange, "image/png", png.toByteArray());
	}

	private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
