// Stand-in for the magazine's server: a small HTTP/HTTPS server that tests start in-process. It
// answers the app's requests (settings, language packs, server time, catalogue, login, logout,
// issue download, images) from the data files under stubs/server, on ports 80 and 443.
package stubserver;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.*;
import java.util.zip.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private static final String PASSWORD = "changeit";
    private static final String SAN = "SAN=dns:api.magazine.example,dns:api.publisher.example,"
            + "dns:api.examplereview.example,dns:api.weekly-app.example,dns:localhost,ip:127.0.0.1";
    /** Zip entries carry a fixed time, so an issue's zip has the same bytes in every run. */
    private static final long ZIP_TIME = 1735689600000L;
    private static final Map<Integer, String> REASONS = Map.of(200, "OK", 206, "Partial Content", 404, "Not Found",
            405, "Method Not Allowed", 416, "Range Not Satisfiable", 500, "Internal Server Error");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final Pattern IMAGE = Pattern.compile("/dat/(cover|icon|ad)/([A-Za-z0-9_.-]+)\\.png");

    /** One catalogue line: an issue in one language version, coded emag_year-number_lang. */
    private record Issue(String code, String productId, String pubData, int pages, boolean innerZip,
                         String cover, String title, String highlightTitle, String highlightContent) {
        String emag() { return code.substring(0, code.indexOf('_')); }
        String year() { return code.substring(code.indexOf('_') + 1, code.indexOf('-')); }
        String lang() { return code.substring(code.lastIndexOf('_') + 1); }
    }

    private record User(String name, String password, String id) { }

    private record Session(String userId, long expiresAt) { }

    private record Request(String method, String path, Map<String, String> query, Map<String, String> headers, byte[] body) {
        String q(String name) { return query.getOrDefault(name, ""); }
    }

    /** A reply; a ranged one (a file, an image, the issue zip) honours a Range header. */
    private record Reply(int status, String type, byte[] body, boolean ranged) { }

    private static final List<ServerSocket> servers = new ArrayList<>();
    private static final List<Thread> listeners = new ArrayList<>();
    private static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> zips = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static boolean started;
    private static SSLContext sslContext;
    private static Path dataDir;
    private static List<Issue> catalogue;
    private static List<User> users;

    private StubServer() { }

    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            dataDir = Paths.get(System.getProperty("stub.server.dir", "stubs/server")).toAbsolutePath().normalize();
            catalogue = new ArrayList<>();
            for (String[] f : readTable("catalogue.tsv")) {
                if (f.length != 9 || !f[0].matches("[^_]+_\\d{4}-\\d+_[a-z]+")) {
                    throw new IOException("bad catalogue line: " + String.join("\t", f));
                }
                catalogue.add(new Issue(f[0], f[1], f[2], Integer.parseInt(f[3]), "inner".equals(f[4]), f[5], f[6], f[7], f[8]));
            }
            users = new ArrayList<>();
            for (String[] f : readTable("users.tsv")) {
                users.add(new User(f[0], f[1], f[2]));
            }
            // The key is made once per class loader: a client JVM keeps the trust store it read
            // first, so a new key after stop() and start() would no longer be trusted.
            if (sslContext == null) {
                sslContext = makeSslContext(Paths.get(System.getProperty("stub.server.work", "target/stub-server")));
            }
            listen(new ServerSocket(), Integer.getInteger("stub.server.http.port", 80));
            listen(sslContext.getServerSocketFactory().createServerSocket(), Integer.getInteger("stub.server.https.port", 443));
            started = true;
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
    }

    public static synchronized void stop() {
        for (ServerSocket server : servers) {
            try {
                server.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        servers.clear();
        // A closed socket keeps its port until the thread blocked in accept() has woken and left,
        // so stop() waits for them, and a start() right after it can bind again.
        for (Thread listener : listeners) {
            try {
                listener.join(10_000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        listeners.clear();
        sessions.clear();
        zips.clear();
        started = false;
    }

    private static List<String[]> readTable(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(dataDir.resolve(name), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    private static void listen(ServerSocket server, int port) throws IOException {
        servers.add(server);
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("0.0.0.0", port));
        listeners.add(daemon("stub-server-" + port, () -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    daemon("stub-server-connection", () -> serve(socket));
                } catch (IOException e) {
                    // accept fails once stop() has closed the socket, and the loop ends
                }
            }
        }));
    }

    private static Thread daemon(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private static SSLContext makeSslContext(Path work) throws Exception {
        Files.createDirectories(work);
        String keyStore = work.resolve("server.p12").toString();
        String cert = work.resolve("server.cer").toString();
        String trustStore = work.resolve("truststore.p12").toString();
        for (String file : List.of(keyStore, cert, trustStore)) {
            Files.deleteIfExists(Paths.get(file));
        }
        keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=api.magazine.example", "-ext", SAN, "-storetype", "PKCS12",
                "-keystore", keyStore, "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-alias", "stub", "-keystore", keyStore, "-storetype", "PKCS12",
                "-storepass", PASSWORD, "-file", cert);
        keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cert,
                "-keystore", trustStore, "-storetype", "PKCS12", "-storepass", PASSWORD);
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE"); // the JDK's own TLS, whatever providers a test adds
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString()));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool " + args[0] + " failed: " + output);
        }
    }

    // ---------------------------------------------------------------- HTTP over plain sockets

    private static void serve(Socket socket) {
        try (socket) {
            socket.setSoTimeout(60_000);
            Request request = readRequest(new BufferedInputStream(socket.getInputStream()));
            if (request != null) {
                Reply reply;
                try {
                    reply = handle(request);
                } catch (Exception e) {
                    reply = text(500, "server_error: " + e);
                }
                write(socket.getOutputStream(), request, reply);
            }
        } catch (IOException | IllegalArgumentException e) {
            // the client went away (broken pipe, reset, failed TLS handshake) or sent a request
            // that does not parse: there is no one to answer
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c == -1) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
            } else if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static Request readRequest(InputStream in) throws IOException {
        String requestLine = readLine(in);
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        if (parts.length < 2) {
            return null;
        }
        Map<String, String> headers = new HashMap<>();
        for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
        URI uri = URI.create(parts[1]);
        Map<String, String> query = new HashMap<>();
        for (String pair : uri.getRawQuery() == null ? new String[0] : uri.getRawQuery().split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
        String path = uri.getPath() == null ? "/" : uri.getPath();
        return new Request(parts[0].toUpperCase(Locale.ROOT), path, query, headers, body);
    }

    private static void write(OutputStream socketOut, Request request, Reply reply) throws IOException {
        int status = reply.status();
        int from = 0;
        int length = reply.body().length;
        String contentRange = null;
        Matcher range = RANGE.matcher(request.headers().getOrDefault("range", ""));
        if (reply.ranged() && status == 200 && range.matches()) {
            int total = length;
            from = Integer.parseInt(range.group(1));
            int to = range.group(2).isEmpty() ? total - 1 : Math.min(total - 1, Integer.parseInt(range.group(2)));
            status = from <= to ? 206 : 416;
            contentRange = status == 206 ? "bytes " + from + "-" + to + "/" + total : "bytes */" + total;
            length = Math.max(0, to - from + 1);
            from = length == 0 ? 0 : from;
        }
        StringBuilder head = new StringBuilder("HTTP/1.1 " + status + " " + REASONS.get(status) + "\r\n");
        head.append("Content-Type: ").append(reply.type()).append("\r\n");
        head.append("Content-Length: ").append(length).append("\r\n");
        if (reply.ranged()) {
            head.append("Accept-Ranges: bytes\r\n");
        }
        if (contentRange != null) {
            head.append("Content-Range: ").append(contentRange).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        OutputStream out = new BufferedOutputStream(socketOut);
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!"HEAD".equals(request.method())) {
            out.write(reply.body(), from, length);
        }
        out.flush();
    }

    private static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), false);
    }

    private static Reply json(String json) {
        return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), false);
    }

    // ---------------------------------------------------------------- endpoints

    private static Reply handle(Request request) throws IOException {
        String path = request.path();
        boolean post = "POST".equals(request.method());
        switch (path) {
            case "/appapi/Datetime":
                SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                return text(200, format.format(new Date()));
            case "/appapi/Emag":
                return emag(request);
            case "/appapi/Login":
                return post ? login(request) : text(405, "POST only");
            case "/appapi/Logout":
                return post ? logout(request) : text(405, "POST only");
            case "/appapi/Download":
                return download(request);
            case "/appapi/cover":
                return cover(request.q("issue_code"));
            default:
                break;
        }
        // Files are served from dat/ and web/ only, never the tables with the users' passwords.
        Path file = dataDir.resolve(path.substring(1)).normalize();
        if ((file.startsWith(dataDir.resolve("dat")) || file.startsWith(dataDir.resolve("web"))) && Files.isRegularFile(file)) {
            String name = file.getFileName().toString();
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            String type = switch (extension) {
                case "xml", "html" -> "text/" + extension + "; charset=utf-8";
                case "png", "jpeg" -> "image/" + extension;
                default -> "application/octet-stream";
            };
            return new Reply(200, type, Files.readAllBytes(file), true);
        }
        Matcher image = IMAGE.matcher(path);
        if (!image.matches()) {
            return text(404, "not found: " + path);
        } else if (image.group(1).equals("cover")) {
            return cover(image.group(2));
        }
        boolean icon = image.group(1).equals("icon");
        return new Reply(200, "image/png", png(colourOf(image.group(2)), icon ? 48 : 320, icon ? 48 : 100), true);
    }

    private static Reply cover(String issueCode) throws IOException {
        if (catalogue.stream().noneMatch(issue -> issue.code().equals(issueCode))) {
            return text(404, "no cover for: " + issueCode);
        }
        return new Reply(200, "image/png", png(colourOf(issueCode), 200, 280), true);
    }

    /** All years of the emag, oldest first, and that year's issues in one language, newest first. */
    private static Reply emag(Request request) {
        TreeSet<String> years = new TreeSet<>();
        List<Issue> issues = new ArrayList<>();
        for (Issue issue : catalogue) {
            if (issue.emag().equals(request.q("emag"))) {
                years.add(issue.year());
                if (issue.year().equals(request.q("year")) && issue.lang().equals(request.q("lang"))) {
                    issues.add(issue);
                }
            }
        }
        issues.sort(Comparator.comparing(Issue::pubData).thenComparing(Issue::code).reversed());
        StringJoiner list = new StringJoiner(",");
        for (Issue issue : issues) {
            list.add("{\"issueCode\":" + quote(issue.code()) + ",\"title\":" + quote(issue.title())
                    + ",\"titleKey\":\"\",\"cover\":" + quote(issue.cover()) + ",\"pubData\":" + quote(issue.pubData())
                    + ",\"productId\":" + quote(issue.productId()) + ",\"highlight\":{\"title\":" + quote(issue.highlightTitle())
                    + ",\"content\":" + quote(issue.highlightContent()) + "}}");
        }
        StringJoiner yearList = new StringJoiner(",");
        years.forEach(year -> yearList.add(quote(year)));
        return json("{\"years\":[" + yearList + "],\"issues\":[" + list + "]}");
    }

    private static Reply login(Request request) {
        String body = new String(request.body(), StandardCharsets.UTF_8);
        for (User user : users) {
            if (user.name().equals(jsonField(body, "username")) && user.password().equals(jsonField(body, "password"))) {
                String token = new java.math.BigInteger(128, random).toString(16);
                long ttl = Long.getLong("stub.server.token.seconds", 86_400L) * 1000L;
                sessions.put(token, new Session(user.id(), System.currentTimeMillis() + ttl));
                return json("{\"userId\":" + quote(user.id()) + ",\"accessToken\":" + quote(token) + "}");
            }
        }
        return json("{\"userId\":\"\",\"accessToken\":\"\",\"error\":\"invalid_login\"}");
    }

    private static Reply logout(Request request) {
        String body = new String(request.body(), StandardCharsets.UTF_8);
        String token = jsonField(body, "access_token");
        Session session = sessions.get(token);
        if (session != null && session.expiresAt() > System.currentTimeMillis()
                && session.userId().equals(jsonField(body, "user_id"))) {
            sessions.remove(token);
            return text(200, "logout successfully");
        }
        return text(200, "invalid_grant");
    }

    private static Reply download(Request request) throws IOException {
        Issue issue = catalogue.stream().filter(i -> i.code().equals(request.q("issue_code"))).findFirst().orElse(null);
        if (issue == null) {
            return text(200, "invalid_pd");
        }
        // A bought issue is fetched without a user; a user's fetch needs that user's live token.
        if (!request.q("user_id").isEmpty()) {
            Session session = sessions.get(request.q("access_token"));
            if (session != null && session.expiresAt() <= System.currentTimeMillis()) {
                return text(200, "loginexpired");
            } else if (session == null || !session.userId().equals(request.q("user_id"))) {
                return text(200, "invalid_grant");
            }
        }
        byte[] zip = zips.get(issue.code());
        if (zip == null) {
            zip = issueZip(issue);
            zips.put(issue.code(), zip);
        }
        return new Reply(200, "application/download", zip, true);
    }

    // ---------------------------------------------------------------- JSON, zip and PNG helpers

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else {
                out.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return out.append('"').toString();
    }

    /** The value of a string field in a small flat JSON object, or "" if it is absent. */
    private static String jsonField(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!m.find()) {
            return "";
        }
        // JSON escapes: four-hex-digit u-escapes, the one-letter controls, any other char as itself.
        Matcher escape = Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)").matcher(m.group(1));
        StringBuilder out = new StringBuilder();
        while (escape.find()) {
            String e = escape.group(1);
            int c = e.length() == 5 ? Integer.parseInt(e.substring(1), 16) : "btnfr".indexOf(e.charAt(0));
            String plain = e.length() == 5 ? String.valueOf((char) c) : c >= 0 ? "\b\t\n\f\r".substring(c, c + 1) : e;
            escape.appendReplacement(out, Matcher.quoteReplacement(plain));
        }
        return escape.appendTail(out).toString();
    }

    /** Pages page01.png...; an "inner" issue keeps page01 at the top and the rest in pages.zip. */
    private static byte[] issueZip(Issue issue) throws IOException {
        Map<String, byte[]> top = new LinkedHashMap<>();
        Map<String, byte[]> inner = new LinkedHashMap<>();
        int base = colourOf(issue.code());
        for (int page = 1; page <= issue.pages(); page++) {
            // The red channel moves by 61 a page, so each page of an issue has its own colour.
            int red = ((base >> 16) + 61 * (page - 1)) & 0xFF;
            byte[] png = png((red << 16) | (base & 0xFFFF), 200, 280);
            (issue.innerZip() && page > 1 ? inner : top).put(String.format("page%02d.png", page), png);
        }
        if (!inner.isEmpty()) {
            top.put("pages.zip", zip(inner));
        }
        return zip(top);
    }

    private static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                ZipEntry zipEntry = new ZipEntry(entry.getKey());
                zipEntry.setTime(ZIP_TIME);
                zip.putNextEntry(zipEntry);
                zip.write(entry.getValue());
            }
        }
        return bytes.toByteArray();
    }

    private static int colourOf(String name) {
        int h = name.hashCode() * 0x9E3779B1;
        return (h ^ (h >>> 15)) & 0xFFFFFF;
    }

    /** A solid-colour RGB PNG: signature, IHDR, one deflated IDAT, IEND. */
    private static byte[] png(int rgb, int width, int height) throws IOException {
        byte[] row = new byte[1 + 3 * width]; // filter byte 0, then RGB triples
        for (int x = 0; x < width; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16);
            row[2 + 3 * x] = (byte) (rgb >> 8);
            row[3 + 3 * x] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                deflate.write(row);
            }
        }
        // width, height, then 8 bits a channel, RGB, deflate, no filter, no interlace
        byte[] header = java.nio.ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] {8, 2, 0, 0, 0}).array();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(data, "IHDR", header);
        chunk(data, "IDAT", pixels.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
