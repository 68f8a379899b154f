/*
 * Stand-in server for the hosts the app can't reach here: the parse API (GET api/short_videos?url=
 * and api/svparse?url=), the update manifest (GET /update.json) and the media files the posts link
 * to (GET /media/<post>/<file>), and the QQ avatar host (GET /g?b=qq&nk=<number>&s=<size>). Every
 * answer is computed from a posts folder that its user makes:
 *
 *   posts/<id>/post.properties   title, desc, author, uid, like, time (seconds), music_title, music_author
 *   posts/<id>/video*.mp4        the post's videos; several give video_backup items (video_720p.mp4 -> "720p")
 *   posts/<id>/cover.jpg, avatar.jpg, music.mp3, image*.jpg   cover, author avatar, music, gallery
 *   posts/update.properties      versionCode, versionName, updateLog (optional; none gives 404)
 *   posts/qq/<number>.jpg        the avatar of that QQ number (none gives 404)
 *
 * A link whose last path segment is <id> finds that post; any other gets code 404 and a msg. The
 * primary endpoint nests the author in an object; the backup one flattens it (author name, uid, avatar).
 * Run: java stubs/StubServer.java <posts folder> [port]   (binds 127.0.0.1, port 8765 by default)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public final class StubServer {
    private final File posts;
    private final HttpServer server;

    private StubServer(File posts, int port) throws IOException {
        this.posts = posts;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/short_videos", ex -> parse(ex, false));
        server.createContext("/api/svparse", ex -> parse(ex, true));
        server.createContext("/update.json", this::update);
        server.createContext("/media/", this::media);
        server.createContext("/g", ex -> {
            String nk = query(ex, "nk");
            sendFile(ex, nk.matches("\\d+") ? new File(posts, "qq/" + nk + ".jpg") : null);
        });
        server.start();
    }

    public static StubServer start(File posts, int port) throws IOException {
        return new StubServer(posts, port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stubs/StubServer.java <posts folder> [port]");
            System.exit(2);
        }
        StubServer stub = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        System.out.println("StubServer serving " + args[0] + " at " + stub.baseUrl());
    }

    private void parse(HttpExchange ex, boolean backup) throws IOException {
        String link = query(ex, "url");
        String id = link.replaceAll("[?#].*$", "").replaceAll("/+$", "");
        id = id.substring(id.lastIndexOf('/') + 1);
        File dir = new File(posts, id);
        File props = new File(dir, "post.properties");
        if (id.isEmpty() || !props.isFile()) {
            send(ex, 200, "{\"code\":404,\"msg\":\"未找到该作品: " + esc(link) + "\",\"data\":null}");
            return;
        }
        Properties p = load(props);
        String media = baseUrl() + "media/" + id + "/";
        List<File> videos = files(dir, "video");
        List<File> images = files(dir, "image");
        StringBuilder d = new StringBuilder("{");
        d.append("\"type\":").append(str(videos.isEmpty() && !images.isEmpty() ? "image" : "video"));
        d.append(",\"title\":").append(str(p.getProperty("title", "")));
        d.append(",\"desc\":").append(str(p.getProperty("desc", "")));
        String avatar = new File(dir, "avatar.jpg").isFile() ? media + "avatar.jpg" : "";
        String author = p.getProperty("author", "");
        String uid = p.getProperty("uid", "");
        if (backup) {
            d.append(",\"author\":").append(str(author)).append(",\"uid\":").append(uid.isEmpty() ? "null" : uid);
            d.append(",\"avatar\":").append(str(avatar));
        } else {
            d.append(",\"author\":{\"name\":").append(str(author)).append(",\"id\":").append(str(uid));
            d.append(",\"avatar\":").append(str(avatar)).append('}');
        }
        d.append(",\"cover\":").append(str(new File(dir, "cover.jpg").isFile() ? media + "cover.jpg" : ""));
        d.append(",\"url\":").append(str(videos.isEmpty() ? "" : media + videos.get(0).getName()));
        if (videos.size() > 1) {
            d.append(",\"video_backup\":[");
            for (int i = 0; i < videos.size(); i++) {
                File v = videos.get(i);
                String quality = v.getName().replaceAll("^video_?", "").replaceAll("\\.[^.]*$", "");
                d.append(i > 0 ? "," : "").append("{\"url\":").append(str(media + v.getName()));
                d.append(",\"quality\":").append(str(quality)).append(",\"size\":").append(v.length());
                d.append(",\"format\":").append(str(v.getName().replaceAll("^.*\\.", ""))).append('}');
            }
            d.append(']');
        }
        d.append(",\"images\":[");
        for (int i = 0; i < images.size(); i++) {
            String url = str(media + images.get(i).getName());
            d.append(i > 0 ? "," : "").append(backup ? "{\"url\":" + url + "}" : url);
        }
        d.append(']');
        if (new File(dir, "music.mp3").isFile()) {
            d.append(",\"music\":{\"title\":").append(str(p.getProperty("music_title", "")));
            d.append(",\"author\":").append(str(p.getProperty("music_author", "")));
            d.append(",\"url\":").append(str(media + "music.mp3"));
            d.append(",\"cover\":").append(str(new File(dir, "cover.jpg").isFile() ? media + "cover.jpg" : "")).append('}');
        }
        d.append(",\"like\":").append(p.getProperty("like", "0"));
        d.append(",\"time\":").append(p.getProperty("time", "0")).append('}');
        send(ex, 200, "{\"code\":200,\"msg\":\"解析成功\",\"platform\":\"stub\",\"data\":" + d + "}");
    }

    private void update(HttpExchange ex) throws IOException {
        File file = new File(posts, "update.properties");
        if (!file.isFile()) {
            send(ex, 404, "{\"msg\":\"no update manifest\"}");
            return;
        }
        Properties p = load(file);
        send(ex, 200, "{\"versionCode\":" + p.getProperty("versionCode", "0")
                + ",\"versionName\":" + str(p.getProperty("versionName", ""))
                + ",\"downloadUrl\":" + str(baseUrl() + "media/update/app.apk")
                + ",\"updateLog\":" + str(p.getProperty("updateLog", "")) + "}");
    }

    private void media(HttpExchange ex) throws IOException {
        String rel = URLDecoder.decode(ex.getRequestURI().getPath().substring("/media/".length()), StandardCharsets.UTF_8);
        sendFile(ex, rel.contains("..") ? null : new File(posts, rel));
    }

    private static void sendFile(HttpExchange ex, File file) throws IOException {
        if (file == null || !file.isFile()) {
            send(ex, 404, "not found");
            return;
        }
        ex.sendResponseHeaders(200, file.length());
        try (InputStream in = new FileInputStream(file); OutputStream out = ex.getResponseBody()) {
            in.transferTo(out);
        }
    }

    private static List<File> files(File dir, String prefix) {
        File[] found = dir.listFiles((d, name) -> name.startsWith(prefix));
        List<File> list = new ArrayList<>(Arrays.asList(found == null ? new File[0] : found));
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    private static Properties load(File file) throws IOException {
        Properties p = new Properties();
        try (var reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            p.load(reader);
        }
        return p;
    }

    private static String query(HttpExchange ex, String name) {
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return "";
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static String str(String s) {
        return "\"" + esc(s) + "\"";
    }

    private static String esc(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.toString();
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
