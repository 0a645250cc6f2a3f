/*
 * Stands in for the platform's servers, which cannot be reached from here: GPC on-demand info, live play info,
 * dispatch, event-live info and config, online count, report, feedback, live status, pre-roll ad, SDK config and
 * page zip, stats, plus the media descriptors the engine stand-in fetches, downloadable files and images.
 * JDK HttpServer on 127.0.0.1 (port 0). Every reply is computed from the request and stubs/server/catalog.json.
 */
package com.lecloud.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class PlatformServer {
    /** The key LetvSign signs GPC requests with. */
    private static final String SECRET = "YOUR_SECRET_KEY";
    private static final String PAGE_ZIP = "src/main/assets/lecloud/js/lecloudMobileSdk.zip";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JsonObject catalog;
    private final List<String> requests = new ArrayList<>();
    private final List<String[]> bodies = new ArrayList<>();

    private PlatformServer() throws IOException {
        catalog = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/catalog.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static PlatformServer start() {
        try {
            return new PlatformServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void pointLibraryAtMe() {
        String base = baseUrl();
        com.lecloud.dispatcher.gpc.GpcHelper.URL = base + "/gpc.php";
        com.lecloud.dispatcher.auth.LiveAuth.LIVE_STREAM_URL = base;
        com.lecloud.dispatcher.worker.ActionPlayWorker.URL = base + "/rtmp/getActivityInfoForPlayer";
        com.lecloud.js.action.LeActionRequestHelper.ACTION_CONFIG_URL = base + "/rtmp/getPlayerConfigeration";
        com.lecloud.js.action.LeActionRequestHelper.ACTION_INFORM_URL = base + "/rtmp/reportActivity";
        com.lecloud.js.action.LeActionRequestHelper.ACTION_LINE_PEOPLE = base + "/rtmp/getOnlineUserCount";
        com.lecloud.js.config.LeConfigRequestManager.URL = base + "/mobile/config/vc.txt";
        com.lecloud.dispatcher.state.LiveStatusHeartBeats.URL = base + "/live/status";
        com.lecloud.dispatcher.worker.BasePlayWorker.AD_URL = base + "/ad/preroll";
        com.lecloud.dispatcher.feedback.LeFeedBack.URL = base + "/feedback";
    }

    public JsonObject catalog() {
        return catalog;
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized List<String> bodies(String pathPrefix) {
        List<String> out = new ArrayList<>();
        for (String[] b : bodies) {
            if (b[0].startsWith(pathPrefix)) out.add(b[1]);
        }
        return out;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String range = ex.getRequestHeaders().getFirst("Range");
            synchronized (this) {
                requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + (range == null ? "" : " Range: " + range));
                bodies.add(new String[]{path, body});
            }
            Map<String, String> p = params(query);
            p.putAll(params(body));
            if (path.startsWith("/files/")) {
                file(ex, path.substring(7), range);
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.equals("/js/lecloudMobileSdk.zip")) {
                byte[] zip = pageZip();
                send(ex, zip.length == 0 ? 404 : 200, "application/zip", zip);
            } else if (path.startsWith("/media/")) {
                JsonObject m = obj(catalog.getAsJsonObject("media"), path.substring(7));
                send(ex, m == null ? 404 : 200, "text/plain", (m == null ? "" : m.toString()).getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject reply;
                synchronized (catalog) {
                    reply = reply(path, p);
                }
                if (reply == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // the client went away
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject reply(String path, Map<String, String> p) throws Exception {
        long now = System.currentTimeMillis();
        switch (path) {
            case "/gpc.php": return gpc(p);
            case "/v3/rtmp/rtmplive/playInfo": return playInfo(p, now);
            case "/rtmp/getActivityInfoForPlayer": return action(p);
            case "/rtmp/getPlayerConfigeration": {
                JsonObject a = find("actions", "activityId", p.get("activityId"));
                return a == null ? error("404", "no such activity") : absUrls(a.getAsJsonObject("config").deepCopy());
            }
            case "/rtmp/getOnlineUserCount": {
                JsonObject a = find("actions", "activityId", p.get("id")), r = error("0", "");
                if (a == null) return error("404", "no such activity");
                r.addProperty("count", a.get("online").getAsInt());
                return r;
            }
            case "/rtmp/reportActivity": return p.get("activityId") == null ? error("400", "no activityId") : error("0", "");
            case "/live/status": return liveStatus(p, now);
            case "/ad/preroll": return ad(p);
            case "/mobile/config/vc.txt": return config();
            case "/feedback": case "/stats": return error("0", "");
        }
        if (path.startsWith("/dispatch/")) return dispatch(path.substring(10), now);
        return null;
    }

    private JsonObject gpc(Map<String, String> p) throws Exception {
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (e.getKey().matches("cf|format|ran|uu|vu|ver")) signed.append(e.getKey()).append(e.getValue());
        }
        if (!md5(signed.append(SECRET).toString().getBytes(StandardCharsets.UTF_8)).equals(p.get("sign"))) {
            return error("152", "sign error");
        }
        JsonObject v = null;
        for (JsonElement e : catalog.getAsJsonArray("videos")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("uu").getAsString().equals(p.get("uu")) && o.get("vu").getAsString().equals(p.get("vu"))) v = o;
        }
        if (v == null) return error("10", "video not found");
        JsonObject r = error("0", "");
        for (String k : new String[]{"videoTitle", "userId", "videoId", "canBeDownload"}) r.add(k, v.get(k));
        JsonArray videos = new JsonArray();
        for (JsonElement e : v.getAsJsonArray("definitions")) {
            JsonObject d = e.getAsJsonObject(), out = new JsonObject();
            JsonObject m = catalog.getAsJsonObject("media").getAsJsonObject(d.get("media").getAsString());
            if (!r.has("duration")) r.addProperty("duration", String.valueOf(m.get("duration").getAsInt() / 1000.0));
            for (String k : new String[]{"vtype", "definition", "storePath", "gbr"}) out.add(k, d.get(k));
            String url = baseUrl() + "/media/" + d.get("media").getAsString() + "?vu=" + p.get("vu") + "&vtype=" + d.get("vtype").getAsString();
            out.addProperty("main_url", Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8)));
            out.add("vwidth", m.get("width"));
            out.add("vheight", m.get("height"));
            out.addProperty("isSaasDrm", v.has("saas") && v.get("saas").getAsBoolean());
            videos.add(out);
        }
        r.add("videos", videos);
        return r;
    }

    private JsonObject playInfo(Map<String, String> p, long now) {
        JsonObject live = p.get("liveId") != null ? find("lives", "liveId", p.get("liveId")) : liveOfStream(p.get("streamId"));
        if (live == null) return withStreams(error("E06100", "live not found"));
        if (live.has("errCode")) return withStreams(error(live.get("errCode").getAsString(), live.get("errMsg").getAsString()));
        JsonObject r = error("0", "");
        for (String k : new String[]{"customerId", "title", "abTimeShift"}) r.add(k, live.get(k));
        long begin = now - live.get("beganSecondsAgo").getAsLong() * 1000;
        r.addProperty("liveBeginTime", String.valueOf(begin));
        r.addProperty("timestamp", now);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        JsonArray streams = new JsonArray();
        for (JsonElement e : live.getAsJsonArray("streams")) {
            JsonObject s = e.getAsJsonObject(), out = new JsonObject();
            String id = s.get("streamId").getAsString();
            for (String k : new String[]{"streamId", "rateType", "rateName"}) out.add(k, s.get(k));
            // playType 2 asks for HLS (played as is), 1 for RTMP (resolved through the dispatch path)
            out.addProperty("streamUrl", "2".equals(p.get("playType"))
                    ? baseUrl() + "/media/" + s.get("media").getAsString() + "?stream=" + id
                    : baseUrl() + "/dispatch/" + id + "?stream=" + id);
            out.add("streamState", live.get("status"));
            out.addProperty("startTime", fmt.format(new Date(begin)));
            out.addProperty("endTime", fmt.format(new Date(now)));
            streams.add(out);
        }
        r.add("streams", streams);
        return r;
    }

    private JsonObject dispatch(String streamId, long now) {
        JsonObject live = liveOfStream(streamId), r = new JsonObject();
        String code = live == null ? "480" : live.has("ercode") ? live.get("ercode").getAsString() : "0";
        JsonArray nodes = new JsonArray();
        if (code.equals("0")) {
            for (JsonElement e : live.getAsJsonArray("streams")) {
                JsonObject s = e.getAsJsonObject(), node = new JsonObject();
                if (!s.get("streamId").getAsString().equals(streamId)) continue;
                node.addProperty("location", baseUrl() + "/media/" + s.get("media").getAsString() + "?live=1&stream=" + streamId);
                nodes.add(node);
            }
        }
        r.add("nodelist", nodes);
        r.addProperty("curtime", now);
        r.addProperty("ercode", code);
        r.addProperty("errinfo", code.equals("0") ? "" : live == null ? "stream not found" : "refused");
        return r;
    }

    private JsonObject action(Map<String, String> p) {
        JsonObject a = find("actions", "activityId", p.get("activityId"));
        if (a == null) return error("404", "no such activity");
        JsonObject r = error("0", "");
        for (String k : new String[]{"activityId", "activityName", "businessline", "ark", "description", "needFullView"}) r.add(k, a.get(k));
        JsonArray lives = new JsonArray();
        for (JsonElement id : a.getAsJsonArray("liveIds")) {
            JsonObject live = find("lives", "liveId", id.getAsString()), li = new JsonObject();
            JsonObject first = live.getAsJsonArray("streams").size() == 0 ? null : live.getAsJsonArray("streams").get(0).getAsJsonObject();
            int status = live.get("status").getAsInt();
            li.add("liveId", id);
            li.addProperty("machine", lives.size() + 1);
            li.addProperty("status", status == 1 || status == 3 ? status : 0);
            if (first != null) {
                li.add("previewStreamId", first.get("streamId"));
                li.addProperty("previewStreamPlayUrl", baseUrl() + "/media/" + first.get("media").getAsString() + "?stream=" + first.get("streamId").getAsString());
            }
            lives.add(li);
        }
        r.addProperty("liveNum", lives.size());
        r.add("lives", lives);
        r.add("coverConfig", absUrls(a.getAsJsonObject("coverConfig").deepCopy()));
        return r;
    }

    private JsonObject liveStatus(Map<String, String> p, long now) {
        JsonObject live = find("lives", "liveId", p.get("liveId"));
        if (live == null) return error("404", "live not found");
        JsonObject r = error("0", "");
        r.addProperty("activityId", p.containsKey("activityId") ? p.get("activityId") : "");
        r.add("liveId", live.get("liveId"));
        r.add("status", live.get("status"));
        r.addProperty("beginTime", now - live.get("beganSecondsAgo").getAsLong() * 1000);
        r.addProperty("endTime", live.get("status").getAsInt() == 3 ? now : 0);
        return r;
    }

    private JsonObject ad(Map<String, String> p) {
        JsonObject r = new JsonObject();
        JsonArray elements = new JsonArray();
        for (JsonElement e : catalog.getAsJsonArray("ads")) {
            JsonObject a = e.getAsJsonObject();
            if (!elements.isEmpty() || !p.containsValue(a.get("for").getAsString())) continue;
            JsonObject el = new JsonObject();
            String media = a.get("media").getAsString();
            el.addProperty("duration", (catalog.getAsJsonObject("media").getAsJsonObject(media).get("duration").getAsInt() + 999) / 1000);
            el.addProperty("clickThrough", abs(a.get("clickThrough").getAsString()));
            elements.add(el);
            r.addProperty("muri", baseUrl() + "/media/" + media + "?ad=" + a.get("for").getAsString());
        }
        r.add("adElementMimes", elements);
        return r;
    }

    private JsonObject config() throws Exception {
        JsonObject r = absUrls(catalog.getAsJsonObject("config").deepCopy()), js = new JsonObject(), module = new JsonObject();
        r.remove("pageVersion");
        js.addProperty("url", baseUrl() + "/js/lecloudMobileSdk.zip");
        js.addProperty("md5", md5(pageZip()));
        module.add("js", js);
        r.add("module", module);
        return r;
    }

    /** The shipped page zip as it is now; with a pageVersion other than 0, the same page re-zipped with that version as comment. */
    private byte[] pageZip() throws IOException {
        byte[] zip = Files.exists(Paths.get(PAGE_ZIP)) ? Files.readAllBytes(Paths.get(PAGE_ZIP)) : new byte[0];
        int version;
        synchronized (catalog) {
            version = catalog.getAsJsonObject("config").get("pageVersion").getAsInt();
        }
        if (version == 0 || zip.length == 0) return zip;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(zip)); ZipOutputStream out = new ZipOutputStream(bos)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                ZipEntry copy = new ZipEntry(e.getName());
                copy.setTime(e.getTime());
                out.putNextEntry(copy);
                out.write(in.readAllBytes());
                out.closeEntry();
            }
            out.setComment("page version " + version);
        }
        return bos.toByteArray();
    }

    /** The bytes follow from the catalogue's size and seed; "Range: bytes=N-" gets them from N (206); chunkDelayMs slows a file. */
    private void file(HttpExchange ex, String name, String range) throws Exception {
        JsonObject f;
        synchronized (catalog) {
            f = obj(catalog.getAsJsonObject("files"), name);
        }
        if (f == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        int size = f.get("size").getAsInt(), seed = f.get("seed").getAsInt(), delay = f.has("chunkDelayMs") ? f.get("chunkDelayMs").getAsInt() : 0;
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        if (range != null) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
        ex.sendResponseHeaders(range == null ? 200 : 206, size - from);
        try (OutputStream os = ex.getResponseBody()) {
            for (int i = from; i < size; i += 16384) {
                byte[] chunk = new byte[Math.min(16384, size - i)];
                for (int k = 0; k < chunk.length; k++) chunk[k] = (byte) (seed + (i + k) * 31 + ((i + k) >> 9));
                os.write(chunk);
                os.flush();
                Thread.sleep(delay);
            }
        }
    }

    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        int rgb = 0xff000000 | path.hashCode();
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : catalog.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject liveOfStream(String streamId) {
        for (JsonElement l : catalog.getAsJsonArray("lives")) {
            for (JsonElement s : l.getAsJsonObject().getAsJsonArray("streams")) {
                if (s.getAsJsonObject().get("streamId").getAsString().equals(streamId)) return l.getAsJsonObject();
            }
        }
        return null;
    }

    /** Turns every catalogue string that is a path on this server ("/img/...") into a full URL. */
    private JsonObject absUrls(JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonObject()) absUrls(v.getAsJsonObject());
            else if (v.isJsonArray()) for (JsonElement x : v.getAsJsonArray()) { if (x.isJsonObject()) absUrls(x.getAsJsonObject()); }
            else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) e.setValue(new com.google.gson.JsonPrimitive(abs(v.getAsString())));
        }
        return o;
    }

    private String abs(String s) {
        return s.startsWith("/") ? baseUrl() + s : s;
    }

    private static JsonObject obj(JsonObject map, String key) {
        return map.has(key) ? map.getAsJsonObject(key) : null;
    }

    private static JsonObject error(String code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("errCode", code);
        r.addProperty("errMsg", msg);
        return r;
    }

    private static JsonObject withStreams(JsonObject r) {
        r.add("streams", new JsonArray());
        return r;
    }

    private static Map<String, String> params(String s) {
        Map<String, String> p = new HashMap<>();
        if (s == null || s.isEmpty()) return p;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
        }
        return p;
    }

    /** Form bodies from UrlBody are not encoded; a value that does not decode is taken as it is. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
