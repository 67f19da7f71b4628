/*
 * Stand-in for the ring app's server, which is not available. It serves the one endpoint RingApi
 * talks to (POST <base>/api, the action named by the form param "api", answers in the HttpResult
 * envelope {"status":1,"message":"ok","results":...}; status 0 with the reason for a wrong or
 * missing parameter), the song and MV files, images and the avatar upload (POST <base>/saveFile).
 * Songs, categories, blocks, home sections, banners, hot keys and MVs come from one plain JSON data
 * file (stubs/ring-server/data/ring-data.json); play counts, SMS codes, users and their saved songs
 * are kept in memory while it runs. The data file holds paths; answers carry absolute URLs made
 * with this server's own base URL. Song files are generated WAV tones, MV files placeholder bytes,
 * images small generated PNGs.
 *
 * Tests start it in-process on a free loopback port; standalone:
 *   java -cp <classes>:<gson.jar> com.beltetix.ringserver.RingServer [port [data file]]
 */
package com.beltetix.ringserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class RingServer {

    public static final String DEFAULT_DATA_FILE = "stubs/ring-server/data/ring-data.json";
    public static final String DATA_RESOURCE = "/ring-data.json";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    // ---- the data file's shape (Gson fills these) ----

    static class Data {
        List<Category> categories = new ArrayList<>();
        List<Block> blocks = new ArrayList<>();
        List<Song> songs = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        List<Section> hot = new ArrayList<>();
        List<String> hotKeys = new ArrayList<>();
        List<Mv> mvs = new ArrayList<>();
    }

    static class Category {
        int cid;
        String name;
        String simg;
    }

    static class Block {
        String name;
        String simg;
        int[] child;
    }

    static class Song {
        long song_id;
        int cid;
        String name;
        String description;
        long ring_count;
    }

    static class Banner {
        String image;
        int cid;
    }

    /** A home section: songs of category cid, and album tiles for the listed categories (3, 6 or 9; none for a song section). */
    static class Section {
        int index;
        String name;
        String simg;
        int cid;
        int[] categories;
    }

    static class Mv {
        long id;
        String name;
        String description;
        String cover;
        String author;
        long ring_count;
    }

    static class User {
        String userid;
        String username = "";
        String avatar_url = "";
        String phone;
        String openKey;
        List<Saved> saved = new ArrayList<>();
    }

    /** One entry of a user's saved songs; id is what deleteUserSaveSong names. */
    static class Saved {
        long id;
        Song song;
    }

    static class Upload {
        byte[] bytes;
        String contentType;
    }

    /** A wrong or missing parameter: answered as status 0 with this message. */
    static class BadRequest extends Exception {
        BadRequest(String message) {
            super(message);
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final int requestedPort;
    private final Data data;
    private final Map<Long, Song> songs = new LinkedHashMap<>();
    private final Map<Integer, Category> categories = new LinkedHashMap<>();
    private final Map<Long, Mv> mvs = new LinkedHashMap<>();
    /** homeUpdate position of each section (by index) in its category's songs. */
    private final Map<Integer, Integer> sectionOffsets = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<Integer, Upload> uploads = new HashMap<>();
    private final Random random = new SecureRandom();
    private int nextUserId = 1;
    private long nextSavedId = 1;
    private int nextUploadId = 1;

    private HttpServer server;
    private ExecutorService executor;

    /** Serves the data file at dataFile; null picks the default (see loadData). Port 0 = any free port. */
    public RingServer(int port, File dataFile) throws IOException {
        this.requestedPort = port;
        this.data = loadData(dataFile);
        for (Song s : data.songs) {
            songs.put(s.song_id, s);
        }
        for (Category c : data.categories) {
            categories.put(c.cid, c);
        }
        for (Mv m : data.mvs) {
            mvs.put(m.id, m);
        }
    }

    public RingServer(int port) throws IOException {
        this(port, null);
    }

    /** The given file; else stubs/ring-server/data/ring-data.json under the working directory; else the class path resource /ring-data.json. */
    private Data loadData(File dataFile) throws IOException {
        InputStream in;
        if (dataFile != null) {
            in = new FileInputStream(dataFile);
        } else if (new File(DEFAULT_DATA_FILE).isFile()) {
            in = new FileInputStream(new File(DEFAULT_DATA_FILE));
        } else {
            in = RingServer.class.getResourceAsStream(DATA_RESOURCE);
            if (in == null) {
                throw new IOException("no data file: " + new File(DEFAULT_DATA_FILE).getAbsolutePath()
                        + " nor class path resource " + DATA_RESOURCE);
            }
        }
        Reader reader = new InputStreamReader(in, UTF8);
        try {
            return gson.fromJson(reader, Data.class);
        } finally {
            reader.close();
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ring-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/api", this::handleApi);
        server.createContext("/saveFile", this::handleSaveFile);
        server.createContext("/files/", this::handleFile);
        server.createContext("/img/", this::handleImage);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    public String baseUrl() {
        return "http://localhost:" + getPort();
    }

    public String apiUrl() {
        return baseUrl() + "/api";
    }

    // ---- read access for tests ----

    /** The SMS code kept for phone by sendSMS, or null. */
    public synchronized String lastCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The song's play count, -1 for an unknown song. */
    public synchronized long songCount(long songId) {
        Song s = songs.get(songId);
        return s != null ? s.ring_count : -1;
    }

    /** The MV's play count, -1 for an unknown MV. */
    public synchronized long mvCount(long mvId) {
        Mv m = mvs.get(mvId);
        return m != null ? m.ring_count : -1;
    }

    /** The user (userid, username, avatar_url, phone, savedSongs: song ids in saved order), or null. */
    public synchronized Map<String, Object> user(String userid) {
        User u = users.get(userid);
        if (u == null) {
            return null;
        }
        Map<String, Object> m = userJson(u);
        m.put("phone", u.phone);
        m.put("savedSongs", savedSongs(userid));
        return m;
    }

    /** Ids of the users created so far, in creation order. */
    public synchronized List<String> userIds() {
        return new ArrayList<>(users.keySet());
    }

    /** Song ids the user saved, in saved order (empty for an unknown user). */
    public synchronized List<Long> savedSongs(String userid) {
        List<Long> ids = new ArrayList<>();
        User u = users.get(userid);
        if (u != null) {
            for (Saved s : u.saved) {
                ids.add(s.song.song_id);
            }
        }
        return ids;
    }

    // ---- /api ----

    private void handleApi(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (contentType == null || contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, UTF8), params);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Object results = act(params);
            answer.put("status", 1);
            answer.put("message", "ok");
            answer.put("results", results);
        } catch (BadRequest e) {
            answer.put("status", 0);
            answer.put("message", e.getMessage());
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(UTF8));
    }

    private synchronized Object act(Map<String, String> p) throws BadRequest {
        String api = required(p, "api");
        switch (api) {
            case "home":
                return home();
            case "homeUpdate":
                return homeUpdate(intParam(p, "index", null), intParam(p, "pagesize", 5));
            case "category":
                return category();
            case "categoryUpdate":
                return categoryUpdate(intParam(p, "cid", null), intParam(p, "page", null), intParam(p, "pagesize", null));
            case "musicVideo":
                return musicVideo(intParam(p, "page", null), intParam(p, "pagesize", null));
            case "search":
                return page(hotKeys(), intParam(p, "page", 1), intParam(p, "pagesize", 20));
            case "searchResult":
                return searchResult(required(p, "key"));
            case "setSongCount":
                return setSongCount(longParam(p, "songId"));
            case "setMuiscVideoCount":
                return setMvCount(longParam(p, "mvId"));
            case "sendSMS":
                return sendSms(required(p, "phone"));
            case "phoneLogin":
                return phoneLogin(required(p, "phone"), required(p, "code"));
            case "qqLogin":
                required(p, "accessToken");
                return userJson(findOrCreateByOpenId("qq:" + required(p, "openId")));
            case "wxLogin":
                required(p, "accessToken");
                return userJson(findOrCreateByOpenId("wx:" + required(p, "openId")));
            case "saveInfo":
                return saveInfo(p.get("userid"), p.get("name"), p.get("avatarUrl"));
            case "setUserSaveSong":
                if (p.get("songId") != null) {
                    return addSavedSong(required(p, "userId"), longParam(p, "songId"));
                }
                return page(savedList(findUser(required(p, "userId"))),
                        intParam(p, "page", null), intParam(p, "pagesize", null));
            case "deleteUserSaveSong":
                return deleteSavedSong(longParam(p, "id"));
            default:
                throw new BadRequest("unknown api: " + api);
        }
    }

    private Object home() {
        List<Object> banners = new ArrayList<>();
        for (Banner b : data.banners) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("image_url", url(b.image));
            m.put("cid", b.cid);
            banners.add(m);
        }
        List<Object> hot = new ArrayList<>();
        for (Section s : data.hot) {
            sectionOffsets.put(s.index, 0);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("index", s.index);
            m.put("name", s.name);
            m.put("simg_url", url(s.simg));
            m.put("songList", batch(songsOf(s.cid), 0, 5));
            List<Object> cats = new ArrayList<>();
            if (s.categories != null) {
                for (int cid : s.categories) {
                    cats.add(categoryJson(categories.get(cid)));
                }
            }
            m.put("categoryList", cats);
            hot.add(m);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("banner", banners);
        result.put("hot", hot);
        return result;
    }

    /** The next pagesize songs of the section's category after those it shows, wrapping round; empty when it has no others. */
    private Object homeUpdate(int index, int pagesize) throws BadRequest {
        Section section = null;
        for (Section s : data.hot) {
            if (s.index == index) {
                section = s;
            }
        }
        if (section == null) {
            throw new BadRequest("no home section with index " + index);
        }
        if (pagesize < 1) {
            throw new BadRequest("pagesize must be at least 1");
        }
        List<Song> list = songsOf(section.cid);
        if (list.size() <= pagesize) {
            return new ArrayList<Object>();
        }
        Integer shown = sectionOffsets.get(index);
        int offset = ((shown != null ? shown : 0) + pagesize) % list.size();
        sectionOffsets.put(index, offset);
        return batch(list, offset, pagesize);
    }

    private Object category() {
        List<Object> blocks = new ArrayList<>();
        for (Block b : data.blocks) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", b.name);
            m.put("simg_url", url(b.simg));
            List<Object> child = new ArrayList<>();
            for (int cid : b.child) {
                child.add(categoryJson(categories.get(cid)));
            }
            m.put("child", child);
            blocks.add(m);
        }
        return blocks;
    }

    private Object categoryUpdate(int cid, int page, int pagesize) throws BadRequest {
        if (!categories.containsKey(cid)) {
            throw new BadRequest("no category with cid " + cid);
        }
        return page(songsJson(songsOf(cid)), page, pagesize);
    }

    private Object musicVideo(int page, int pagesize) throws BadRequest {
        List<Object> list = new ArrayList<>();
        for (Mv m : mvs.values()) {
            list.add(mvJson(m));
        }
        return page(list, page, pagesize);
    }

    private List<Object> hotKeys() {
        List<Object> list = new ArrayList<>();
        for (String key : data.hotKeys) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("content", key);
            list.add(m);
        }
        return list;
    }

    private Object searchResult(String key) {
        String k = key.toLowerCase();
        List<Song> found = new ArrayList<>();
        for (Song s : songs.values()) {
            if (contains(s.name, k) || contains(s.description, k)) {
                found.add(s);
            }
        }
        return songsJson(found);
    }

    private static boolean contains(String text, String lowerKey) {
        return text != null && text.toLowerCase().contains(lowerKey);
    }

    private Object setSongCount(long songId) throws BadRequest {
        Song s = findSong(songId);
        s.ring_count++;
        return songJson(s);
    }

    private Object setMvCount(long mvId) throws BadRequest {
        Mv m = mvs.get(mvId);
        if (m == null) {
            throw new BadRequest("no MV with id " + mvId);
        }
        m.ring_count++;
        return mvJson(m);
    }

    private Object sendSms(String phone) throws BadRequest {
        if (!phone.matches("\\d{11}")) {
            throw new BadRequest("phone must be 11 digits");
        }
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("ring-server: SMS code for " + phone + ": " + code);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("phone", phone);
        return m;
    }

    private Object phoneLogin(String phone, String code) throws BadRequest {
        String kept = smsCodes.get(phone);
        if (kept == null) {
            throw new BadRequest("no code was sent to " + phone);
        }
        if (!kept.equals(code)) {
            throw new BadRequest("wrong code");
        }
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return userJson(u);
            }
        }
        User u = newUser();
        u.phone = phone;
        return userJson(u);
    }

    private User findOrCreateByOpenId(String openKey) {
        for (User u : users.values()) {
            if (openKey.equals(u.openKey)) {
                return u;
            }
        }
        User u = newUser();
        u.openKey = openKey;
        return u;
    }

    private User newUser() {
        User u = new User();
        u.userid = "u" + nextUserId++;
        users.put(u.userid, u);
        return u;
    }

    private Object saveInfo(String userid, String name, String avatarUrl) throws BadRequest {
        if (userid == null || userid.isEmpty()) {
            throw new BadRequest("not logged in (missing parameter: userid)");
        }
        User u = findUser(userid);
        if (name != null) {
            u.username = name;
        }
        if (avatarUrl != null) {
            u.avatar_url = avatarUrl;
        }
        return userJson(u);
    }

    private Object addSavedSong(String userId, long songId) throws BadRequest {
        User u = findUser(userId);
        Song song = findSong(songId);
        boolean saved = false;
        for (Saved s : u.saved) {
            saved |= s.song == song;
        }
        if (!saved) {
            Saved s = new Saved();
            s.id = nextSavedId++;
            s.song = song;
            u.saved.add(s);
        }
        return savedList(u);
    }

    private Object deleteSavedSong(long id) throws BadRequest {
        for (User u : users.values()) {
            for (Saved s : u.saved) {
                if (s.id == id) {
                    u.saved.remove(s);
                    return savedList(u);
                }
            }
        }
        throw new BadRequest("no saved song with id " + id);
    }

    /** The user's saved songs: each a song plus "id", the saved entry's id. */
    private List<Object> savedList(User u) {
        List<Object> list = new ArrayList<>();
        for (Saved s : u.saved) {
            Map<String, Object> m = songJson(s.song);
            m.put("id", s.id);
            list.add(m);
        }
        return list;
    }

    private User findUser(String userid) throws BadRequest {
        User u = users.get(userid);
        if (u == null) {
            throw new BadRequest("no user " + userid);
        }
        return u;
    }

    private Song findSong(long songId) throws BadRequest {
        Song s = songs.get(songId);
        if (s == null) {
            throw new BadRequest("no song with id " + songId);
        }
        return s;
    }

    private List<Song> songsOf(int cid) {
        List<Song> list = new ArrayList<>();
        for (Song s : songs.values()) {
            if (s.cid == cid) {
                list.add(s);
            }
        }
        return list;
    }

    /** count songs from offset, wrapping round the list (no more than the list holds). */
    private List<Object> batch(List<Song> list, int offset, int count) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < Math.min(count, list.size()); i++) {
            out.add(songJson(list.get((offset + i) % list.size())));
        }
        return out;
    }

    /** Page (1-based) of list; empty past the end. */
    private static List<Object> page(List<Object> list, int page, int pagesize) throws BadRequest {
        if (page < 1) {
            throw new BadRequest("page starts at 1");
        }
        if (pagesize < 1) {
            throw new BadRequest("pagesize must be at least 1");
        }
        long from = (long) (page - 1) * pagesize;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList((int) from, (int) Math.min(list.size(), from + pagesize)));
    }

    private List<Object> songsJson(List<Song> list) {
        List<Object> out = new ArrayList<>();
        for (Song s : list) {
            out.add(songJson(s));
        }
        return out;
    }

    private Map<String, Object> songJson(Song s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("song_id", s.song_id);
        m.put("name", s.name);
        m.put("description", s.description);
        m.put("ring_count", s.ring_count);
        m.put("play_url", baseUrl() + "/files/song/" + s.song_id + ".mp3");
        return m;
    }

    private Map<String, Object> categoryJson(Category c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cid", c.cid);
        m.put("name", c.name);
        m.put("simg_url", url(c.simg));
        return m;
    }

    private Map<String, Object> mvJson(Mv mv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", mv.id);
        m.put("cover", url(mv.cover));
        m.put("author", url(mv.author));
        m.put("name", mv.name);
        m.put("ring_count", mv.ring_count);
        m.put("description", mv.description);
        m.put("play_url", baseUrl() + "/files/mv/" + mv.id + ".mp4");
        return m;
    }

    private static Map<String, Object> userJson(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userid", u.userid);
        m.put("username", u.username);
        m.put("avatar_url", u.avatar_url);
        return m;
    }

    /** A data-file path as an absolute URL on this server; an empty path stays empty. */
    private String url(String path) {
        return path == null || path.isEmpty() ? "" : baseUrl() + path;
    }

    private static String required(Map<String, String> p, String name) throws BadRequest {
        String v = p.get(name);
        if (v == null || v.isEmpty()) {
            throw new BadRequest("missing parameter: " + name);
        }
        return v;
    }

    /** An int param; def null = required. */
    private static int intParam(Map<String, String> p, String name, Integer def) throws BadRequest {
        if (def != null && (p.get(name) == null || p.get(name).isEmpty())) {
            return def;
        }
        String v = required(p, name);
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new BadRequest("bad parameter: " + name + "=" + v);
        }
    }

    private static long longParam(Map<String, String> p, String name) throws BadRequest {
        String v = required(p, name);
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new BadRequest("bad parameter: " + name + "=" + v);
        }
    }

    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
    }

    // ---- /saveFile (multipart, field "file") ----

    private void handleSaveFile(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, Object> answer = new LinkedHashMap<>();
        Upload upload = new Upload();
        String ext = filePart(body, contentType, upload);
        if (ext == null) {
            answer.put("status", 0);
            answer.put("message", "missing multipart field: file");
        } else {
            int n;
            synchronized (this) {
                n = nextUploadId++;
                uploads.put(n, upload);
            }
            answer.put("status", 1);
            answer.put("message", "ok");
            answer.put("results", baseUrl() + "/files/upload/" + n + "." + ext);
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(UTF8));
    }

    /** Fills upload from the part named "file" and returns the file's extension, or null when there is no such part. */
    private static String filePart(byte[] body, String contentType, Upload upload) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
            return null;
        }
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = contentType.substring(b + "boundary=".length());
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        boundary = boundary.trim();
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(UTF8);
        byte[] headEnd = "\r\n\r\n".getBytes(UTF8);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int partStart = pos + delimiter.length;
            if (partStart + 2 <= body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                return null;
            }
            int headersEnd = indexOf(body, headEnd, partStart);
            if (headersEnd < 0) {
                return null;
            }
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(UTF8), headersEnd + headEnd.length);
            if (next < 0) {
                return null;
            }
            String headers = new String(body, partStart, headersEnd - partStart, UTF8);
            String disposition = header(headers, "content-disposition");
            if (disposition != null && "file".equals(attribute(disposition, "name"))) {
                int from = headersEnd + headEnd.length;
                upload.bytes = new byte[next - from];
                System.arraycopy(body, from, upload.bytes, 0, upload.bytes.length);
                String partType = header(headers, "content-type");
                String fileName = attribute(disposition, "filename");
                String ext = null;
                if (fileName != null && fileName.lastIndexOf('.') >= 0) {
                    ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
                }
                if (ext == null || !ext.matches("[a-z0-9]{1,8}")) {
                    ext = partType != null && partType.contains("png") ? "png"
                            : partType != null && partType.contains("jpeg") ? "jpg" : "bin";
                }
                upload.contentType = partType != null ? partType : contentTypeOf(ext);
                return ext;
            }
            pos = next + 2;
        }
        return null;
    }

    private static String header(String headers, String name) {
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private static String attribute(String disposition, String name) {
        for (String part : disposition.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith(name + "=")) {
                String v = p.substring(name.length() + 1).trim();
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- /files and /img ----

    private void handleFile(HttpExchange ex) throws IOException {
        readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        String[] parts = path.split("/");
        // "", "files", kind, "<id>.<ext>"
        if (parts.length == 4) {
            String kind = parts[2];
            String name = parts[3];
            int dot = name.lastIndexOf('.');
            String id = dot >= 0 ? name.substring(0, dot) : name;
            try {
                if (kind.equals("song") && songs.containsKey(Long.parseLong(id))) {
                    send(ex, 200, "audio/wav", wav(Long.parseLong(id)));
                    return;
                }
                if (kind.equals("mv") && mvs.containsKey(Long.parseLong(id))) {
                    send(ex, 200, "video/mp4", mp4(Long.parseLong(id)));
                    return;
                }
                if (kind.equals("upload")) {
                    Upload upload;
                    synchronized (this) {
                        upload = uploads.get(Integer.parseInt(id));
                    }
                    if (upload != null) {
                        send(ex, 200, upload.contentType, upload.bytes);
                        return;
                    }
                }
            } catch (NumberFormatException e) {
                // not a file id: not found
            }
        }
        send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(UTF8));
    }

    /** Any /img/<name>.png; whatever follows "@" (WgImageView's size suffix) is ignored. */
    private void handleImage(HttpExchange ex) throws IOException {
        readAll(ex.getRequestBody());
        String name = ex.getRequestURI().getPath().substring("/img/".length());
        int at = name.indexOf('@');
        if (at >= 0) {
            name = name.substring(0, at);
        }
        if (name.isEmpty()) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF8));
            return;
        }
        send(ex, 200, "image/png", png(name));
    }

    /** A 5 s 8 kHz 8-bit mono WAV of a sine tone whose pitch depends on the song (40 044 bytes). */
    static byte[] wav(long songId) {
        int rate = 8000;
        int samples = rate * 5;
        double freq = 330 + (songId % 12) * 40;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples);
        out.write('R'); out.write('I'); out.write('F'); out.write('F');
        writeLe(out, 36 + samples, 4);
        out.write('W'); out.write('A'); out.write('V'); out.write('E');
        out.write('f'); out.write('m'); out.write('t'); out.write(' ');
        writeLe(out, 16, 4);
        writeLe(out, 1, 2);       // PCM
        writeLe(out, 1, 2);       // mono
        writeLe(out, rate, 4);
        writeLe(out, rate, 4);    // byte rate
        writeLe(out, 1, 2);       // block align
        writeLe(out, 8, 2);       // bits per sample
        out.write('d'); out.write('a'); out.write('t'); out.write('a');
        writeLe(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            double fade = Math.min(1.0, Math.min(i, samples - i) / 400.0);
            out.write((int) Math.round(128 + 90 * fade * Math.sin(2 * Math.PI * freq * i / rate)));
        }
        return out.toByteArray();
    }

    /** Placeholder MV bytes (64 KB): an MP4 "ftyp" box followed by an "mdat" box of filler; not a decodable video. */
    static byte[] mp4(long mvId) {
        int size = 64 * 1024;
        ByteArrayOutputStream out = new ByteArrayOutputStream(size);
        writeBe(out, 24, 4);
        out.write('f'); out.write('t'); out.write('y'); out.write('p');
        out.write('i'); out.write('s'); out.write('o'); out.write('m');
        writeBe(out, 0x200, 4);
        out.write('i'); out.write('s'); out.write('o'); out.write('m');
        out.write('m'); out.write('p'); out.write('4'); out.write('1');
        writeBe(out, size - 24, 4);
        out.write('m'); out.write('d'); out.write('a'); out.write('t');
        Random r = new Random(mvId);
        while (out.size() < size) {
            out.write(r.nextInt(256));
        }
        return out.toByteArray();
    }

    /** A 64x64 PNG: a colour taken from the name, with a lighter square in the middle. */
    static byte[] png(String name) {
        int w = 64;
        int h = 64;
        int hash = name.hashCode();
        int red = 60 + ((hash >> 16) & 0x7f);
        int green = 60 + ((hash >> 8) & 0x7f);
        int blue = 60 + (hash & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);   // filter: none
            for (int x = 0; x < w; x++) {
                boolean inner = x >= w / 4 && x < w * 3 / 4 && y >= h / 4 && y < h * 3 / 4;
                raw.write(inner ? Math.min(255, red + 80) : red);
                raw.write(inner ? Math.min(255, green + 80) : green);
                raw.write(inner ? Math.min(255, blue + 80) : blue);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            zipped.write(buf, 0, n);
        }
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89); out.write('P'); out.write('N'); out.write('G');
        out.write(0x0d); out.write(0x0a); out.write(0x1a); out.write(0x0a);
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeBe(ihdr, w, 4);
        writeBe(ihdr, h, 4);
        ihdr.write(8);  // bit depth
        ihdr.write(2);  // colour type: RGB
        ihdr.write(0);
        ihdr.write(0);
        ihdr.write(0);
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) {
        byte[] t = type.getBytes(UTF8);
        writeBe(out, content.length, 4);
        out.write(t, 0, t.length);
        out.write(content, 0, content.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(content);
        writeBe(out, crc.getValue(), 4);
    }

    private static void writeLe(ByteArrayOutputStream out, long v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (v >> (8 * i)) & 0xff);
        }
    }

    private static void writeBe(ByteArrayOutputStream out, long v, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            out.write((int) (v >> (8 * i)) & 0xff);
        }
    }

    private static String contentTypeOf(String ext) {
        if (ext.equals("png")) {
            return "image/png";
        }
        if (ext.equals("jpg") || ext.equals("jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    // ---- plumbing ----

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Sends bytes with a Content-Length, or chunked without one when the query is "chunked". */
    private static void send(HttpExchange ex, int code, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, "chunked".equals(ex.getRequestURI().getQuery()) ? 0 : bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
        ex.close();
    }

    /** args: [port [data file]]; port 0 = any free port, default 8080. Prints the api URL. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataFile = args.length > 1 ? new File(args[1]) : null;
        RingServer server = new RingServer(port, dataFile);
        server.start();
        System.out.println(server.apiUrl());
    }
}
