// Stand-in for an Xtream-style IPTV panel: answers the app's requests from a data file (sample-data.json).
package panel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Xtream panel stand-in. Catalogue entries come from the data file; the server adds what a panel
 * computes (num, stream_type, login times, stream URLs) and builds the EPG per request: each
 * channel's "programmes" (title, desc, minutes) repeat back to back, the first one starting at
 * the current hour, over yesterday, today and tomorrow in the server's time zone: the data file's
 * optional "server_timezone" (an offset like "+03:00" or a zone id), else the JVM's default zone.
 * time_now and the JSON EPG's start/end are written in that zone (timestamps are epoch seconds;
 * XMLTV times carry "+0000"); a timeshift path's yyyy-MM-dd:HH-mm is read in it too.
 * A data entry {"generate": n, "first_id": k, "name": "Classic %d", ...} stands for n movies
 * with ids k..k+n-1, names formatted with 1..n and "added" one minute apart.
 */
public class PanelServer {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter XMLTV_TIME =
            DateTimeFormatter.ofPattern("yyyyMMddHHmmss '+0000'").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter CATCHUP = DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm");

    private final JsonObject data;
    private final JsonObject user;
    private final ZoneId zone;
    private final List<JsonObject> channels = new ArrayList<>();
    private final List<JsonObject> movies = new ArrayList<>();
    private final List<JsonObject> series = new ArrayList<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ExecutorService executor;

    private PanelServer(JsonObject data, int port) throws IOException {
        this.data = data;
        this.user = data.getAsJsonObject("user_info");
        this.zone = data.has("server_timezone")
                ? ZoneId.of(data.get("server_timezone").getAsString()) : ZoneId.systemDefault();
        for (JsonElement e : data.getAsJsonArray("live_streams")) channels.add(e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("series")) series.add(e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("vod_streams")) {
            JsonObject movie = e.getAsJsonObject();
            if (!movie.has("generate")) {
                movies.add(movie);
                continue;
            }
            int count = movie.get("generate").getAsInt();
            long firstId = movie.get("first_id").getAsLong();
            for (int i = 1; i <= count; i++) {
                JsonObject m = movie.deepCopy();
                m.remove("generate");
                m.remove("first_id");
                m.addProperty("stream_id", String.valueOf(firstId + i - 1));
                m.addProperty("name", String.format(movie.get("name").getAsString(), i));
                if (movie.has("added")) {
                    m.addProperty("added", String.valueOf(movie.get("added").getAsLong() + (i - 1) * 60L));
                }
                movies.add(m);
            }
        }
        // Binds the loopback address only, so only clients on the same machine can reach it,
        // whereas a real panel is reached over the network.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "panel");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a panel on 127.0.0.1; port 0 picks a free port. */
    public static PanelServer start(Path dataFile, int port) {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            return new PanelServer(JsonParser.parseReader(reader).getAsJsonObject(), port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    /** Arguments: the data file and an optional port. */
    public static void main(String[] args) {
        PanelServer panel = start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(panel.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + port();
            if (path.equals("/player_api.php")) {
                playerApi(ex, q, host);
            } else if (path.equals("/get.php")) {
                if (authorized(q.get("username"), q.get("password"))) {
                    // Only the output parameter is read, not type, so every playlist carries tvg
                    // and group-title attributes, as a real panel writes for type=m3u_plus.
                    send(ex, 200, "audio/x-mpegurl", playlist("http://" + host, q.get("output")));
                } else {
                    send(ex, 401, null, null);
                }
            } else if (path.equals("/xmltv.php")) {
                // wrong credentials get a guide without channels
                send(ex, 200, "application/xml", xmltv(authorized(q.get("username"), q.get("password"))));
            } else {
                stream(ex, path.split("/"));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /**
     * Only the username and password are compared; the account status, expiry and connection
     * limits that a real panel enforces are not checked here.
     */
    private boolean authorized(String username, String password) {
        return user.get("username").getAsString().equals(username)
                && user.get("password").getAsString().equals(password);
    }

    // ---- player_api.php ----

    private void playerApi(HttpExchange ex, Map<String, String> q, String host) throws IOException {
        if (!authorized(q.get("username"), q.get("password"))) {
            JsonObject info = new JsonObject();
            info.addProperty("auth", 0);
            JsonObject reply = new JsonObject();
            reply.add("user_info", info);
            sendJson(ex, 200, reply);
            return;
        }
        String action = q.getOrDefault("action", "");
        JsonElement reply;
        switch (action) {
            case "":
                reply = login(host);
                break;
            case "get_live_categories":
            case "get_vod_categories":
            case "get_series_categories":
                // the data keys are the action names without "get_"
                reply = data.get(action.substring(4));
                break;
            case "get_live_streams":
                reply = catalogue(channels, "live", "programmes");
                break;
            case "get_vod_streams":
                reply = catalogue(movies, "movie", "info");
                break;
            case "get_series":
                reply = catalogue(series, null, "seasons");
                break;
            case "get_vod_info":
                reply = vodInfo(find(movies, "stream_id", q.get("vod_id")));
                break;
            case "get_series_info":
                reply = seriesInfo(find(series, "series_id", q.get("series_id")));
                break;
            case "get_short_epg":
                reply = epg(find(channels, "stream_id", q.get("stream_id")), false, Integer.parseInt(q.getOrDefault("limit", "4")));
                break;
            case "get_simple_data_table":
                reply = epg(find(channels, "stream_id", q.get("stream_id")), true, Integer.MAX_VALUE);
                break;
            default:
                send(ex, 400, "text/plain", "unknown action " + action);
                return;
        }
        if (reply == null) {
            send(ex, 404, "text/plain", "not found");
        } else {
            sendJson(ex, 200, reply);
        }
    }

    private JsonObject login(String host) {
        JsonObject userInfo = user.deepCopy();
        userInfo.addProperty("auth", 1);
        ZonedDateTime now = ZonedDateTime.now(zone);
        int colon = host.lastIndexOf(':');
        JsonObject serverInfo = new JsonObject();
        // The url and port echo the request's Host header, so they repeat whatever address the
        // client used, whereas a real panel reports the address set up for it.
        serverInfo.addProperty("url", colon < 0 ? host : host.substring(0, colon));
        serverInfo.addProperty("port", colon < 0 ? "80" : host.substring(colon + 1));
        serverInfo.addProperty("server_protocol", "http");
        serverInfo.addProperty("timezone", now.getZone().getId());
        serverInfo.addProperty("timestamp_now", now.toEpochSecond());
        serverInfo.addProperty("time_now", STAMP.format(now));
        JsonObject reply = new JsonObject();
        reply.add("user_info", userInfo);
        reply.add("server_info", serverInfo);
        return reply;
    }

    /** The entries without their nested part, numbered from 1, with the stream type if given. */
    private static JsonArray catalogue(List<JsonObject> entries, String streamType, String nested) {
        JsonArray list = new JsonArray();
        for (JsonObject entry : entries) {
            JsonObject item = entry.deepCopy();
            item.remove(nested);
            item.addProperty("num", list.size() + 1);
            if (streamType != null) item.addProperty("stream_type", streamType);
            list.add(item);
        }
        return list;
    }

    private static JsonObject find(List<JsonObject> entries, String idField, String id) {
        for (JsonObject entry : entries) {
            if (entry.get(idField).getAsString().equals(id)) return entry;
        }
        return null;
    }

    private static JsonObject vodInfo(JsonObject movie) {
        if (movie == null) return null;
        JsonObject info = movie.has("info") ? movie.getAsJsonObject("info").deepCopy() : new JsonObject();
        info.addProperty("movie_image", movie.get("stream_icon").getAsString());
        info.addProperty("rating", movie.get("rating").getAsString());
        JsonObject movieData = movie.deepCopy();
        movieData.remove("info");
        JsonObject reply = new JsonObject();
        reply.add("info", info);
        reply.add("movie_data", movieData);
        return reply;
    }

    private static JsonObject seriesInfo(JsonObject show) {
        if (show == null) return null;
        JsonArray seasons = new JsonArray();
        JsonObject episodes = new JsonObject();
        for (JsonElement s : show.getAsJsonArray("seasons")) {
            JsonObject season = s.getAsJsonObject();
            int number = season.get("season_number").getAsInt();
            JsonArray list = new JsonArray();
            for (JsonElement e : season.getAsJsonArray("episodes")) {
                JsonObject source = e.getAsJsonObject();
                JsonObject info = new JsonObject();
                info.addProperty("movie_image", season.get("cover").getAsString().isEmpty()
                        ? show.get("cover").getAsString() : season.get("cover").getAsString());
                info.addProperty("plot", source.get("plot").getAsString());
                info.addProperty("duration", source.get("duration").getAsString());
                JsonObject episode = new JsonObject();
                episode.addProperty("id", source.get("id").getAsString());
                episode.addProperty("episode_num", list.size() + 1);
                episode.addProperty("title", source.get("title").getAsString());
                episode.addProperty("container_extension", source.get("container_extension").getAsString());
                episode.addProperty("season", number);
                episode.add("info", info);
                list.add(episode);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("season_number", number);
            entry.addProperty("name", season.get("name").getAsString());
            entry.addProperty("cover", season.get("cover").getAsString());
            entry.addProperty("episode_count", list.size());
            seasons.add(entry);
            episodes.add(String.valueOf(number), list);
        }
        JsonObject info = show.deepCopy();
        info.remove("seasons");
        JsonObject reply = new JsonObject();
        reply.add("seasons", seasons);
        reply.add("info", info);
        reply.add("episodes", episodes);
        return reply;
    }

    // ---- EPG ----

    /** One programme of a channel's repeating schedule; times in epoch seconds. */
    private static final class Programme {
        final String title, desc;
        final long start, stop;

        Programme(String title, String desc, long start, long stop) {
            this.title = title;
            this.desc = desc;
            this.start = start;
            this.stop = stop;
        }
    }

    /** The channel's programmes starting from yesterday 00:00 up to the end of tomorrow. */
    private static List<Programme> schedule(JsonObject channel, ZonedDateTime now) {
        List<Programme> out = new ArrayList<>();
        JsonArray list = channel.has("programmes") ? channel.getAsJsonArray("programmes") : new JsonArray();
        long cycle = 0;
        for (JsonElement p : list) cycle += p.getAsJsonObject().get("minutes").getAsLong() * 60;
        if (cycle == 0) return out;
        long from = now.toLocalDate().minusDays(1).atStartOfDay(now.getZone()).toEpochSecond();
        long to = now.toLocalDate().plusDays(2).atStartOfDay(now.getZone()).toEpochSecond();
        long hour = now.truncatedTo(ChronoUnit.HOURS).toEpochSecond();
        // Whole cycles back from the current hour to at or before yesterday 00:00.
        long t = hour - ((hour - from) / cycle + 1) * cycle;
        for (int i = 0; t < to; i = (i + 1) % list.size()) {
            JsonObject p = list.get(i).getAsJsonObject();
            long stop = t + p.get("minutes").getAsLong() * 60;
            if (t >= from) {
                out.add(new Programme(p.get("title").getAsString(), p.get("desc").getAsString(), t, stop));
            }
            t = stop;
        }
        return out;
    }

    /**
     * get_short_epg (the next programmes from now, at most limit) or get_simple_data_table (all,
     * with has_archive for finished programmes of archived channels and now_playing).
     */
    private JsonObject epg(JsonObject channel, boolean table, int limit) {
        if (channel == null) return null;
        ZonedDateTime now = ZonedDateTime.now(zone);
        long nowSec = now.toEpochSecond();
        boolean archived = channel.has("tv_archive") && channel.get("tv_archive").getAsInt() == 1;
        JsonArray listings = new JsonArray();
        for (Programme p : schedule(channel, now)) {
            if (listings.size() >= limit) break;
            if (!table && p.stop <= nowSec) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", channel.get("stream_id").getAsString() + p.start);
            item.addProperty("epg_id", channel.get("stream_id").getAsString());
            item.addProperty("title", base64(p.title));
            item.addProperty("start", STAMP.format(Instant.ofEpochSecond(p.start).atZone(now.getZone())));
            item.addProperty("end", STAMP.format(Instant.ofEpochSecond(p.stop).atZone(now.getZone())));
            item.addProperty("description", base64(p.desc));
            item.addProperty("channel_id", channel.get("epg_channel_id").getAsString());
            item.addProperty("start_timestamp", p.start);
            item.addProperty("stop_timestamp", p.stop);
            if (table) {
                item.addProperty("now_playing", p.start <= nowSec && nowSec < p.stop ? 1 : 0);
                item.addProperty("has_archive", archived && p.stop <= nowSec ? 1 : 0);
            }
            listings.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("epg_listings", listings);
        return reply;
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private String xmltv(boolean withChannels) {
        ZonedDateTime now = ZonedDateTime.now(zone);
        StringBuilder channelsXml = new StringBuilder();
        StringBuilder programmesXml = new StringBuilder();
        for (JsonObject channel : withChannels ? channels : List.<JsonObject>of()) {
            String id = xml(channel.get("epg_channel_id").getAsString());
            if (id.isEmpty()) continue;
            channelsXml.append("  <channel id=\"").append(id).append("\">\n    <display-name>")
                    .append(xml(channel.get("name").getAsString())).append("</display-name>\n");
            String icon = channel.get("stream_icon").getAsString();
            if (!icon.isEmpty()) channelsXml.append("    <icon src=\"").append(xml(icon)).append("\"/>\n");
            channelsXml.append("  </channel>\n");
            for (Programme p : schedule(channel, now)) {
                programmesXml.append("  <programme start=\"").append(XMLTV_TIME.format(Instant.ofEpochSecond(p.start)))
                        .append("\" stop=\"").append(XMLTV_TIME.format(Instant.ofEpochSecond(p.stop)))
                        .append("\" channel=\"").append(id).append("\">\n    <title>").append(xml(p.title))
                        .append("</title>\n    <desc>").append(xml(p.desc)).append("</desc>\n  </programme>\n");
            }
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"panel\">\n"
                + channelsXml + programmesXml + "</tv>\n";
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- get.php ----

    private String playlist(String base, String output) {
        String credentials = user.get("username").getAsString() + "/" + user.get("password").getAsString() + "/";
        String liveExt = "m3u8".equals(output) || "hls".equals(output) ? "m3u8" : "ts";
        StringBuilder m3u = new StringBuilder("#EXTM3U\n");
        Map<String, String> groups = categoryNames("live_categories");
        for (JsonObject c : channels) {
            String name = c.get("name").getAsString();
            entry(m3u, c.get("epg_channel_id").getAsString(), name, c.get("stream_icon").getAsString(),
                    groups.get(c.get("category_id").getAsString()), name,
                    base + "/live/" + credentials + c.get("stream_id").getAsString() + "." + liveExt);
        }
        groups = categoryNames("vod_categories");
        for (JsonObject m : movies) {
            String name = m.get("name").getAsString();
            entry(m3u, "", name, m.get("stream_icon").getAsString(), groups.get(m.get("category_id").getAsString()),
                    name, base + "/movie/" + credentials + m.get("stream_id").getAsString() + "."
                            + m.get("container_extension").getAsString());
        }
        groups = categoryNames("series_categories");
        for (JsonObject s : series) {
            for (JsonElement se : s.getAsJsonArray("seasons")) {
                JsonObject season = se.getAsJsonObject();
                int episodeNum = 0;
                for (JsonElement e : season.getAsJsonArray("episodes")) {
                    JsonObject episode = e.getAsJsonObject();
                    String title = String.format("%s S%02d E%02d", s.get("name").getAsString(),
                            season.get("season_number").getAsInt(), ++episodeNum);
                    entry(m3u, "", title, s.get("cover").getAsString(), groups.get(s.get("category_id").getAsString()),
                            title, base + "/series/" + credentials + episode.get("id").getAsString() + "."
                                    + episode.get("container_extension").getAsString());
                }
            }
        }
        return m3u.toString();
    }

    private Map<String, String> categoryNames(String key) {
        Map<String, String> names = new HashMap<>();
        for (JsonElement e : data.getAsJsonArray(key)) {
            JsonObject c = e.getAsJsonObject();
            names.put(c.get("category_id").getAsString(), c.get("category_name").getAsString());
        }
        return names;
    }

    private static void entry(StringBuilder m3u, String id, String name, String logo, String group, String title,
                              String url) {
        m3u.append("#EXTINF:-1 tvg-id=\"").append(id).append("\" tvg-name=\"").append(name)
                .append("\" tvg-logo=\"").append(logo).append("\" group-title=\"").append(group == null ? "" : group)
                .append("\",").append(title).append('\n').append(url).append('\n');
    }

    // ---- stream paths ----

    /**
     * /live|movie|series/u/p/id.ext and /timeshift/u/p/minutes/yyyy-MM-dd:HH-mm/id.ts answer one
     * empty MPEG-TS packet when the id is known (timeshift: a channel with tv_archive).
     */
    private void stream(HttpExchange ex, String[] parts) throws IOException {
        boolean timeshift = parts.length == 7 && parts[1].equals("timeshift");
        if (!(parts.length == 5 || timeshift)) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        if (!authorized(parts[2], parts[3])) {
            send(ex, 401, null, null);
            return;
        }
        String file = parts[parts.length - 1];
        String id = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
        boolean known;
        switch (parts[1]) {
            case "live":
                known = find(channels, "stream_id", id) != null;
                break;
            case "movie":
                known = find(movies, "stream_id", id) != null;
                break;
            case "series":
                known = episodeExists(id);
                break;
            case "timeshift":
                JsonObject channel = find(channels, "stream_id", id);
                // Timeshift checks only the archive flag and that the path parses; it does not
                // check that the start falls within the channel's archive, and it serves no
                // recording as a real panel would.
                known = channel != null && channel.has("tv_archive") && channel.get("tv_archive").getAsInt() == 1
                        && validTimeshift(parts[4], parts[5]);
                break;
            default:
                known = false;
        }
        if (!known) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        byte[] packet = new byte[188];
        Arrays.fill(packet, (byte) 0xFF);
        packet[0] = 0x47;   // sync byte
        packet[1] = 0x1F;   // PID 0x1FFF: null packet
        packet[3] = 0x10;   // payload only
        ex.getResponseHeaders().set("Content-Type", "video/mp2t");
        ex.sendResponseHeaders(200, packet.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(packet);
        }
    }

    private boolean episodeExists(String id) {
        for (JsonObject s : series) {
            for (JsonElement season : s.getAsJsonArray("seasons")) {
                for (JsonElement e : season.getAsJsonObject().getAsJsonArray("episodes")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(id)) return true;
                }
            }
        }
        return false;
    }

    private static boolean validTimeshift(String minutes, String start) {
        try {
            LocalDateTime.parse(start, CATCHUP);
            return Integer.parseInt(minutes) > 0;
        } catch (DateTimeParseException | NumberFormatException e) {
            return false;
        }
    }

    // ---- HTTP helpers ----

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private void sendJson(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json", gson.toJson(body));
    }

    /** A null body sends no content. */
    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(code, -1);
            ex.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
