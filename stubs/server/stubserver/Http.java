// Http: wire-level helpers of StubServer, the stand-in for the app's REST backend used by tests and
// local runs. JDK only.
//  - Front: the loopback listener the app talks to. The app glues raw, unencoded text into query
//    strings (spaces, Arabic, quotes), which com.sun.net.httpserver rejects or cuts off at the first
//    space. Front percent-encodes such bytes in each request line, then relays the connection
//    unchanged to the internal HttpServer (also loopback only).
//  - lenient query / form decoding and a small multipart/form-data parser.
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

final class Http {
    private Http() {
    }

    static InetAddress loopback() {
        try {
            return InetAddress.getByName("127.0.0.1");
        } catch (IOException e) {
            return InetAddress.getLoopbackAddress();
        }
    }

    /** An uploaded file part. */
    static final class Part {
        final String filename, contentType;
        final byte[] data;

        Part(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    // ------------------------------------------------------------------ lenient front relay

    static final class Front implements Closeable {
        private final ServerSocket ss = new ServerSocket();
        private final int back;
        private final ExecutorService pool;

        Front(int port, int back, ExecutorService pool) throws IOException {
            this.back = back;
            this.pool = pool;
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress(loopback(), port));
            Thread t = new Thread(this::acceptLoop, "stubserver-front");
            t.start();
        }

        int port() {
            return ss.getLocalPort();
        }

        @Override
        public void close() {
            try {
                ss.close();
            } catch (IOException ignored) {
            }
        }

        private void acceptLoop() {
            while (!ss.isClosed()) {
                try {
                    Socket c = ss.accept();
                    pool.execute(() -> relay(c));
                } catch (Exception e) {
                    if (ss.isClosed()) return;
                }
            }
        }

        private void relay(Socket c) {
            Socket b = null;
            try {
                b = new Socket(loopback(), back);
                final Socket bb = b;
                pool.execute(() -> pump(bb, c));
                InputStream in = new BufferedInputStream(c.getInputStream());
                OutputStream out = b.getOutputStream();
                byte[] head;
                while ((head = readHead(in)) != null) {
                    String h = new String(head, StandardCharsets.ISO_8859_1);
                    int eol = h.indexOf('\n');
                    String line = h.substring(0, eol).replace("\r", "");
                    String rest = h.substring(eol + 1);
                    out.write((fixRequestLine(line) + "\r\n" + rest).getBytes(StandardCharsets.ISO_8859_1));
                    String lower = rest.toLowerCase(Locale.ROOT);
                    if (lower.matches("(?s).*(^|\n)transfer-encoding:[^\n]*chunked.*")) {
                        in.transferTo(out); // rare: relay the rest of the connection as it is
                        break;
                    }
                    long len = 0;
                    for (String hl : lower.split("\r?\n"))
                        if (hl.startsWith("content-length:")) len = Long.parseLong(hl.substring(15).trim());
                    byte[] buf = new byte[8192];
                    while (len > 0) {
                        int n = in.read(buf, 0, (int) Math.min(buf.length, len));
                        if (n < 0) break;
                        out.write(buf, 0, n);
                        len -= n;
                    }
                    out.flush();
                }
                b.shutdownOutput(); // the pump closes both sides once the answers are through
            } catch (Exception e) {
                closeQuietly(c);
                closeQuietly(b);
            }
        }

        private static void pump(Socket from, Socket to) {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (Exception ignored) {
            } finally {
                closeQuietly(to);
                closeQuietly(from);
            }
        }

        private static void closeQuietly(Socket s) {
            try {
                if (s != null) s.close();
            } catch (IOException ignored) {
            }
        }

        /** Reads one request head up to the blank line; null at end of stream. */
        private static byte[] readHead(InputStream in) throws IOException {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) == '\r' || c == '\n') {
                // blank lines between requests
            }
            if (c < 0) return null;
            int state = 0; // count of line ends seen in a row
            bo.write(c);
            while ((c = in.read()) >= 0) {
                bo.write(c);
                if (c == '\n') {
                    if (++state == 2) return bo.toByteArray();
                } else if (c != '\r') state = 0;
                if (bo.size() > (1 << 20)) throw new IOException("request head too large");
            }
            return null;
        }
    }

    /** "GET /a?q=x y HTTP/1.1" -> "GET /a?q=x%20y HTTP/1.1"; bytes are ISO-8859-1 chars. */
    static String fixRequestLine(String line) {
        int a = line.indexOf(' ');
        if (a < 0) return line;
        int z = line.lastIndexOf(' ');
        String target, version;
        if (z > a && line.startsWith("HTTP/", z + 1)) {
            target = line.substring(a + 1, z);
            version = line.substring(z + 1);
        } else {
            target = line.substring(a + 1);
            version = "HTTP/1.0";
        }
        StringBuilder sb = new StringBuilder(line.substring(0, a)).append(' ');
        for (int k = 0; k < target.length(); k++) {
            char ch = target.charAt(k);
            boolean pct = ch == '%' && hex(target, k + 1) >= 0 && hex(target, k + 2) >= 0;
            if (ch <= 0x20 || ch >= 0x7f || "\"<>\\^`{|}".indexOf(ch) >= 0 || (ch == '%' && !pct))
                sb.append('%').append(String.format("%02X", (int) ch & 0xff));
            else sb.append(ch);
        }
        return sb.append(' ').append(version).toString();
    }

    private static int hex(String s, int k) {
        return k < s.length() ? Character.digit(s.charAt(k), 16) : -1;
    }

    // ------------------------------------------------------------------ decoding

    /** Percent-decodes as UTF-8, leaving malformed escapes as they are; '+' is a space only in forms. */
    static String decode(String s, boolean plusIsSpace) {
        if (s.indexOf('%') < 0 && !(plusIsSpace && s.indexOf('+') >= 0)) return s;
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        for (int k = 0; k < s.length(); k++) {
            char ch = s.charAt(k);
            if (ch == '%' && hex(s, k + 1) >= 0 && hex(s, k + 2) >= 0) {
                bo.write(hex(s, k + 1) * 16 + hex(s, k + 2));
                k += 2;
            } else if (ch == '+' && plusIsSpace) {
                bo.write(' ');
            } else {
                byte[] b = String.valueOf(ch).getBytes(StandardCharsets.UTF_8);
                if (Character.isHighSurrogate(ch) && k + 1 < s.length())
                    b = s.substring(k, ++k + 1).getBytes(StandardCharsets.UTF_8);
                bo.write(b, 0, b.length);
            }
        }
        return new String(bo.toByteArray(), StandardCharsets.UTF_8);
    }

    /** "a=1&&b&c=" -> {a:1, b:"", c:""}; later keys win. */
    static void parsePairs(String raw, boolean form, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = decode(eq < 0 ? part : part.substring(0, eq), form).trim();
            String v = eq < 0 ? "" : decode(part.substring(eq + 1), form);
            if (!k.isEmpty()) into.put(k, v);
        }
    }

    /** Value of a header parameter such as boundary=... or name="...". */
    static String param(String header, String name) {
        if (header == null) return null;
        for (String p : header.split(";")) {
            p = p.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    /** multipart/form-data: text parts go to fields, parts with a filename to files. */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, Part> files) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) return;
        pos += first.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            while (pos < body.length && (body[pos] == '\r' || body[pos] == '\n' || body[pos] == ' ')) pos++;
            int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (hdrEnd < 0) return;
            int next = indexOf(body, delim, hdrEnd + 4);
            if (next < 0) next = body.length;
            String headers = new String(body, pos, hdrEnd - pos, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, hdrEnd + 4, next);
            String disposition = null, type = null;
            for (String h : headers.split("\r\n")) {
                int c = h.indexOf(':');
                if (c < 0) continue;
                String hn = h.substring(0, c).trim().toLowerCase(Locale.ROOT);
                if (hn.equals("content-disposition")) disposition = h.substring(c + 1);
                if (hn.equals("content-type")) type = h.substring(c + 1).trim();
            }
            String name = param(disposition, "name"), filename = param(disposition, "filename");
            if (name != null) {
                if (filename != null) files.put(name, new Part(filename, type, data));
                else fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next + delim.length;
        }
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int k = Math.max(0, from); k <= hay.length - needle.length; k++) {
            for (int j = 0; j < needle.length; j++) if (hay[k + j] != needle[j]) continue outer;
            return k;
        }
        return -1;
    }
}
