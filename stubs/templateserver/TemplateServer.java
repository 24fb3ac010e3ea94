/*
 * Stand-in for the template web server (api.vendor.example, www.vendor.example,
 * www.templates.example), which can't be had here: it serves from its own data in
 * stubs/templateserver (templates.xml and images/) and the app reaches it unchanged
 * through the JVM proxy settings (http.proxyHost / http.proxyPort, and https.proxyHost /
 * https.proxyPort for the HTTPS zips), which start() sets. Its HTTPS certificate is made once
 * with the JDK's keytool, and start() makes it the JVM's trusted default, as a phone trusts
 * the real server's.
 */
package templateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class TemplateServer {

    private static SSLContext tls;

    private final HttpServer server;
    /** the HTTPS proxy: a CONNECT, then one request over TLS */
    private final ServerSocket tunnel;
    private final File dataDir;

    private TemplateServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    public static TemplateServer start(File dataDir) throws IOException {
        TemplateServer ts = new TemplateServer(dataDir);
        ts.server.start();
        Thread accept = new Thread(ts::acceptTunnels, "templateserver-https");
        accept.setDaemon(true);
        accept.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(ts.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(ts.tunnel.getLocalPort()));
        return ts;
    }

    public void stop() {
        server.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** The server's key and certificate for www.templates.example, trusted by the same context. */
    private static synchronized SSLContext tls() throws IOException {
        if (tls != null) return tls;
        try {
            File store = File.createTempFile("templateserver", ".p12");
            store.delete();
            store.deleteOnExit();
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "server", "-keyalg", "EC", "-dname", "CN=www.templates.example",
                    "-ext", "SAN=dns:www.templates.example", "-validity", "2", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", "standin").redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, "standin".toCharArray());
            }
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(keys, "standin".toCharArray());
            TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tm.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(km.getKeyManagers(), tm.getTrustManagers(), null);
            tls = context;
            return tls;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                new Thread(() -> serveTunnel(client)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveTunnel(Socket client) {
        try (Socket plain = client) {
            InputStream in = plain.getInputStream();
            String target = readLine(in).split(" ")[1];
            while (!readLine(in).isEmpty()) {
                // the CONNECT's headers
            }
            String host = target.substring(0, target.lastIndexOf(':')).toLowerCase();
            plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
            // Each tunnel answers exactly one request and then closes its TLS socket, sending
            // Connection: close. An HTTP/1.1 server would by default keep the connection open for
            // further requests. The request's method and headers are read past and ignored.
            SSLSocket ssl = (SSLSocket) tls().getSocketFactory().createSocket(plain, host, plain.getPort(), false);
            ssl.setUseClientMode(false);
            InputStream request = ssl.getInputStream();
            URI uri = URI.create(readLine(request).split(" ")[1]);
            while (!readLine(request).isEmpty()) {
                // the request's headers
            }
            Answer a = answer(host, uri);
            OutputStream out = ssl.getOutputStream();
            out.write(("HTTP/1.1 " + a.status + (a.status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + a.type
                    + "\r\nContent-Length: " + a.body.length + "\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
            out.write(a.body);
            out.flush();
            ssl.close();
        } catch (IOException | RuntimeException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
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
            Answer a = answer(host.toLowerCase(), uri);
            send(ex, a.status, a.type, a.body);
        } finally {
            ex.close();
        }
    }

    private static class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** What the server answers for a host and the request's path and query. */
    private Answer answer(String host, URI uri) throws IOException {
        String path = uri.getPath() == null ? "" : uri.getPath();
        String query = uri.getQuery() == null ? "" : uri.getQuery();
        // Only these three host and path pairs are answered; every other request, whatever its
        // method, gets a plain-text 404. The onlinetemplates call looks at no query parameter
        // except method, and a missing templates.xml also gives 404.
        if (host.equals("api.vendor.example") && path.equals("/phantomapi/index.php")) {
            if (hasParam(query, "method", "onlinetemplates")) {
                File f = new File(dataDir, "templates.xml");
                if (f.isFile()) return new Answer(200, "text/xml; charset=UTF-8", Files.readAllBytes(f.toPath()));
            }
        } else if (host.equals("www.vendor.example") && path.startsWith("/phantomapi/images/")) {
            String name = path.substring("/phantomapi/images/".length());
            File f = new File(new File(dataDir, "images"), name);
            if (!name.isEmpty() && !name.contains("/") && !name.contains("..") && f.isFile())
                return new Answer(200, "image/jpeg", Files.readAllBytes(f.toPath()));
        } else if (host.equals("www.templates.example") && path.startsWith("/api/zips/")
                && path.endsWith(".zip")) {
            String id = path.substring("/api/zips/".length(), path.length() - ".zip".length());
            byte[] zip = id.isEmpty() || id.contains("/") || id.contains("..") ? null : buildZip(id);
            if (zip != null) return new Answer(200, "application/zip", zip);
        }
        return new Answer(404, "text/plain", "Not found".getBytes("UTF-8"));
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
            // A zip holds at most the twenty files numbered 01 to 20 that exist under images. An
            // id with none of them gives 404 rather than an empty zip.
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
