/*
 * Stand-in for the app's backend, for tests only (not part of the app).
 * Start: java -cp <test class path> com.bravadex.stubs.server.BackendServer stubs/server/data.json target/stubs/server.p12 changeit
 * or BackendLauncher.ensureRunning() from a test.
 */
package com.bravadex.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One HTTP exchange: the parsed request (host, path, query, body) and the ways to answer it.
 */
final class Request {

    /** One part of a multipart/form-data body. */
    static final class Part {
        String filename;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    final HttpExchange exchange;
    final String method;
    final String host;
    /** Path without leading or trailing slashes, e.g. "api/v5/post/post:1". */
    final String path;
    final Map<String, String> query;
    final byte[] body;

    Request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String h = exchange.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
        query = decodeForm(exchange.getRequestURI().getRawQuery());
        body = readAll(exchange.getRequestBody());
    }

    String scheme() {
        return exchange instanceof HttpsExchange ? "https" : "http";
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    String contentType() {
        String type = header("Content-Type");
        return type == null ? "" : type.toLowerCase(Locale.ROOT);
    }

    /** The body as JSON; an empty body reads as an empty object. */
    JsonNode json() throws IOException {
        if (body.length == 0) {
            return Store.MAPPER.createObjectNode();
        }
        return Store.MAPPER.readTree(body);
    }

    /** The body's fields, whether it is JSON, form-encoded or multipart (text parts). */
    ObjectNode fields() throws IOException {
        ObjectNode out = Store.MAPPER.createObjectNode();
        if (contentType().startsWith("application/x-www-form-urlencoded")) {
            for (Map.Entry<String, String> e : decodeForm(new String(body, StandardCharsets.UTF_8)).entrySet()) {
                out.put(e.getKey(), e.getValue());
            }
        } else if (contentType().startsWith("multipart/")) {
            for (Map.Entry<String, Part> e : multipart().entrySet()) {
                if (e.getValue().filename == null) {
                    out.put(e.getKey(), e.getValue().text());
                }
            }
        } else if (body.length > 0) {
            JsonNode node = json();
            if (node.isObject()) {
                out.setAll((ObjectNode) node);
            }
        }
        return out;
    }

    /** Parts of a multipart/form-data body by name. */
    Map<String, Part> multipart() {
        Map<String, Part> parts = new LinkedHashMap<>();
        String type = header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + type.substring(at + 9).replaceAll("[\";].*$", "").replace("\"", "");
        // ISO-8859-1 maps every byte to one char and back, so binary parts survive the split.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String chunk : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = chunk.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = chunk.substring(0, headersEnd);
            String content = chunk.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Part part = new Part();
            String name = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    part.filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            if (name != null) {
                part.data = content.getBytes(StandardCharsets.ISO_8859_1);
                parts.put(name, part);
            }
        }
        return parts;
    }

    private static String attribute(String header, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    void send(int status, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    void json(int status, Object node) throws IOException {
        send(status, "application/json; charset=UTF-8", Store.MAPPER.writeValueAsBytes(node));
    }

    void html(int status, String html) throws IOException {
        send(status, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    void noContent() throws IOException {
        exchange.sendResponseHeaders(204, -1);
        exchange.close();
    }

    void redirect(String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    /** Answers {"errors":[{"code":..,"message":..}]}, the shape the client reads errors in. */
    void error(int status, String code, String message) throws IOException {
        ObjectNode out = Store.MAPPER.createObjectNode();
        ObjectNode error = out.putArray("errors").addObject();
        error.put("code", code);
        error.put("message", message);
        json(status, out);
    }

    static Map<String, String> decodeForm(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                out.put(decode(key), decode(value));
            }
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
