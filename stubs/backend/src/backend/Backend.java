/*
 * Stand-in for the app's web backend, which can't be had here. An HTTP server on 127.0.0.1 (a free port)
 * that computes its answers from the data files in stubs/backend/data:
 *   api/api.php?get_category=N  every category of categories.json;
 *   api/api.php?get_recent=N    the products of category N, or every product where N is no category's id,
 *                               newest (highest productId) first, each with its gallery joined by " ," and
 *                               its archive's size;
 *   upload/product/<image>, upload/mods/<archive>  the file's bytes from product/ and mods/, else 404.
 * Runs of slashes in a path count as one, as the app's URLs carry double slashes.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.bootstrap.HttpServer;
import org.apache.http.impl.bootstrap.ServerBootstrap;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class Backend {

    private final HttpServer server;
    private final Path data;

    private Backend(Path data) throws IOException {
        this.data = data;
        server = ServerBootstrap.bootstrap()
                .setLocalAddress(InetAddress.getLoopbackAddress())
                .setListenerPort(0)
                .registerHandler("*", (request, response, context) -> handle(request, response))
                .create();
        server.start();
    }

    /** Starts the backend on the data files in stubs/backend/data, the project's root being the working directory. */
    public static Backend start() throws IOException {
        return new Backend(Paths.get("stubs", "backend", "data"));
    }

    /** The address to give AdHelper.serverUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    public void stop() {
        server.shutdown(0, TimeUnit.SECONDS);
    }

    private void handle(HttpRequest request, HttpResponse response) throws IOException {
        // read from the raw target: as a URI, "//api/api.php" would take "api" for a host
        String[] target = request.getRequestLine().getUri().split("\\?", 2);
        String path = target[0].replaceAll("/+", "/");
        String query = target.length > 1 ? target[1] : null;
        byte[] body = null;
        String type = "application/json";
        if (path.equals("/api/api.php") && query != null && query.startsWith("get_category=")) {
            body = Files.readAllBytes(data.resolve("categories.json"));
        } else if (path.equals("/api/api.php") && query != null && query.startsWith("get_recent=")) {
            body = products(query.substring("get_recent=".length())).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/upload/product/") || path.startsWith("/upload/mods/")) {
            Path file = data.resolve(path.substring("/upload/".length()));
            if (Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
            }
        }
        if (body == null) {
            response.setStatusCode(404);
            return;
        }
        response.setEntity(new ByteArrayEntity(body, ContentType.create(type)));
    }

    private String products(String category) throws IOException {
        boolean isCategory = false;
        for (JsonElement c : read("categories.json")) {
            isCategory |= c.getAsJsonObject().get("id").getAsString().equals(category);
        }
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonElement e : read("products.json")) {
            JsonObject p = e.getAsJsonObject();
            if (!isCategory || p.get("category").getAsString().equals(category)) {
                chosen.add(p);
            }
        }
        chosen.sort((a, b) -> Long.compare(b.get("productId").getAsLong(), a.get("productId").getAsLong()));
        JsonArray answer = new JsonArray();
        for (JsonObject p : chosen) {
            JsonObject out = p.deepCopy();
            out.remove("category");
            List<String> gallery = new ArrayList<>();
            p.getAsJsonArray("gallery").forEach(g -> gallery.add(g.getAsString()));
            out.addProperty("gallery", String.join(" ,", gallery));
            long size = Files.size(data.resolve("mods").resolve(p.get("archiveFile").getAsString()));
            out.addProperty("archiveSize", String.format(Locale.US, "%.1f KB", size / 1024.0));
            answer.add(out);
        }
        return answer.toString();
    }

    private JsonArray read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(data.resolve(name))).getAsJsonArray();
    }
}
