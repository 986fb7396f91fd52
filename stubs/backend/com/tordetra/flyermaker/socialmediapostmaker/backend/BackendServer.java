/*
 * Runs a small HTTP server whose contexts api/, media/ and search each pass through answer, which
 * cuts the context prefix off the path, turns any exception into a 500 and always closes the
 * exchange. start keys a system property on the class name and root URL, so only the first call
 * for a given URL binds the port. Its threads are daemons, so they do not keep the JVM alive. Each
 * request reads its JSON from disk again, so edits to the data files show up on the next call.
 * send passes -1 as the length for an empty body, which the JDK server takes to mean no body at
 * all.
 */
package com.tordetra.flyermaker.socialmediapostmaker.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

/**
 * Stand-in (not app code) for the app maker's backend server and for the web image search, which
 * can't be had here. Listens at the root URL that the native keys return (Maven property
 * backend.url) and answers from the sample data in stubs/backend/data:
 * <ul>
 * <li>POST api/poster/template_list, template (id), backgroundlist, stickerlist: JSON from
 * templates.json, backgrounds.json and stickers.json. Each needs an api_key that decrypts with
 * private_key.txt (the private half of the key that getToken1 returns); otherwise HTTP 403.</li>
 * <li>GET media/&lt;folder&gt;/&lt;file&gt;: the files under data/media.</li>
 * <li>GET search?q=..&amp;start=..: HTML whose div.rg_meta elements hold {"ou","ow","oh"} of the
 * images of search.json whose file name or tags hold a word of q, 100 from start on.</li>
 * </ul>
 */
public final class BackendServer {

    static final File DATA = new File("stubs/backend/data");
    /** The app asks page n of a search at start = n * 100. */
    static final int SEARCH_PAGE = 100;
    /** Keys of a templates.json poster that poster/template_list sends; poster/template sends the others and id, ratio. */
    static final List<String> POSTER_KEYS = Arrays.asList("id", "postThumb", "ratio", "paid");

    private final String root;
    private final PrivateKey privateKey;

    private BackendServer(String root) throws IOException, GeneralSecurityException {
        this.root = root;
        byte[] pkcs8 = Base64.getMimeDecoder().decode(Files.readAllBytes(new File(DATA, "private_key.txt").toPath()));
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
    }

    /**
     * Starts the stand-in on the host and port of rootUrl (e.g. "http://127.0.0.1:18089/"), once per
     * JVM: later calls with the same rootUrl do nothing.
     */
    public static synchronized void start(String rootUrl) throws IOException {
        String started = BackendServer.class.getName() + "@" + rootUrl;
        if (System.getProperty(started) != null) {
            return;
        }
        URI uri = URI.create(rootUrl);
        BackendServer backend;
        try {
            backend = new BackendServer(rootUrl);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath() + "api/", exchange -> backend.answer(exchange, backend::api));
        server.createContext(uri.getPath() + "media/", exchange -> backend.answer(exchange, backend::media));
        server.createContext(uri.getPath() + "search", exchange -> backend.answer(exchange, backend::search));
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        System.setProperty(started, "true");
    }

    private interface Handler {
        void handle(HttpExchange exchange, String path) throws Exception;
    }

    /** Calls handler with the request path after the context; an exception becomes HTTP 500. */
    private void answer(HttpExchange exchange, Handler handler) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
            handler.handle(exchange, path);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String path) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!apiKeyDecrypts(form.get("api_key"))) {
            send(exchange, 403, "text/plain", "api_key missing or invalid".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject answer;
        switch (path) {
            case "poster/template_list":
                answer = templateList();
                break;
            case "poster/template":
                answer = template(form.get("id"));
                break;
            case "poster/backgroundlist":
                answer = readJson("backgrounds.json").getAsJsonObject();
                break;
            case "poster/stickerlist":
                answer = readJson("stickers.json").getAsJsonObject();
                break;
            default:
                send(exchange, 404, "text/plain", new byte[0]);
                return;
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private boolean apiKeyDecrypts(String apiKey) {
        if (apiKey == null) {
            return false;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            cipher.doFinal(Base64.getMimeDecoder().decode(apiKey));
            return true;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    /** The categories of templates.json, each poster cut down to POSTER_KEYS. */
    private JsonObject templateList() throws IOException {
        JsonObject answer = readJson("templates.json").getAsJsonObject();
        for (JsonElement category : answer.getAsJsonArray("data")) {
            for (JsonElement poster : category.getAsJsonObject().getAsJsonArray("poster")) {
                JsonObject object = poster.getAsJsonObject();
                object.keySet().removeIf(key -> !POSTER_KEYS.contains(key));
            }
        }
        return answer;
    }

    /** {"data": [the template of the poster with this id]}, or an empty data list. */
    private JsonObject template(String id) throws IOException {
        JsonArray found = new JsonArray();
        for (JsonElement category : readJson("templates.json").getAsJsonObject().getAsJsonArray("data")) {
            for (JsonElement poster : category.getAsJsonObject().getAsJsonArray("poster")) {
                JsonObject object = poster.getAsJsonObject();
                if (object.get("id").getAsString().equals(id)) {
                    object.remove("postThumb");
                    object.remove("paid");
                    found.add(object);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("data", found);
        return answer;
    }

    private void media(HttpExchange exchange, String path) throws IOException {
        File file = new File(new File(DATA, "media"), path);
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private void search(HttpExchange exchange, String path) throws IOException {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        List<String> words = Arrays.asList(query.getOrDefault("q", "").toLowerCase().split("[^\\p{L}\\p{N}]+"));
        int start = Integer.parseInt(query.getOrDefault("start", "0"));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><body>\n");
        int matched = 0;
        for (JsonElement entry : readJson("search.json").getAsJsonArray()) {
            String image = entry.getAsJsonObject().get("image").getAsString();
            boolean matches = false;
            for (String name : image.substring(0, image.lastIndexOf('.')).split("_")) {
                matches |= words.contains(name);
            }
            for (JsonElement tag : entry.getAsJsonObject().getAsJsonArray("tags")) {
                matches |= words.contains(tag.getAsString());
            }
            if (!matches) {
                continue;
            }
            if (matched >= start && matched < start + SEARCH_PAGE) {
                int[] size = pngSize(new File(DATA, "media/search/" + image));
                JsonObject meta = new JsonObject();
                meta.addProperty("ou", root + "media/search/" + image);
                meta.addProperty("ow", size[0]);
                meta.addProperty("oh", size[1]);
                html.append("<div class=\"rg_meta\">").append(meta).append("</div>\n");
            }
            matched++;
        }
        html.append("</body></html>\n");
        send(exchange, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Width and height from a PNG's IHDR chunk. */
    private static int[] pngSize(File png) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(png))) {
            in.skipBytes(16);
            return new int[]{in.readInt(), in.readInt()};
        }
    }

    private static JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
