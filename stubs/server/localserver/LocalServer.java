// Local replacement of the app's backend (stubs/server), written from the app's calls: not the real server.
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A small working replacement of the app's backend: an HTTP server on a loopback port, reached through the JVM's HTTP proxy setting. */
public final class LocalServer {

    interface Op {
        Object run(Req r) throws Exception;
    }

    /** A reply other than the {code, msg, data} envelope. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Raw(String type, String body) {
            this(200, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** data with its msg. */
    static final class Res {
        final Object data;
        final String msg;

        Res(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    /** A refused call: code (null = the version's usual failure code) and msg. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Fail fail(String msg) {
        return new Fail(null, msg);
    }

    static final class Part {
        String name, filename;
        byte[] data;
    }

    static final class Req {
        String method, path, op;
        boolean asmx;
        List<String> args = new ArrayList<>();
        Map<String, String> params = new LinkedHashMap<>();
        JsonObject json = new JsonObject();
        List<Part> files = new ArrayList<>();

        String arg(int i) {
            return i < args.size() ? args.get(i) : "";
        }

        /** The first of the named parameters (query, form, multipart text or JSON body) that is present, else "". */
        String p(String... names) {
            for (String n : names) {
                if (params.containsKey(n)) return params.get(n);
                if (json.has(n) && !json.get(n).isJsonNull()) return Store.s(json, n);
            }
            return "";
        }

        int num(String name, int dflt) {
            try {
                return (int) Double.parseDouble(p(name).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final Pattern OP = Pattern.compile("[a-z]+(\\.[a-z]+)+");
    private static LocalServer instance;

    private final Store store = new Store();
    private final Map<String, Op> ops = new HashMap<>();
    private HttpServer server;
    private ServerSocket front;

    public static synchronized LocalServer start() {
        if (instance == null) instance = new LocalServer();
        return instance;
    }

    private LocalServer() {
        store.load();
        NewApi.register(ops, store);
        OldApi.register(ops, store);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread w = new Thread(r, "LocalServer");
            w.setDaemon(true);
            return w;
        });
        // started from a daemon thread, so that the server's own threads do not keep the JVM alive
        Thread t = new Thread(() -> {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", this::handle);
                server.setExecutor(pool);
                server.start();
                front = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
                pool.execute(() -> accept(pool));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (front == null) throw new IllegalStateException("LocalServer did not start");
    }

    public int port() {
        return front.getLocalPort();
    }

    /*
     * The JDK's client sends non-ASCII URL characters as raw bytes, which com.sun.net.httpserver refuses (400).
     * A front socket percent-encodes the request target, asks for one request per connection and relays the bytes.
     */
    private void accept(ExecutorService pool) {
        while (true) {
            try {
                Socket c = front.accept();
                pool.execute(() -> relay(c, pool));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(Socket c, ExecutorService pool) {
        try (Socket client = c; Socket back = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b, last4 = 0;
            while (last4 != 0x0D0A0D0A && (b = in.read()) >= 0) {
                head.write(b);
                last4 = last4 << 8 | b;
            }
            String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
            if (lines.length == 0 || lines[0].isEmpty()) return;
            StringBuilder out = new StringBuilder();
            int firstSpace = lines[0].indexOf(' '), lastSpace = lines[0].lastIndexOf(' ');
            out.append(lines[0], 0, firstSpace + 1);
            for (char ch : lines[0].substring(firstSpace + 1, Math.max(firstSpace + 1, lastSpace)).toCharArray()) {
                out.append(ch > ' ' && ch < 127 && "\"<>\\^`{|}".indexOf(ch) < 0 ? String.valueOf(ch) : String.format("%%%02X", (int) ch));
            }
            out.append(lines[0].substring(Math.max(firstSpace + 1, lastSpace))).append("\r\n");
            for (int k = 1; k < lines.length; k++) {
                String low = lines[k].toLowerCase(Locale.ROOT);
                if (!lines[k].isEmpty() && !low.startsWith("connection:") && !low.startsWith("proxy-connection:")) out.append(lines[k]).append("\r\n");
            }
            out.append("Connection: close\r\n\r\n");
            OutputStream bo = back.getOutputStream();
            bo.write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
            bo.flush();
            pool.execute(() -> {
                try {
                    in.transferTo(bo);
                } catch (IOException ignored) {
                    // the exchange is over
                }
            });
            back.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException ignored) {
            // the client went away
        }
    }

    public void reset() {
        synchronized (store) {
            store.load();
        }
    }

    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.sms.get(phone);
        }
    }

    public Store store() {
        return store;
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("LocalServer listening on 127.0.0.1:" + start().port());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        Raw out;
        try {
            Req r = parse(ex);
            Op op = r.op == null ? null : ops.get(r.op);
            if (op == null) {
                out = "GET".equals(r.method) ? file(r.path) : new Raw(404, "text/plain", "no such call".getBytes(StandardCharsets.UTF_8));
            } else {
                out = envelope(r, op);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = new Raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", out.type + (out.type.startsWith("image/") ? "" : "; charset=utf-8"));
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.body);
        }
    }

    private Raw envelope(Req r, Op op) throws Exception {
        Object result;
        String code = "200", msg;
        synchronized (store) {
            try {
                result = op.run(r);
                if (result instanceof Raw) return (Raw) result;
                msg = result instanceof Res ? ((Res) result).msg : "成功";
                if (result instanceof Res) result = ((Res) result).data;
            } catch (Fail f) {
                code = f.code != null ? f.code : r.asmx ? "-1" : "400";
                msg = f.getMessage();
                result = null;
            }
        }
        JsonObject o = new JsonObject();
        o.add("code", r.asmx ? new JsonPrimitive(code) : new JsonPrimitive(Integer.parseInt(code)));
        o.addProperty("msg", msg);
        o.add("data", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
        return new Raw("application/json", GSON.toJson(o));
    }

    /** GET of a stored web page by its path, else of a stored upload: by its name, or by the app's picture URLs <type>_<w>_<h>_<name>. */
    private Raw file(String path) {
        JsonObject page = Store.first(store.table("pages"), "path", path);
        if (page != null) return new Raw("text/html", Store.s(page, "html"));
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] b = store.files.get(name);
        if (b == null) b = store.files.get(name.replaceFirst("^[a-z]+_\\d+_\\d+_", ""));
        if (b == null) return new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        String t = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg";
        return new Raw(200, t, b);
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        r.path = ex.getRequestURI().getRawPath();
        List<String> segs = new ArrayList<>();
        for (String s : r.path.split("/")) {
            if (!s.isEmpty()) segs.add(decode(s));
        }
        for (int i = 0; i < segs.size() && r.op == null; i++) {
            String s = segs.get(i), low = s.toLowerCase(Locale.ROOT);
            if (low.endsWith(".asmx") && i + 1 < segs.size()) {
                r.asmx = true;
                r.op = segs.get(i + 1).toLowerCase(Locale.ROOT);
            } else if (low.endsWith(".aspx") || low.endsWith(".ashx")) {
                r.op = low;
            } else if (OP.matcher(s).matches()) {
                r.op = s;
                r.args.addAll(segs.subList(i + 1, segs.size()));
            }
        }
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
            if (m.find()) multipart(body, m.group(1), r);
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.contains("json") || text.startsWith("{")) {
                try {
                    JsonElement e = JsonParser.parseString(text);
                    if (e.isJsonObject()) r.json = e.getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // not JSON after all
                }
            } else {
                form(text, r.params);
            }
        }
        return r;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null) return;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            into.put(decode(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : decode(kv.substring(eq + 1)));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // the CRLF before the delimiter
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            Matcher name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Part p = new Part();
            p.name = name.find() ? name.group(1) : "";
            if (file.find()) {
                p.filename = file.group(1);
                p.data = data;
                r.files.add(p);
            } else {
                r.params.put(p.name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** Stores an uploaded file under a new unique name (type prefix, the original extension) and returns that name. */
    static String store(Store s, String type, Part p) {
        String f = p.filename == null ? "" : p.filename;
        String ext = f.lastIndexOf('.') >= 0 ? f.substring(f.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
        String name = (type.isEmpty() ? "file" : type) + s.newId() + ext;
        s.files.put(name, p.data);
        return name;
    }
}
