/*
 * Stand-in for the app's backend, for tests only (not part of the app).
 * Start: java -cp <test class path> com.bravadex.stubs.server.BackendServer stubs/server/data.json target/stubs/server.p12 changeit
 * or BackendLauncher.ensureRunning() from a test.
 */
package com.bravadex.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in's process: HTTPS on 127.0.0.1:443 and HTTP on 127.0.0.1:80, one handler that
 * dispatches by Host to the app's server (bravadex.com), the version service
 * (mobile-versions-api.example), the lead service (www.salesforce.com) and the help desk
 * (uservoice.example). Under every host, GET stub/{kind} reads back what was kept
 * (leads, tickets, password_resets) and POST stub/reset seeds the store again. POST
 * stub/hold?path=P keeps requests to P waiting (GET stub/held lists them) until POST
 * stub/unhold?path=P lets them go, only the one with a file part named F when &filename=F is given.
 * Args: data file, PKCS12 key store, key store password.
 */
public final class BackendServer implements HttpHandler {

    private final Store store;
    private final ApiHandler api;
    /** Paths whose requests wait before they are handled (POST stub/hold), and the requests waiting. */
    private final java.util.Set<String> heldPaths = new java.util.HashSet<>();
    private final java.util.List<Request> held = new java.util.ArrayList<>();

    BackendServer(Store store) {
        this.store = store;
        this.api = new ApiHandler(store);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: BackendServer <data.json> <server.p12> <password>");
            System.exit(2);
        }
        System.setProperty("java.awt.headless", "true");
        BackendServer handler = new BackendServer(new Store(new File(args[0])));

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(args[1]);
        try {
            keyStore.load(in, args[2].toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, args[2].toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        String address = args.length > 3 ? args[3] : "127.0.0.1";
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 50);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", handler);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.out.println("BackendServer listening on " + address + " ports 443 and 80 with " + args[0]);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Request r = new Request(exchange);
            waitWhileHeld(r);
            synchronized (store) {
                route(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (IOException alreadySent) {
                // The reply had started; closing the exchange ends it.
            }
        } finally {
            exchange.close();
        }
    }

    private void route(Request r) throws IOException {
        if (r.path.startsWith("stub/")) {
            stub(r);
        } else if (r.path.startsWith("cdn/") && r.method.equals("GET")) {
            String key = r.path.substring(4);
            byte[] file = store.files.get(key);
            if (file == null) {
                r.error(404, "not_found", "No such file.");
            } else {
                r.send(200, store.fileTypes.get(key), file);
            }
        } else if (r.host.equals("mobile-versions-api.example")) {
            versionCheck(r);
        } else if (r.host.equals("www.salesforce.com") && r.path.equals("servlet/servlet.WebToLead")) {
            ObjectNode lead = keep("leads", r);
            lead.setAll(r.fields());
            r.html(200, "<html><body>Thank you, " + lead.path("first_name").asText().replace("<", "&lt;") + ".</body></html>");
        } else if (r.host.equals("uservoice.example") && r.path.equals("api/v1/tickets.json") && r.method.equals("POST")) {
            ObjectNode ticket = keep("tickets", r);
            JsonNode body = r.json();
            if (body.path("ticket").isObject()) {
                ticket.setAll((ObjectNode) body.get("ticket"));
            }
            ObjectNode out = Store.MAPPER.createObjectNode();
            out.set("ticket", ticket);
            r.json(201, out);
        } else if (r.host.equals("www.salesforce.com") || r.host.equals("uservoice.example")) {
            r.error(404, "not_found", "No such page.");
        } else {
            api.handle(r);
        }
    }

    /** A kept item holding the query's fields, with an id and the time it came in. */
    private ObjectNode keep(String kind, Request r) {
        ObjectNode item = store.kept(kind).addObject();
        item.put("id", store.kept(kind).size());
        item.put("received_at", Store.now());
        for (java.util.Map.Entry<String, String> e : r.query.entrySet()) {
            item.put(e.getKey(), e.getValue());
        }
        return item;
    }

    private void stub(Request r) throws IOException {
        String kind = r.path.substring(5);
        if (kind.equals("reset") && r.method.equals("POST")) {
            store.reset();
            letGo(null, null);
            r.noContent();
        } else if (kind.equals("hold") && r.method.equals("POST")) {
            synchronized (held) {
                heldPaths.add(r.query.get("path"));
            }
            r.noContent();
        } else if (kind.equals("unhold") && r.method.equals("POST")) {
            letGo(r.query.get("path"), r.query.get("filename"));
            r.noContent();
        } else if (kind.equals("held") && r.method.equals("GET")) {
            com.fasterxml.jackson.databind.node.ArrayNode out = Store.MAPPER.createArrayNode();
            synchronized (held) {
                for (Request waiting : held) {
                    out.addObject().put("path", waiting.path);
                }
            }
            r.json(200, out);
        } else if (r.method.equals("GET")) {
            r.json(200, store.kept(kind));
        } else {
            r.error(405, "method_not_allowed", r.method + " is not allowed on /" + r.path);
        }
    }

    /** Keeps a request to a held path waiting until stub/unhold or stub/reset lets it go. */
    private void waitWhileHeld(Request r) throws InterruptedException {
        synchronized (held) {
            if (heldPaths.contains(r.path)) {
                held.add(r);
                while (held.contains(r)) {
                    held.wait();
                }
            }
        }
    }

    /**
     * Lets the waiting requests to path go (all paths when null): those with a file part named
     * filename, or all of them and the hold itself when filename is null.
     */
    private void letGo(String path, String filename) {
        synchronized (held) {
            held.removeIf(waiting -> (path == null || path.equals(waiting.path)) && (filename == null
                    || waiting.multipart().values().stream().anyMatch(part -> filename.equals(part.filename))));
            if (filename == null) {
                heldPaths.removeIf(p -> path == null || path.equals(p));
            }
            held.notifyAll();
        }
    }

    /**
     * GET api/version/check/: compares version_number with the data file's minimum (below it the
     * upgrade is forced) and latest (below it the upgrade is offered) for the namespace and platform.
     */
    private void versionCheck(Request r) throws IOException {
        if (!r.path.equals("api/version/check")) {
            r.error(404, "not_found", "No such page.");
            return;
        }
        JsonNode app = null;
        for (JsonNode candidate : store.data.path("version_check")) {
            if (candidate.path("namespace").asText().equals(r.query.get("namespace"))
                    && candidate.path("platform").asText().equalsIgnoreCase(String.valueOf(r.query.get("platform")))) {
                app = candidate;
            }
        }
        ObjectNode out = Store.MAPPER.createObjectNode();
        int version = Store.integer(r.query.get("version_number"), -1);
        if (app == null) {
            out.put("status", "error");
            out.put("error", "no app for the given namespace and platform");
        } else if (version < 0) {
            out.put("status", "error");
            out.put("error", "version_number must be a whole number");
        } else if (version < app.path("minimum_version_number").asInt()) {
            upgrade(out, app, true);
        } else if (version < app.path("latest_version_number").asInt()) {
            upgrade(out, app, false);
        } else {
            out.put("status", "ok");
        }
        r.json(200, out);
    }

    private static void upgrade(ObjectNode out, JsonNode app, boolean force) {
        out.put("status", "upgrade");
        out.put("upgrade_url", app.path("upgrade_url").asText());
        out.put("custom_message", app.path("custom_message").asText());
        out.put("force_upgrade", force);
    }
}
