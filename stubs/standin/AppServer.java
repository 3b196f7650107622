// Stand-in for the app's server, which cannot be reached from here. It serves, on a loopback port
// chosen when it starts, what the app asks of it, computed from the geotagged posts in
// data/posts.tsv: per quadkey tile the top topic, mention and picture with their hot indexes, the
// same narrowed to a keyword, the device registrations, and the pictures in data/media.
package standin;

import com.sun.net.httpserver.HttpExchange;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {
  private static final File DATA_DIR = new File("stubs/standin/data");
  private static final int MAX_LEVEL = 23;
  private static final Pattern TAG = Pattern.compile("([#@])(\\w+)", Pattern.UNICODE_CHARACTER_CLASS);

  private static class Post {
    String quadkey;
    String picture;
    String text;
    List<String> topics = new ArrayList<>();
    List<String> mentions = new ArrayList<>();
  }

  private final List<Post> posts = new ArrayList<>();
  private final List<JSONObject> registrations = new CopyOnWriteArrayList<>();
  private final HttpServer http;

  public static AppServer start() throws IOException {
    return new AppServer();
  }

  private AppServer() throws IOException {
    for (String line : Files.readAllLines(new File(DATA_DIR, "posts.tsv").toPath(), StandardCharsets.UTF_8)) {
      if (line.startsWith("#") || line.trim().isEmpty()) continue;
      String[] fields = line.split("\t");
      Post post = new Post();
      post.quadkey = quadkey(Double.parseDouble(fields[0]), Double.parseDouble(fields[1]), MAX_LEVEL);
      post.picture = fields[2].equals("-") ? null : fields[2];
      post.text = fields[3];
      Matcher tag = TAG.matcher(post.text);
      while (tag.find()) {
        (tag.group(1).equals("#") ? post.topics : post.mentions).add(tag.group(2));
      }
      posts.add(post);
    }
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    http.createContext("/d/", this::handleTiles);
    http.createContext("/u/digits", this::handleRegistration);
    http.createContext("/media/", this::handleMedia);
    http.start();
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + port();
  }

  public int port() {
    return http.getAddress().getPort();
  }

  public List<JSONObject> registrations() {
    return registrations;
  }

  public void stop() {
    http.stop(0);
  }

  /** The quadkey of the tile holding a position at a level (Web Mercator, 256 px tiles). */
  static String quadkey(double latitude, double longitude, int level) {
    double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
    long size = 1L << level;
    long x = Math.min(size - 1, (long) ((longitude + 180) / 360 * size));
    long y = Math.min(size - 1, (long) ((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size));
    StringBuilder key = new StringBuilder();
    for (int i = level - 1; i >= 0; i--) {
      key.append((char) ('0' + ((x >> i) & 1) + 2 * ((y >> i) & 1)));
    }
    return key.toString();
  }

  /** The posts of each tile of a level whose key starts with the prefix, by tile. */
  private Map<String, List<Post>> tiles(int level, String prefix) {
    Map<String, List<Post>> tiles = new LinkedHashMap<>();
    for (Post post : posts) {
      String key = post.quadkey.substring(0, level);
      if (key.startsWith(prefix)) {
        tiles.computeIfAbsent(key, k -> new ArrayList<>()).add(post);
      }
    }
    return tiles;
  }

  /** The value named most often, first named first among equals, with its count. */
  private static Map.Entry<String, Integer> top(List<String> values) {
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (String value : values) {
      counts.merge(value, 1, Integer::sum);
    }
    Map.Entry<String, Integer> top = null;
    for (Map.Entry<String, Integer> entry : counts.entrySet()) {
      if (top == null || entry.getValue() > top.getValue()) top = entry;
    }
    return top;
  }

  /** Topic, mention and picture of a tile as hot lists: the top topic and mention by count; the
   * latest picture, hot by the number of posts with a picture. */
  private static Map<String, Map.Entry<String, Integer>> tileInfo(List<Post> tilePosts) {
    List<String> topics = new ArrayList<>();
    List<String> mentions = new ArrayList<>();
    List<String> pictures = new ArrayList<>();
    for (Post post : tilePosts) {
      topics.addAll(post.topics);
      mentions.addAll(post.mentions);
      if (post.picture != null) pictures.add(post.picture);
    }
    Map<String, Map.Entry<String, Integer>> info = new HashMap<>();
    info.put("t", top(topics));
    info.put("m", top(mentions));
    info.put("p", pictures.isEmpty() ? null : Map.entry(pictures.get(pictures.size() - 1), pictures.size()));
    return info;
  }

  private void handleTiles(HttpExchange exchange) throws IOException {
    String[] parts = exchange.getRequestURI().getRawPath().split("/");
    try {
      if (parts.length == 4 && parts[2].equals("maxNear3")) {
        reply(exchange, 200, "application/json", maxNear(parts[3]).toString().getBytes(StandardCharsets.UTF_8));
      } else if (parts.length == 5 && parts[2].matches("[tmp]") && parts[4].startsWith("@")) {
        String keyword = URLDecoder.decode(parts[4].substring(1), "UTF-8");
        reply(exchange, 200, "application/json", search(parts[2], parts[3], keyword).toString().getBytes(StandardCharsets.UTF_8));
      } else {
        reply(exchange, 404, "text/plain", "no such data".getBytes(StandardCharsets.UTF_8));
      }
    } catch (JSONException e) {
      reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
    }
  }

  /** The level's largest hot index of each kind, and the tiles beside the requested one. */
  private JSONObject maxNear(String requestedKey) throws JSONException {
    int level = requestedKey.length();
    JSONObject answer = new JSONObject();
    for (String kind : new String[]{"t", "m", "p"}) {
      int max = 0;
      for (List<Post> tilePosts : tiles(level, "").values()) {
        Map.Entry<String, Integer> top = tileInfo(tilePosts).get(kind);
        if (top != null) max = Math.max(max, top.getValue());
      }
      answer.put(kind, max);
    }
    JSONObject siblings = new JSONObject();
    for (Map.Entry<String, List<Post>> tile : tiles(level, requestedKey.substring(0, level - 1)).entrySet()) {
      JSONObject tileJson = new JSONObject();
      for (Map.Entry<String, Map.Entry<String, Integer>> kind : tileInfo(tile.getValue()).entrySet()) {
        Map.Entry<String, Integer> top = kind.getValue();
        tileJson.put(kind.getKey(), top == null ? "null" : top.getKey() + ":" + top.getValue());
      }
      siblings.put(tile.getKey(), tileJson);
    }
    answer.put(requestedKey, siblings);
    return answer;
  }

  /** The tiles beside the requested one whose posts match the keyword: by #topic for t, by
   * @mention for m, and for p the posts with a picture that name it either way. */
  private JSONObject search(String kind, String requestedKey, String keyword) throws JSONException {
    int level = requestedKey.length();
    String word = keyword.toLowerCase(Locale.ROOT);
    JSONObject answer = new JSONObject();
    for (Map.Entry<String, List<Post>> tile : tiles(level, requestedKey.substring(0, level - 1)).entrySet()) {
      int count = 0;
      String picture = null;
      for (Post post : tile.getValue()) {
        List<String> tags = new ArrayList<>();
        if (!kind.equals("m")) tags.addAll(post.topics);
        if (!kind.equals("t")) tags.addAll(post.mentions);
        boolean matches = tags.stream().anyMatch(tag -> tag.toLowerCase(Locale.ROOT).equals(word));
        if (matches && (!kind.equals("p") || post.picture != null)) {
          count++;
          picture = post.picture;
        }
      }
      if (count > 0) {
        Object value = kind.equals("p") ? picture + ":" + count : count;
        answer.put(tile.getKey(), new JSONObject().put(kind, new JSONObject().put(keyword, value)));
      }
    }
    return answer;
  }

  private void handleRegistration(HttpExchange exchange) throws IOException {
    try {
      JSONObject registration = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      registrations.add(registration);
      reply(exchange, 200, "application/json", new JSONObject().put("registered", registration.optString("email")).toString().getBytes(StandardCharsets.UTF_8));
    } catch (JSONException e) {
      reply(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
    }
  }

  private void handleMedia(HttpExchange exchange) throws IOException {
    File picture = new File(new File(DATA_DIR, "media"), new File(exchange.getRequestURI().getPath()).getName());
    if (picture.isFile()) {
      reply(exchange, 200, "image/png", Files.readAllBytes(picture.toPath()));
    } else {
      reply(exchange, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
    }
  }

  static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
