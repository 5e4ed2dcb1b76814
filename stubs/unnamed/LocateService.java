/*
 * Lets tests post payloads over real HTTP. start reads the table once and binds port 0 so the
 * system picks a free port. Each request runs through answer and locate, with metres measuring the
 * distances.
 */
package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in of the remote locate service, for tests and the example: an HTTP server on 127.0.0.1
 * that takes the posted JSON payload, looks its Wi-Fi BSSIDs and cells up in stubs/positions.txt,
 * and answers the mean position of the matches, an accuracy that covers them all, and the address
 * of the match nearest that mean; else an error object without lat and lon.
 */
public final class LocateService
{
  /** Starts the service and points HttpPoster's setting at it. */
  public static HttpServer start() throws IOException
  {
    List<String[]> known = new ArrayList<String[]>();
    for (String line : Files.readAllLines(Paths.get("stubs", "positions.txt"), StandardCharsets.UTF_8)) {
      if (!line.startsWith("#")) {
        known.add(line.split(";"));
      }
    }
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> answer(exchange, known));
    server.start();
    System.setProperty("locate.service.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    return server;
  }

  private static void answer(HttpExchange exchange, List<String[]> known) throws IOException
  {
    String reply;
    try
    {
      reply = locate(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)), known).toString();
    }
    catch (JSONException e)
    {
      reply = "{\"status\":\"error\",\"message\":\"Invalid request\"}";
    }
    byte[] body = reply.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private static JSONObject locate(JSONObject request, List<String[]> known) throws JSONException
  {
    // Any non-empty token is accepted here, while the locate service this imitates accepts only
    // tokens it has issued.
    if (request.optString("token").isEmpty()) {
      return new JSONObject().put("status", "error").put("message", "Invalid token");
    }
    List<String> keys = new ArrayList<String>();
    JSONArray wifi = request.optJSONArray("wifi");
    for (int i = 0; wifi != null && i < wifi.length(); i++) {
      keys.add("wifi;" + wifi.getJSONObject(i).getString("bssid").toLowerCase());
    }
    JSONArray cells = request.optJSONArray("cells");
    for (int i = 0; cells != null && i < cells.length(); i++) {
      JSONObject cell = cells.getJSONObject(i);
      keys.add("cell;" + request.optString("mcc") + "-" + request.optString("mnc") + "-" + cell.getString("lac") + "-" + cell.getString("cid"));
    }
    List<String[]> matches = new ArrayList<String[]>();
    for (String[] entry : known) {
      if (keys.contains(entry[0] + ";" + entry[1])) {
        matches.add(entry);
      }
    }
    if (matches.isEmpty()) {
      return new JSONObject().put("status", "error").put("message", "No matches found");
    }
    double lat = 0, lon = 0;
    for (String[] entry : matches) {
      lat += Double.parseDouble(entry[2]) / matches.size();
      lon += Double.parseDouble(entry[3]) / matches.size();
    }
    double accuracy = 0, nearest = Double.MAX_VALUE;
    String address = null;
    for (String[] entry : matches) {
      double distance = metres(lat, lon, Double.parseDouble(entry[2]), Double.parseDouble(entry[3]));
      accuracy = Math.max(accuracy, distance + Double.parseDouble(entry[4]));
      if (distance < nearest) {
        nearest = distance;
        address = entry[5];
      }
    }
    return new JSONObject().put("status", "ok").put("lat", lat).put("lon", lon).put("accuracy", Math.round(accuracy)).put("address", address);
  }

  /** Haversine distance on a sphere of the earth's mean radius. */
  private static double metres(double lat1, double lon1, double lat2, double lon2)
  {
    double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
    double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
    return 2 * 6371000 * Math.asin(Math.sqrt(a));
  }
}
