/* Server stand-in for the app's hosts (config, holiday data, update file, weather, news, articles,
 * images), serving from stubs/server/data. The app's hosts don't resolve here, so start() points
 * the JVM's HTTP proxy settings at this server and every URL in the code stays as it is. */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Answers every path on one loopback HttpServer through handle, which picks a reply by the path's
 * suffix or prefix; unmatched paths and any exception give a 404 with no body. Weather and news
 * are computed per request from the clock and the data files, so replies change with the day.
 */
public class StubServer {
    private static final File DATA = new File("stubs/server/data");
    private static final String[] WEEK = {"", "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final int PAGES = 3;

    private final HttpServer server;
    private final Map<String, String> overrides = new HashMap<>();

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server and routes the JVM's HTTP traffic through it. */
    public static StubServer start() throws IOException {
        StubServer stub = new StubServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.server.getAddress().getPort()));
        return stub;
    }

    /** Answers requests for a data file with this text instead, as another day's server would. */
    public void override(String name, String body) {
        overrides.put(name, body);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.endsWith("/getWeather/")) {
                body = weather(query.get("city")).getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/getNews/")) {
                body = news(query.get("type"), query.get("rowkey")).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/article/")) {
                type = "text/html; charset=utf-8";
                body = String.format(read("article.html"), "新闻 " + path, path).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/img/")) {
                type = "image/png";
                body = Files.readAllBytes(new File(DATA, "image.png").toPath());
            } else if (path.endsWith(".json") || path.endsWith(".apk")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                // Every other .json name is served from config.json and every .apk from
                // calendar.apk, so overrides must be keyed by these mapped names.
                name = name.endsWith(".apk") ? "calendar.apk" : name.equals("holiday.json") ? name : "config.json";
                body = overrides.containsKey(name) ? overrides.get(name).getBytes(StandardCharsets.UTF_8)
                        : Files.readAllBytes(new File(DATA, name).toPath());
            } else {
                body = null;
            }
        } catch (Exception e) {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
    }

    /** Yesterday, today and five forecasts from today, from the city's climate in weather.json. */
    private static String weather(String city) throws Exception {
        JSONObject cities = new JSONObject(read("weather.json"));
        if (city == null || !cities.has(city)) {
            return new JSONObject().put("is_succ", false).toString();
        }
        JSONArray climate = cities.getJSONArray(city);
        JSONArray forecast = new JSONArray();
        for (int offset = 1; offset <= 5; offset++) {
            forecast.put(day(climate, offset));
        }
        JSONObject today = day(climate, 0)
                .put("pm25", 35).put("pm10", 60).put("aqi", 55).put("quality", "良").put("shidu", "45%")
                .put("wendu", String.valueOf(climate.getInt(1) + (climate.getInt(0) - climate.getInt(1)) * 2 / 3))
                .put("ganmao", "天气转凉，注意添衣保暖。");
        return new JSONObject().put("is_succ", true).put("city", city).put("today", today)
                .put("yesterday", day(climate, -1)).put("forecast", forecast).toString();
    }

    private static JSONObject day(JSONArray climate, int offset) throws Exception {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, offset);
        int n = date.get(Calendar.DAY_OF_YEAR);
        // The type cycles by day of year through the climate entries after the two temperatures,
        // e.g. day 100 with four types picks index 2 + 100 % 4 = 2.
        String type = climate.getString(2 + n % (climate.length() - 2));
        return new JSONObject()
                .put("date", String.format(Locale.US, "%02d日", date.get(Calendar.DATE)) + WEEK[date.get(Calendar.DAY_OF_WEEK)])
                .put("type", type).put("high", "高温 " + (climate.getInt(0) + n % 3) + ".0℃")
                .put("low", "低温 " + (climate.getInt(1) - n % 2) + ".0℃").put("fx", n % 2 == 0 ? "北风" : "东南风")
                .put("fl", (1 + n % 4) + "级").put("aqi", 40 + n % 50).put("sunrise", "07:1" + n % 10)
                .put("sunset", "17:2" + n % 10).put("notice", type + "，出门记得看天气");
    }

    /** Pages of one category: its rows in news.json, newest first; rowkey chains PAGES pages. */
    private static String news(String type, String rowkey) throws Exception {
        int page = rowkey == null || rowkey.isEmpty() ? 0 : Integer.parseInt(rowkey.substring(1));
        JSONArray rows = new JSONArray();
        JSONArray pool = new JSONObject(read("news.json")).getJSONArray(type);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        for (int i = 0; page < PAGES && i < pool.length(); i++) {
            JSONObject item = pool.getJSONObject(i);
            String id = type + "/" + page + "-" + i;
            JSONArray images = new JSONArray();
            for (int k = 0; k < item.getInt("images"); k++) {
                images.put("http://news.example/img/" + id + "-" + k + ".png");
            }
            rows.put(new JSONObject().put("title", item.getString("title")).put("source", item.getString("source"))
                    .put("category", type).put("url", "http://news.example/article/" + id + ".html")
                    .put("date", format.format(System.currentTimeMillis() - (page * pool.length() + i) * 60000L))
                    .put("imgList", images));
        }
        // A rowkey of p3 yields no rows, which ends the feed after PAGES pages.
        return new JSONObject().put("succ", true).put("data", rows).put("rowkey", "p" + Math.min(page + 1, PAGES)).toString();
    }
}
