/*
 * Stand-in for the app's backend, for tests only (not part of the app).
 * Start: java -cp <test class path> com.bravadex.stubs.server.BackendServer stubs/server/data.json target/stubs/server.p12 changeit
 * or BackendLauncher.ensureRunning() from a test.
 */
package com.bravadex.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * In-memory collections of JSON records seeded from the data file, with the generic list, find,
 * create, update and delete the API handler builds on, plus the files the stand-in serves.
 */
final class Store {

    static final ObjectMapper MAPPER = new ObjectMapper();
    static final String BASE_URL = "https://bravadex.com/";

    /** Query keys that page, order or shape a list rather than filter it. */
    private static final Set<String> NOT_FILTERS = new HashSet<>(Arrays.asList("limit", "offset", "page", "order_by",
            "order_direction", "include", "hide_facets", "search", "search_query", "q", "after_key", "before_key"));

    private final File dataFile;
    JsonNode data;
    final Map<String, List<ObjectNode>> collections = new HashMap<>();
    /** Login details (password, two-factor code, single sign-on) by user id "user:N". */
    final Map<String, ObjectNode> logins = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    /** Leads, tickets and password-reset requests the side services keep, by kind. */
    final Map<String, ArrayNode> kept = new HashMap<>();
    private final Map<String, Long> counters = new HashMap<>();

    Store(File dataFile) throws IOException {
        this.dataFile = dataFile;
        reset();
    }

    /** Forgets everything and seeds again from the data file. */
    void reset() throws IOException {
        data = MAPPER.readTree(dataFile);
        collections.clear();
        logins.clear();
        files.clear();
        fileTypes.clear();
        kept.clear();
        counters.clear();
        for (JsonNode image : data.path("images")) {
            putImage(image.path("path").asText(), image);
        }
        Iterator<Map.Entry<String, JsonNode>> it = data.path("collections").fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            List<ObjectNode> items = all(e.getKey());
            for (JsonNode item : e.getValue()) {
                items.add((ObjectNode) item.deepCopy());
            }
        }
        for (ObjectNode user : all("users")) {
            logins.put(user.path("id").asText(), (ObjectNode) user.remove("login"));
        }
        for (ObjectNode media : all("media")) {
            JsonNode file = media.remove("file");
            if (file != null) {
                String name = media.path("id").asText() + "/" + file.path("name").asText();
                putImage("files/" + name, file);
                fillFormats(media, "files/" + name, "image/png", file.path("width").asInt(), file.path("height").asInt());
            }
        }
    }

    List<ObjectNode> all(String collection) {
        List<ObjectNode> items = collections.get(collection);
        if (items == null) {
            items = new ArrayList<>();
            collections.put(collection, items);
        }
        return items;
    }

    ArrayNode kept(String kind) {
        ArrayNode items = kept.get(kind);
        if (items == null) {
            items = MAPPER.createArrayNode();
            kept.put(kind, items);
        }
        return items;
    }

    /** Next number for a new record: one past the highest number found in the ids so far. */
    long nextNumber(String collection) {
        Long last = counters.get(collection);
        if (last == null) {
            last = 0L;
            for (ObjectNode item : all(collection)) {
                last = Math.max(last, number(item.path("id").asText()));
            }
        }
        counters.put(collection, last + 1);
        return last + 1;
    }

    private static long number(String id) {
        String digits = id.replaceAll("^.*:", "");
        return digits.matches("\\d{1,18}") ? Long.parseLong(digits) : 0;
    }

    /**
     * The record whose id or uid is the given one. Failing an exact match, "7" also finds "user:7"
     * and "license:7" finds 7, though a typed id never finds a record that has a uid of another type.
     */
    ObjectNode find(String collection, String id) {
        for (ObjectNode item : all(collection)) {
            if (id.equalsIgnoreCase(item.path("id").asText()) || id.equalsIgnoreCase(item.path("uid").asText())) {
                return item;
            }
        }
        for (ObjectNode item : all(collection)) {
            if ((!id.contains(":") || !item.has("uid")) && same(item.path("id").asText(null), id)) {
                return item;
            }
        }
        return null;
    }

    /** Records that pass every filter of the query, in the query's order. */
    List<ObjectNode> list(String collection, Map<String, String> query) {
        List<ObjectNode> items = all(collection);
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode item : items) {
            if (passes(item, items, query)) {
                out.add(item);
            }
        }
        sort(out, query.get("order_by"), query.get("order_direction"));
        return out;
    }

    private boolean passes(ObjectNode item, List<ObjectNode> items, Map<String, String> query) {
        for (Map.Entry<String, String> e : query.entrySet()) {
            String key = e.getKey();
            if (key.equals("search") || key.equals("search_query") || key.equals("q")) {
                String name = item.has("name") ? item.path("name").asText() : item.path("title").asText();
                if (!name.toLowerCase(Locale.ROOT).contains(e.getValue().toLowerCase(Locale.ROOT))) {
                    return false;
                }
                continue;
            }
            String field = NOT_FILTERS.contains(key) || key.startsWith("_") ? null : filterField(items, key);
            if (field != null && !matchesAny(item.get(field), e.getValue().split(","))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The record field a query key filters on: the key itself, its singular ("statuses" -> "status"),
     * its plural ("user_id" -> "user_ids") or its uid form ("object_id" -> "object_uid"), whichever
     * the collection has. Null when no record has any of them, so the key does not filter.
     */
    private static String filterField(List<ObjectNode> items, String key) {
        String singular = key.endsWith("ses") ? key.substring(0, key.length() - 2)
                : key.endsWith("s") ? key.substring(0, key.length() - 1) : key;
        for (String field : new String[]{key, singular, key + "s", singular.replaceAll("_id$", "_uid")}) {
            for (ObjectNode item : items) {
                if (item.has(field)) {
                    return field;
                }
            }
        }
        return null;
    }

    private static boolean matchesAny(JsonNode value, String[] wanted) {
        if (value == null || value.isNull()) {
            return false;
        }
        if (value.isArray()) {
            for (JsonNode element : value) {
                if (matchesAny(element, wanted)) {
                    return true;
                }
            }
            return false;
        }
        for (String w : wanted) {
            if (same(value.asText(), w.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Equal ignoring case, or equal once a typed prefix such as "user:" is left off one side. */
    static boolean same(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        return a.equalsIgnoreCase(b) || a.endsWith(":" + b) || b.endsWith(":" + a);
    }

    static void sort(List<ObjectNode> items, final String orderBy, String direction) {
        if (orderBy == null || orderBy.isEmpty()) {
            return;
        }
        Comparator<ObjectNode> byField = new Comparator<ObjectNode>() {
            @Override
            public int compare(ObjectNode a, ObjectNode b) {
                JsonNode x = value(a, orderBy);
                JsonNode y = value(b, orderBy);
                if (x.isNumber() && y.isNumber()) {
                    return Double.compare(x.asDouble(), y.asDouble());
                }
                return x.asText().compareToIgnoreCase(y.asText());
            }
        };
        Collections.sort(items, "desc".equalsIgnoreCase(direction) ? Collections.reverseOrder(byField) : byField);
    }

    /** A field of the record, or of its metadata (media keep created_at there). */
    static JsonNode value(ObjectNode item, String field) {
        return item.has(field) ? item.get(field) : item.path("metadata").path(field);
    }

    /**
     * The page of items the query's offset and limit ask for. A cursor list pages by ids instead:
     * after_key starts after the record with that id, before_key ends before it.
     */
    static List<ObjectNode> page(List<ObjectNode> items, Map<String, String> query) {
        if (query.containsKey("before_key")) {
            int end = indexOf(items, query.get("before_key"));
            items = items.subList(0, end < 0 ? items.size() : end);
            int limit = integer(query.get("limit"), 0);
            return limit > 0 && limit < items.size() ? items.subList(items.size() - limit, items.size()) : items;
        }
        if (query.containsKey("after_key")) {
            items = items.subList(indexOf(items, query.get("after_key")) + 1, items.size());
        }
        int limit = integer(query.get("limit"), Integer.MAX_VALUE);
        // page counts from 1 in steps of limit; an offset wins over it.
        int pageOffset = query.containsKey("page") && limit < Integer.MAX_VALUE ? (integer(query.get("page"), 1) - 1) * limit : 0;
        int offset = Math.max(0, integer(query.get("offset"), pageOffset));
        int from = Math.min(offset, items.size());
        int to = (int) Math.min((long) from + Math.max(0, limit), items.size());
        return items.subList(from, to);
    }

    private static int indexOf(List<ObjectNode> items, String id) {
        for (int i = 0; i < items.size(); i++) {
            if (same(items.get(i).path("id").asText(), id)) {
                return i;
            }
        }
        return -1;
    }

    static int integer(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Adds a record with a new id ("N", or "prefix:N" when a prefix is given). */
    ObjectNode create(String collection, ObjectNode body, String idPrefix) {
        ObjectNode item = body.deepCopy();
        long n = nextNumber(collection);
        if (idPrefix == null || idPrefix.isEmpty()) {
            item.put("id", n);
        } else {
            item.put("id", idPrefix + ":" + n);
            if (!item.hasNonNull("uid")) {
                item.put("uid", idPrefix + ":" + n);
            }
        }
        String now = now();
        if (!item.hasNonNull("created_at")) {
            item.put("created_at", now);
        }
        item.put("updated_at", now);
        all(collection).add(item);
        return item;
    }

    /** Sets the body's fields on the record; its id stays. */
    ObjectNode update(ObjectNode item, ObjectNode body) {
        JsonNode id = item.get("id");
        item.setAll(body);
        item.set("id", id);
        item.put("updated_at", now());
        return item;
    }

    boolean delete(String collection, String id) {
        ObjectNode item = find(collection, id);
        return item != null && all(collection).remove(item);
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+00:00'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    String fileUrl(String key) {
        return BASE_URL + "cdn/" + key;
    }

    /** Keeps a file under cdn/{key}. */
    void putFile(String key, byte[] bytes, String contentType) {
        files.put(key, bytes);
        fileTypes.put(key, contentType);
    }

    /** Draws a plain PNG of the size and colour the data file gives and keeps it under cdn/{key}. */
    private void putImage(String key, JsonNode spec) throws IOException {
        int width = Math.max(1, spec.path("width").asInt(64));
        int height = Math.max(1, spec.path("height").asInt(64));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(spec.path("color").asText("#808080")));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        putFile(key, out.toByteArray(), "image/png");
    }

    /** Width and height of an image file, or null when it is not an image ImageIO reads. */
    static int[] imageSize(byte[] bytes) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            return image == null ? null : new int[]{image.getWidth(), image.getHeight()};
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Gives a media record the URLs the app shows it by: url, formats by profile and the images
     * by size. Every one points at the same file the stand-in serves.
     */
    void fillFormats(ObjectNode media, String fileKey, String contentType, int width, int height) {
        String url = fileUrl(fileKey);
        media.put("url", url);
        media.put("content_type", contentType);
        media.put("format", contentType.replaceFirst("^.*/", ""));
        if (width > 0) {
            media.put("width", width);
            media.put("height", height);
        }
        ArrayNode formats = media.putArray("formats");
        for (String profile : new String[]{"original", "mobile", "720", "thumbnail"}) {
            ObjectNode format = formats.addObject();
            format.put("profile", profile);
            format.put("url", url);
            format.put("content_type", contentType);
        }
        ObjectNode images = media.putObject("images");
        for (String size : new String[]{"original", "extra_large", "large", "medium", "small"}) {
            ObjectNode image = images.putObject(size);
            image.put("url", url);
            image.put("width", String.valueOf(width));
        }
    }
}
