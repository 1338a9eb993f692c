/*
 * Stand-in for the game's server, which can't be had here: a small in-memory HTTP/1.1 server on the
 * address of the system property cash.server (default http://localhost:8080/). It answers every path
 * the app calls in the format the app parses, keeps what is posted (comments, answers and their
 * videos, counters, users, user data) and serves it back, and records every request it
 * receives for a run or a test to read. A save or an upload that it refuses gets an error status. The SDK paths answer with every character shifted +15, which
 * the client's shift of -15 undoes. Encoded paths and the encoded header name are taken as sent. It
 * reads requests off a plain socket because the JDK's com.sun.net.httpserver refuses header names
 * that contain '=', as the encoded one does.
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class GameServer {

    /** One request as it arrived. */
    public static class Received {
        public final String method;
        /** The path without the leading slash, as sent (encoded names stay encoded). */
        public final String path;
        /** The raw query string, or null. */
        public final String query;
        /** Header name (looked up ignoring case) to its value. */
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        /** The body as UTF-8 text. */
        public final String body;
        /**
         * Fields from the query, an urlencoded, multipart or JSON object body. A file part gives its
         * file name; a JSON value that is not a string gives its JSON text.
         */
        public final Map<String, String> fields = new HashMap<>();
        /** The HTTP status of the answer: an error status for a save or an upload that is refused. */
        int status = 200;

        Received(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " " + fields;
        }
    }

    private static final int PAGE_SIZE = 20;
    private static GameServer running;

    /** Every request received, oldest first. */
    public final List<Received> received = new CopyOnWriteArrayList<>();
    /** The config served on the config-message path. */
    public final JsonObject config = new JsonObject();
    /** The level data served on the level-config path: its vid and its level content. */
    public final JsonObject levelConfig = new JsonObject();

    private final String baseUrl;
    private final String basePath;
    private final ServerSocket socket = new ServerSocket();
    private final Thread acceptor = new Thread(this::acceptLoop, "game-server");
    private final List<JsonObject> reviews = new ArrayList<>();
    private final List<JsonObject> answers = new ArrayList<>();
    private final Map<String, byte[]> downloads = new HashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> userNicks = new HashMap<>();
    private final Map<String, JsonObject> userData = new HashMap<>();
    private final Set<String> paidTokens = new HashSet<>();

    private GameServer(String url) throws IOException {
        URI uri = URI.create(url);
        baseUrl = url.endsWith("/") ? url : url + "/";
        basePath = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        config.addProperty("isSendAdLoadLog", 1);
        levelConfig.addProperty("vid", "1");
        levelConfig.add("levels", new JsonArray());
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort()));
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts the server on the address of cash.server, or returns the one already running. */
    public static synchronized GameServer start() {
        if (running == null) {
            try {
                running = new GameServer(System.getProperty("cash.server", "http://localhost:8080/"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    public void stop() {
        synchronized (GameServer.class) {
            try {
                socket.close();
                acceptor.join(2000);
            } catch (IOException | InterruptedException e) {
                // already closed
            }
            if (running == this) {
                running = null;
            }
        }
    }

    /** The purchase check answers paid for this token from now on. */
    public synchronized void markPaid(String token) {
        paidTokens.add(token);
    }

    /** The requests received on this path, oldest first. */
    public List<Received> received(String path) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    /** Waits up to timeoutMillis for a request on this path; returns the first one, or null. */
    public synchronized Received await(String path, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        List<Received> list;
        while ((list = received(path)).isEmpty() && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return list.isEmpty() ? null : list.get(0);
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket connection = socket.accept();
                Thread thread = new Thread(() -> serve(connection), "game-server-connection");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** Reads one request, answers it and closes the connection. */
    private void serve(Socket connection) {
        try (Socket c = connection) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] line = readLine(in).split(" ");
            if (line.length < 2 || !line[1].startsWith(basePath)) {
                return;
            }
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                headers.merge(h.substring(0, colon).trim(), h.substring(colon + 1).trim(), (x, y) -> x + "," + y);
            }
            byte[] bytes;
            if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                    buffer.write(in.readNBytes(n));
                }
                readLine(in);
                bytes = buffer.toByteArray();
            } else {
                bytes = in.readNBytes(Integer.parseInt(headers.getOrDefault("Content-Length", "0")));
            }
            int q = line[1].indexOf('?');
            String path = (q < 0 ? line[1] : line[1].substring(0, q)).substring(basePath.length());
            Received r = new Received(line[0], path, q < 0 ? null : line[1].substring(q + 1),
                    new String(bytes, StandardCharsets.UTF_8));
            r.headers.putAll(headers);
            handle(r, bytes, c.getOutputStream());
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void handle(Received r, byte[] bytes, OutputStream out) throws IOException {
        try {
            String path = r.path;
            parseForm(r.query, r.fields);
            String type = r.headers.getOrDefault("Content-Type", "");
            if (type.startsWith("multipart/")) {
                parseMultipart(bytes, type.substring(type.indexOf("boundary=") + 9), r.fields);
            } else if (r.body.trim().startsWith("{")) {
                try {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(r.body).getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        r.fields.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                } catch (RuntimeException e) {
                    // not JSON: the body text is still recorded
                }
            } else if (type.contains("x-www-form-urlencoded")) {
                parseForm(r.body, r.fields);
            }
            String answer;
            String answerType = "application/json; charset=utf-8";
            byte[] file;
            synchronized (this) {
                received.add(r);
                notifyAll();
                file = path.startsWith("download/") ? downloads.get(path.substring(9)) : null;
                answer = answer(r, bytes);
                if (answer == null) {
                    // every other path belongs to the SDK, whose answers go out shifted
                    answer = shift(sdkAnswer(r), 15);
                    answerType = "text/plain; charset=utf-8";
                }
            }
            if (path.startsWith("download/")) {
                send(out, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
            } else {
                send(out, r.status, answerType, answer.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(out, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Answers the paths of the app's own API, in plain JSON; null for any other path. */
    private String answer(Received r, byte[] bytes) {
        Map<String, String> f = r.fields;
        JsonObject out = new JsonObject();
        JsonObject data = new JsonObject();
        switch (r.path) {
            case "review/lists": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject review : reviews) {
                    if (review.get("objectId").getAsString().equals(f.get("objectId"))) {
                        list.add(0, review);
                    }
                }
                data.add("lists", page(list, f.get("page")));
                break;
            }
            case "review/commit": {
                if (isEmpty(f.get("objectId")) || isEmpty(f.get("content"))) {
                    out.addProperty("code", 1);
                    return out.toString();
                }
                JsonObject review = new JsonObject();
                review.addProperty("reviewId", reviews.size() + 1);
                review.addProperty("uid", toLong(f.get("userId")));
                if (f.containsKey("toUserId")) {
                    review.addProperty("toUserId", toLong(f.get("toUserId")));
                }
                review.addProperty("userNick", userNicks.getOrDefault(String.valueOf(toLong(f.get("userId"))), ""));
                review.addProperty("content", f.get("content"));
                review.addProperty("addTime", System.currentTimeMillis() / 1000);
                review.addProperty("objectId", f.get("objectId"));
                reviews.add(review);
                break;
            }
            case "level/answer/list": {
                List<JsonObject> list = new ArrayList<>();
                List<JsonObject> top = new ArrayList<>();
                for (JsonObject answer : answers) {
                    if (answer.get("level").getAsString().equals(f.get("lvid"))) {
                        list.add(0, answer);
                        if (answer.get("likeCnt").getAsInt() > 0) {
                            top.add(answer);
                        }
                    }
                }
                top.sort((a, b) -> b.get("likeCnt").getAsInt() - a.get("likeCnt").getAsInt());
                data.add("list", page(list, f.get("page")));
                data.add("topList", page("1".equals(f.get("page")) ? top : Collections.emptyList(), "1"));
                break;
            }
            case "counter/upload": {
                String counter = "1".equals(f.get("type")) ? "likeCnt" : "2".equals(f.get("type")) ? "unlikeCnt"
                        : "3".equals(f.get("type")) ? "viewCnt" : null;
                JsonObject answer = null;
                for (JsonObject a : answers) {
                    if (a.get("answerId").getAsString().equals(f.get("id"))) {
                        answer = a;
                    }
                }
                if (answer == null || counter == null) {
                    out.addProperty("code", 1);
                    return out.toString();
                }
                answer.addProperty(counter, answer.get(counter).getAsInt() + 1);
                break;
            }
            case "user/upload/token":
                if (isEmpty(f.get("userId"))) {
                    out.addProperty("code", 1);
                    return out.toString();
                }
                break;
            case "user/login": {
                JsonObject user = users.get(r.body);
                if (user == null) {
                    user = new JsonObject();
                    user.addProperty("userId", users.size() + 1);
                    users.put(r.body, user);
                }
                for (String key : new String[]{"userNick", "nick", "name"}) {
                    if (!isEmpty(f.get(key))) {
                        userNicks.put(user.get("userId").getAsString(), f.get(key));
                        break;
                    }
                }
                data = user;
                break;
            }
            case "save/answers": {
                if (isEmpty(f.get("file")) || isEmpty(f.get("level"))) {
                    r.status = 400;
                    out.addProperty("code", 1);
                    return out.toString();
                }
                int id = answers.size() + 1;
                String name = id + "_" + f.get("file");
                downloads.put(name, fileOf(bytes, r.headers.get("Content-Type"), "file"));
                JsonObject answer = new JsonObject();
                answer.addProperty("type", toLong(f.get("type")));
                answer.addProperty("answerId", id);
                answer.addProperty("previewUrl", "");
                answer.addProperty("resourceUrl", baseUrl + "download/" + name);
                answer.addProperty("userNick", userNicks.getOrDefault(String.valueOf(toLong(f.get("userid"))), ""));
                answer.addProperty("likeCnt", 0);
                answer.addProperty("unlikeCnt", 0);
                answer.addProperty("star", toLong(f.get("star")));
                answer.addProperty("viewCnt", 0);
                answer.addProperty("level", f.get("level"));
                answers.add(answer);
                data = answer;
                break;
            }
            default:
                return r.path.startsWith("download/") ? "" : null;
        }
        out.addProperty("code", 0);
        out.add("data", data);
        return out.toString();
    }

    /** Answers the SDK paths (before the shift). */
    private String sdkAnswer(Received r) {
        Map<String, String> f = r.fields;
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        switch (r.path) {
            case "bGV2L2xldmNvbnQ=":
                // a client that already has this version gets no new data
                out.add("data", levelConfig.get("vid").getAsString().equals(f.get("vid"))
                        ? new JsonObject() : levelConfig.deepCopy());
                break;
            case "Y29uZmlnL2dpcHM=":
                return config.toString();
            case "con/udd":
                out.add("data", userData.getOrDefault(String.valueOf(f.get("userid")), new JsonObject()).deepCopy());
                break;
            case "con/udu": {
                // the body is {"data": <user data>}
                JsonObject posted = parseObject(f.get("data"));
                if (posted == null || isEmpty(f.get("userid"))) {
                    r.status = 400;
                    out.addProperty("code", 1);
                } else {
                    userData.put(f.get("userid"), posted);
                }
                break;
            }
            case "cdkey/verify":
                out.addProperty("code", 1);
                out.addProperty("msg", "invalid cdkey");
                break;
            case "product/googlePurchasesCheck": {
                boolean paid = paidTokens.contains(f.get("productToken"));
                out.addProperty("code", paid ? 0 : 1);
                out.addProperty("paid", paid);
                out.addProperty("msg", paid ? "paid" : "not paid");
                break;
            }
            default:
                // stat paths, the ad log and whatever else the SDK posts: accepted and recorded
                break;
        }
        return out.toString();
    }

    /** Shifts every character by n; the client applies -n. */
    static String shift(String text, int n) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            sb.append((char) (text.charAt(i) + n));
        }
        return sb.toString();
    }

    private static JsonArray page(List<JsonObject> list, String page) {
        int from = (int) Math.max(0, (toLong(page) - 1) * PAGE_SIZE);
        JsonArray array = new JsonArray();
        for (int i = from; i < list.size() && i < from + PAGE_SIZE; i++) {
            array.add(list.get(i));
        }
        return array;
    }

    private static void parseForm(String text, Map<String, String> fields) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body; bytes are kept one char each (ISO-8859-1) so files stay intact. */
    private static List<String[]> parts(byte[] bytes, String boundary) {
        List<String[]> parts = new ArrayList<>();
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary.replace("\"", "")))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            parts.add(new String[]{param(head, "name"), param(head, "filename"), content});
        }
        return parts;
    }

    private static void parseMultipart(byte[] bytes, String boundary, Map<String, String> fields) {
        for (String[] part : parts(bytes, boundary)) {
            fields.put(part[0], part[1] != null ? part[1]
                    : new String(part[2].getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] fileOf(byte[] bytes, String type, String name) {
        for (String[] part : parts(bytes, type.substring(type.indexOf("boundary=") + 9))) {
            if (name.equals(part[0])) {
                return part[2].getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return new byte[0];
    }

    private static String param(String head, String key) {
        int at = head.indexOf(" " + key + "=\"");
        return at < 0 ? null : head.substring(at + key.length() + 3, head.indexOf('"', at + key.length() + 3));
    }

    private static JsonObject parseObject(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Reads a line of ISO-8859-1 text without its line end; "" at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private static void send(OutputStream out, int code, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : code == 404 ? " Not Found" : " Error")
                + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** Starts the server by hand and keeps it running. */
    public static void main(String[] args) throws InterruptedException {
        GameServer server = start();
        System.out.println("game server on " + server.baseUrl);
        server.acceptor.join();
    }
}
