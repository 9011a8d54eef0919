/*
 * Stand-in for the app's config server, which can't be had here. JDK only; run from the project's root:
 *   java stubs/server/stub/ConfigServer.java [port] [failures]
 * POST /install answers the configuration in stubs/server/config.json with a fresh visit_id, Base64-encoding
 * the fields the app decodes; GET /fallback redirects to /isip/<host:port>/install; POST /visit records a
 * visit; /site/ serves the sample site in stubs/server/site/. The first [failures] installs answer HTTP 500.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfigServer implements HttpHandler {

    static final Path DIR = Paths.get("stubs", "server");
    /** The keys whose values SiteConfig and HtmlReplaceRule Base64-decode. */
    static final Pattern ENCODED = Pattern.compile("\"(tVideo|reload_script|web_view_load_error_msg|allow_hosts"
            + "|allow_external_link|desktop_user_agent_frames|d_access_1|d_access_1_alt|d_access_3_not"
            + "|d_access_4_exc|block|url_regex|what|with)\"(\\s*:\\s*)\"((?:[^\"\\\\]|\\\\.)*)\"");

    /** How many install requests still fail with HTTP 500. */
    public static volatile int failures;
    /** The form fields of each visit report, in order. */
    public static final List<Map<String, String>> visits = new ArrayList<>();
    /** The User-Agent of the last sample-site request. */
    public static volatile String lastUserAgent;

    private final String base;
    private int installs;

    ConfigServer(int port) {
        base = "http://127.0.0.1:" + port;
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new ConfigServer(port));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        failures = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        start(port);
        System.out.println("Config server stand-in on http://127.0.0.1:" + port + "/");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/install")) {
                Map<String, String> form = readForm(ex);
                System.out.println("install " + form);
                if (failures > 0) {
                    failures--;
                    send(ex, 500, "text/plain", "failure asked for".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json", configuration().getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/fallback")) {
                ex.getResponseHeaders().set("Location", base + "/isip/" + base.substring(7) + "/install");
                send(ex, 302, "text/plain", new byte[0]);
            } else if (path.startsWith("/isip/")) {
                send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/visit")) {
                Map<String, String> form = readForm(ex);
                System.out.println("visit " + form);
                synchronized (visits) {
                    visits.add(form);
                }
                send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/site/") && !path.contains("..")) {
                lastUserAgent = ex.getRequestHeaders().getFirst("User-Agent");
                Path file = DIR.resolve(path.substring(1));
                if (Files.isRegularFile(file)) {
                    String type = path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
                    send(ex, 200, type, Files.readAllBytes(file));
                } else {
                    send(ex, 404, "text/html", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } finally {
            ex.close();
        }
    }

    /** The data file, with its server address filled in, the decoded fields encoded, and a fresh visit_id. */
    synchronized String configuration() throws IOException {
        String json = new String(Files.readAllBytes(DIR.resolve("config.json")), StandardCharsets.UTF_8)
                .replace("{server}", base);
        Matcher m = ENCODED.matcher(json);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String encoded = Base64.getEncoder().encodeToString(unescape(m.group(3)).getBytes(StandardCharsets.UTF_8));
            m.appendReplacement(sb, Matcher.quoteReplacement("\"" + m.group(1) + "\"" + m.group(2) + "\"" + encoded + "\""));
        }
        m.appendTail(sb);
        installs++;
        return "{\"visit_id\": \"visit-" + installs + "-" + System.currentTimeMillis() + "\", " + sb.substring(1);
    }

    /** The text of a JSON string literal's body. */
    static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                out.append(c);
                continue;
            }
            c = s.charAt(++i);
            if (c == 'u') {
                out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                out.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c);
            }
        }
        return out.toString();
    }

    static Map<String, String> readForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
