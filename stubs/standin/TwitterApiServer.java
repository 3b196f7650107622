// Stand-in for the Twitter API as twitter4j 4.0.7 calls it, which can't be reached from here. On a
// loopback port chosen when it starts it hands out OAuth request and access tokens (the verifier
// names one of its users), shows its users, and keeps the statuses that users with an access token
// it gave out post, with their text, location and picture. twitter4j's settings
// (twitter4j.restBaseURL, twitter4j.oauth.requestTokenURL, twitter4j.oauth.accessTokenURL) point
// it here.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterApiServer {
  // id, screen name, name
  private static final String[][] USERS = {{"1001", "ann", "Ann Example"}, {"1002", "bob", "Bob Example"}};
  private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

  private final HttpServer http;
  private final Map<String, String> requestTokens = new ConcurrentHashMap<>();
  // access token -> user id
  private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
  private final List<JSONObject> statuses = new CopyOnWriteArrayList<>();

  public static TwitterApiServer start() throws IOException {
    return new TwitterApiServer();
  }

  private TwitterApiServer() throws IOException {
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    http.createContext("/", exchange -> {
      try {
        handle(exchange);
      } catch (JSONException e) {
        AppServer.reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
      }
    });
    http.start();
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
  }

  /** The statuses posted, as answered, each with the size in bytes of its picture, if any. */
  public List<JSONObject> statuses() {
    return statuses;
  }

  public void stop() {
    http.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException, JSONException {
    String path = exchange.getRequestURI().getPath();
    Map<String, String> oauth = new HashMap<>();
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    Matcher param = OAUTH_PARAM.matcher(authorization == null ? "" : authorization);
    while (param.find()) {
      oauth.put(param.group(1), URLDecoder.decode(param.group(2), "UTF-8"));
    }
    Map<String, String> form = new HashMap<>();
    byte[] body = exchange.getRequestBody().readAllBytes();
    String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
    if (contentType.startsWith("multipart/form-data")) {
      readMultipart(new String(body, StandardCharsets.ISO_8859_1), contentType.substring(contentType.indexOf("boundary=") + 9), form);
    } else {
      readForm(new String(body, StandardCharsets.UTF_8), form);
    }
    readForm(exchange.getRequestURI().getRawQuery(), form);

    if (path.equals("/oauth/request_token")) {
      String token = "request-" + UUID.randomUUID();
      requestTokens.put(token, UUID.randomUUID().toString());
      replyText(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + requestTokens.get(token) + "&oauth_callback_confirmed=true");
    } else if (path.equals("/oauth/access_token")) {
      String[] user = user(form.get("oauth_verifier"), 1);
      // Only the request token and the verifier are checked here: the verifier must be one of the
      // screen names in USERS, whereas Twitter issues its own verifier and also checks the OAuth
      // signature, which this stub never reads.
      if (!requestTokens.containsKey(String.valueOf(oauth.get("oauth_token"))) || user == null) {
        replyText(exchange, 401, "Invalid request token or verifier.");
        return;
      }
      String token = user[0] + "-" + UUID.randomUUID();
      accessTokens.put(token, user[0]);
      replyText(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&user_id=" + user[0] + "&screen_name=" + user[1]);
    } else if (path.startsWith("/profile_images/")) {
      // Every path under profile_images gets the same file, whatever user it names, with no access
      // token needed.
      AppServer.reply(exchange, 200, "image/png", Files.readAllBytes(new File("stubs/standin/data/profile.png").toPath()));
    } else if (!accessTokens.containsKey(String.valueOf(oauth.get("oauth_token")))) {
      replyError(exchange, 401, 89, "Invalid or expired token.");
    } else if (path.equals("/1.1/users/show.json")) {
      String[] user = user(form.get("user_id"), 0);
      if (user == null) {
        replyError(exchange, 404, 50, "User not found.");
      } else {
        AppServer.reply(exchange, 200, "application/json", userJson(user).toString().getBytes(StandardCharsets.UTF_8));
      }
    } else if (path.equals("/1.1/statuses/update.json") || path.equals("/1.1/statuses/update_with_media.json")) {
      // Status ids here run 1, 2, 3 from the list size, not Twitter's large ids, and the reply
      // carries only id, text, user and coordinates.
      JSONObject status = new JSONObject()
          .put("id", statuses.size() + 1)
          .put("text", form.get("status"))
          .put("user", userJson(user(accessTokens.get(oauth.get("oauth_token")), 0)));
      if (form.containsKey("lat")) {
        status.put("coordinates", new JSONObject().put("type", "Point")
            .put("coordinates", new org.json.JSONArray().put(Double.parseDouble(form.get("long"))).put(Double.parseDouble(form.get("lat")))));
      }
      AppServer.reply(exchange, 200, "application/json", status.toString().getBytes(StandardCharsets.UTF_8));
      if (form.containsKey("media[]")) {
        status.put("picture_bytes", form.get("media[]").length());
      }
      statuses.add(status);
    } else {
      replyError(exchange, 404, 34, "Sorry, that page does not exist.");
    }
  }

  /** The user whose field (0: id, 1: screen name) is the value, or null. */
  private static String[] user(String value, int field) {
    for (String[] user : USERS) {
      if (user[field].equals(value)) return user;
    }
    return null;
  }

  private JSONObject userJson(String[] user) throws JSONException {
    String picture = baseUrl() + "profile_images/" + user[1] + "_normal.png";
    return new JSONObject().put("id", Long.parseLong(user[0])).put("id_str", user[0]).put("screen_name", user[1])
        .put("name", user[2]).put("profile_image_url", picture).put("profile_image_url_https", picture);
  }

  private static void readForm(String encoded, Map<String, String> form) throws IOException {
    if (encoded == null || encoded.isEmpty()) return;
    for (String pair : encoded.split("&")) {
      String[] nameValue = pair.split("=", 2);
      form.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
    }
  }

  /** Form fields of a multipart body read as ISO-8859-1, so that a file keeps one char a byte. */
  private static void readMultipart(String body, String boundary, Map<String, String> form) {
    for (String part : body.split("--" + Pattern.quote(boundary))) {
      int headersEnd = part.indexOf("\r\n\r\n");
      Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
      if (headersEnd < 0 || !name.find()) continue;
      String value = part.substring(headersEnd + 4, part.length() - 2);
      form.put(name.group(1), part.contains("filename=") ? value
          : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
    }
  }

  private static void replyError(HttpExchange exchange, int status, int code, String message) throws IOException, JSONException {
    JSONObject error = new JSONObject().put("code", code).put("message", message);
    AppServer.reply(exchange, status, "application/json", new JSONObject().put("errors", new org.json.JSONArray().put(error)).toString().getBytes(StandardCharsets.UTF_8));
  }

  private static void replyText(HttpExchange exchange, int status, String text) throws IOException {
    AppServer.reply(exchange, status, "text/plain", text.getBytes(StandardCharsets.UTF_8));
  }
}
