/*
 * Stand-in for the template web server (api.vendor.example, www.vendor.example,
 * www.templates.example), which can't be had here: it serves from its own data in
 * stubs/templateserver (templates.xml and images/) and the app reaches it unchanged
 * through the JVM proxy setting (http.proxyHost / http.proxyPort), which start() sets.
 */
package templateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class TemplateServer {

    private final HttpServer server;
    private final File dataDir;

    private TemplateServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static TemplateServer start(File dataDir) throws IOException {
        TemplateServer ts = new TemplateServer(dataDir);
        ts.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(ts.getPort()));
        return ts;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = ex.getRequestHeaders().getFirst("Host");
                if (host == null) host = "";
                int colon = host.indexOf(':');
                if (colon >= 0) host = host.substring(0, colon);
            }
            host = host.toLowerCase();
            String path = uri.getPath() == null ? "" : uri.getPath();
            String query = uri.getQuery() == null ? "" : uri.getQuery();

            if (host.equals("api.vendor.example") && path.equals("/phantomapi/index.php")) {
                if (hasParam(query, "method", "onlinetemplates")) {
                    File f = new File(dataDir, "templates.xml");
                    if (f.isFile()) {
                        send(ex, 200, "text/xml; charset=UTF-8", Files.readAllBytes(f.toPath()));
                        return;
                    }
                }
            } else if (host.equals("www.vendor.example") && path.startsWith("/phantomapi/images/")) {
                String name = path.substring("/phantomapi/images/".length());
                File f = new File(new File(dataDir, "images"), name);
                if (!name.isEmpty() && !name.contains("/") && !name.contains("..") && f.isFile()) {
                    send(ex, 200, "image/jpeg", Files.readAllBytes(f.toPath()));
                    return;
                }
            } else if (host.equals("www.templates.example") && path.startsWith("/api/zips/")
                    && path.endsWith(".zip")) {
                String id = path.substring("/api/zips/".length(), path.length() - ".zip".length());
                byte[] zip = id.isEmpty() || id.contains("/") || id.contains("..") ? null : buildZip(id);
                if (zip != null) {
                    send(ex, 200, "application/zip", zip);
                    return;
                }
            }
            send(ex, 404, "text/plain", "Not found".getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    private static boolean hasParam(String query, String key, String value) {
        for (String p : query.split("&")) {
            if (p.equals(key + "=" + value)) return true;
        }
        return false;
    }

    /** Zip of images/<id>_01.jpg .. <id>_20.jpg, or null when the id has none. */
    private byte[] buildZip(String id) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int count = 0;
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 1; i <= 20; i++) {
                String name = String.format("%s_%02d.jpg", id, i);
                File f = new File(new File(dataDir, "images"), name);
                if (!f.isFile()) continue;
                zip.putNextEntry(new ZipEntry(name));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
                count++;
            }
        }
        return count == 0 ? null : bytes.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
