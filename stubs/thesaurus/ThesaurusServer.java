/*
 * Stand-in for the thesaurus web service that Modules/ThesaurusM/Thesaurus asks for synonyms:
 * GET <url>?word=W&key=K&language=xx_YY&output=json, answered with
 * {"response":[{"list":{"category":"(noun)","synonyms":"a|b|c"}}, ...]} (one element per meaning),
 * or {"error":"..."} when the language or the word has no entry. The answers come from the
 * LibreOffice thesaurus files (th_*.idx / th_*.dat) of Debian's mythes-* packages. It listens on
 * 127.0.0.1 only; the app is pointed at it through the system property "thesaurus.url".
 */
package thesaurus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ThesaurusServer {

    private final HttpServer server;
    private final File dir;

    private ThesaurusServer(File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/thesaurus/v1", this::handle);
        server.start();
    }

    /** Starts a server on a free port over the mythes files of the given folder (Debian: /usr/share/mythes). */
    public static ThesaurusServer start(File dir) throws IOException {
        return new ThesaurusServer(dir);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/thesaurus/v1";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String body;
        int status = 200;
        try {
            // Only language and word are read: key and output are ignored, so any key, or none, is
            // accepted and the answer is always JSON.
            JSONArray response = lookup(query.getOrDefault("language", "en_US"), query.getOrDefault("word", ""));
            if (response == null || response.length() == 0) {
                status = 404;
                body = new JSONObject().put("error", "the word has no entry in this language").toString();
            } else {
                body = new JSONObject().put("response", response).toString();
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The meanings of a word, or null when the language has no thesaurus file here. */
    JSONArray lookup(String language, String word) throws IOException, JSONException {
        File idx = file(language);
        if (idx == null || word.trim().isEmpty()) return null;
        File dat = new File(idx.getPath().replaceAll("\\.idx$", ".dat"));
        String wanted = word.trim().toLowerCase();
        long offset = -1;
        Charset charset;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(idx), StandardCharsets.ISO_8859_1))) {
            charset = charset(reader.readLine());
            reader.readLine(); // the number of entries
            String line;
            while ((line = reader.readLine()) != null) {
                String decoded = new String(line.getBytes(StandardCharsets.ISO_8859_1), charset);
                int bar = decoded.lastIndexOf('|');
                if (bar > 0 && decoded.substring(0, bar).toLowerCase().equals(wanted)) {
                    offset = Long.parseLong(decoded.substring(bar + 1).trim());
                    break;
                }
            }
        }
        JSONArray meanings = new JSONArray();
        if (offset < 0) return meanings;
        try (RandomAccessFile data = new RandomAccessFile(dat, "r")) {
            data.seek(offset);
            String[] head = line(data, charset).split("\\|");
            int count = Integer.parseInt(head[head.length - 1].trim());
            for (int i = 0; i < count; i++) {
                String[] fields = line(data, charset).split("\\|");
                String synonyms = String.join("|", Arrays.copyOfRange(fields, 1, fields.length));
                meanings.put(new JSONObject().put("list",
                        new JSONObject().put("category", fields[0]).put("synonyms", synonyms)));
            }
        }
        return meanings;
    }

    /** th_xx_YY(_v2).idx, or another language's file of the same country (no_NO: nb_NO). */
    private File file(String language) {
        File[] files = dir.listFiles();
        if (files == null || !language.matches("[a-z]{2}_[A-Z]{2}")) return null;
        Arrays.sort(files);
        for (File f : files) {
            if (f.getName().matches("th_" + language + "(_v2)?\\.idx")) return f;
        }
        for (File f : files) {
            if (f.getName().matches("th_[a-z]{2}" + language.substring(2) + "(_v2)?\\.idx")) return f;
        }
        return null;
    }

    private static Charset charset(String name) {
        name = name.replace("\uFEFF", "").replace("\u00EF\u00BB\u00BF", "").trim();
        if (name.startsWith("ISO8859")) name = "ISO-8859" + name.substring(7);
        return Charset.forName(name);
    }

    private static String line(RandomAccessFile data, Charset charset) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int b;
        while ((b = data.read()) != -1 && b != '\n') {
            if (b != '\r') bytes.write(b);
        }
        return new String(bytes.toByteArray(), charset);
    }
}
