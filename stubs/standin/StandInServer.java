/*
 * Stand-in server (not part of the program): plays, on 127.0.0.1, the outside servers the code talks
 * to - the app's backend (upload jobs, actions, push registration, file downloads), the public-key
 * endpoint and the engagement SDK's backend. It records every request and answers from what a test
 * or the start command gives it: answers set by path, or the files of a data folder (a file at
 * DIR/a/b answers GET or POST /a/b). A path with no answer gets 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    public static final int DEFAULT_PORT = 18080;

    /** One request as it arrived. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(String method, String path, String query, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static class Answer {
        final int status;
        final byte[] body;

        Answer(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final Map<String, Answer> answers = new ConcurrentHashMap<>();
    private final List<Request> requests = new ArrayList<>();
    private File dataDir;

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /**
     * Starts a server on the port the settings name (127.0.0.1:18080), waiting up to two minutes
     * while another test run on this machine holds the port.
     */
    public static StandInServer start() throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                StandInServer s = new StandInServer(DEFAULT_PORT);
                s.server.start();
                return s;
            } catch (java.net.BindException e) {
                if (attempt >= 600) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers requests to this path (no query) with the status and body; a path ending in '*' is a prefix. */
    public StandInServer answer(String path, int status, String body) {
        answers.put(path, new Answer(status, body == null ? null : body.getBytes(StandardCharsets.UTF_8)));
        return this;
    }

    /** Answers from the files below this folder, after the answers set by path. */
    public StandInServer answerFrom(File dir) {
        this.dataDir = dir;
        return this;
    }

    /** The requests whose path starts with this prefix. */
    public synchronized List<Request> requests(String pathPrefix) {
        List<Request> out = new ArrayList<>();
        for (Request r : requests) {
            if (r.path.startsWith(pathPrefix)) {
                out.add(r);
            }
        }
        return out;
    }

    private Answer find(String path) throws IOException {
        Answer a = answers.get(path);
        if (a != null) {
            return a;
        }
        String best = null;
        for (String key : answers.keySet()) {
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
                    && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        if (best != null) {
            return answers.get(best);
        }
        if (dataDir != null) {
            File f = new File(dataDir, path);
            if (f.isFile() && f.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
                return new Answer(200, Files.readAllBytes(f.toPath()));
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                requests.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                        exchange.getRequestHeaders(), body));
            }
            Answer a = find(path);
            if (a == null) {
                a = new Answer(404, "not found".getBytes(StandardCharsets.UTF_8));
            }
            if (a.body == null || a.body.length == 0) {
                exchange.sendResponseHeaders(a.status, -1);
            } else {
                exchange.sendResponseHeaders(a.status, a.body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(a.body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
