/*
 * Stand-in for the app's backend, for tests only (not part of the app).
 * Start: java -cp <test class path> com.bravadex.stubs.server.BackendServer stubs/server/data.json target/stubs/server.p12 changeit
 * or BackendLauncher.ensureRunning() from a test.
 */
package com.bravadex.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's server (bravadex.com): the OAuth2 login, the single-sign-on pages, users, licenses,
 * media and release uploads, and a generic resource store for the rest of api/*, replying in the
 * shapes the app's DTOs read.
 */
final class ApiHandler {

    /**
     * Path pattern ("*" = a parent id), collection, field holding the parent id, key of a list
     * reply, key of a one-record reply, key of a create or update reply ("" = the record itself,
     * "name[]" = every record created from an array body), id prefix of new records ("" = numbers).
     */
    private static final String[][] ROUTES = {
            {"api/v3/users", "users", "", "data", "", "", "user"},
            {"api/v3/licenses", "licenses", "", "licenses", "", "", ""},
            {"api/v5/channel", "channels", "", "data", "data", "data", "channel"},
            {"api/v4/license_channel", "license_channels", "", "data", "", "", ""},
            {"api/v5/platform", "platforms", "", "data", "data", "data", "platform"},
            {"api/v4/token", "tokens", "", "data", "", "", ""},
            {"api/v4/post_set", "post_sets", "", "post_set_data", "", "", ""},
            {"api/v4/post/plug", "plugs", "", "plugs", "", "", ""},
            {"api/v5/post", "posts", "", "data", "data", "data", "post"},
            {"api/v3/media", "media", "", "data", "", "", ""},
            {"api/v4/release", "releases", "", "data", "", "", ""},
            {"api/v3/links", "links", "", "data", "", "", ""},
            {"api/v3/brews/*/links", "brew_links", "brew_id", "data", "", "", ""},
            {"api/v4/tag", "topics", "", "data", "", "", ""},
            {"api/v5/term", "terms", "", "data", "data", "data", "term"},
            {"api/v5/schema", "schemas", "", "data", "data", "data", "schema"},
            {"api/v5/canned_response", "canned_responses", "", "data", "data", "data", "canned_response"},
            {"api/v4/approval/pool", "approval_pools", "", "data", "", "", ""},
            {"api/v3/approval/workflow/*/history", "approval_history", "workflow_id", "events", "", "", ""},
            {"api/v3/approval/workflow", "workflows", "", "data", "", "", ""},
            {"api/v3/approval/history", "approval_history", "", "events", "", "", ""},
            {"api/v5/comment", "comments", "", "comments", "comment", "comment", "comment"},
            {"api/v4/follower", "followers", "", "followers", "", "followers[]", ""},
            {"api/v4/brief", "briefs", "", "data", "brief", "", ""},
            {"api/v5/task", "tasks", "", "data", "data", "data", "task"},
            {"api/v4/activity", "activities", "", "data", "", "", ""},
            {"api/v5/interaction", "interactions", "", "data", "", "", "interaction"},
            {"api/v5/stream", "streams", "", "data", "data", "data", "stream"},
            {"api/v4/monitoring/flag", "flags", "", "data", "data", "data", ""},
            {"api/v4/monitoring/query", "monitoring_queries", "", "data", "", "", ""},
            {"api/v4/monitoring/facebook/conversation/*/messages", "facebook_messages", "conversation_id", "data", "", "", ""},
            {"api/v4/monitoring/facebook/conversation", "facebook_conversations", "", "data", "", "", ""},
            {"api/v4/monitoring/twitter/conversation/*/messages", "twitter_messages", "twitter_user_id", "data", "", "", ""},
            {"api/v4/monitoring/twitter/conversation", "twitter_conversations", "", "data", "", "", ""},
            {"api/v5/mobile_app_push_token", "push_tokens", "", "data", "data", "data", "mobile_app_push_token"},
            {"api/v4/share", "shares", "", "data", "data", "data", ""},
            {"api/v5/feature", "features", "", "data", "data", "data", "feature"},
            {"api/v5/vendor/facebook/v2.3/search", "facebook_pages", "", "data", "", "", ""},
    };

    /** Collections that include=<name>_id sideloads from. */
    private static final Map<String, String> INCLUDES = new HashMap<>();

    static {
        INCLUDES.put("user_id", "users");
        INCLUDES.put("channel_id", "channels");
        INCLUDES.put("platform_id", "platforms");
        INCLUDES.put("schema_id", "schemas");
    }

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    /** Authorization codes: code -> "clientId userId". */
    private final Map<String, String> codes = new HashMap<>();
    /** Access tokens: key -> user id. */
    private final Map<String, String> tokens = new HashMap<>();
    /** Single-sign-on tickets handed out by the response page: ticket -> user id. */
    private final Map<String, String> tickets = new HashMap<>();

    ApiHandler(Store store) {
        this.store = store;
    }

    void handle(Request r) throws IOException {
        String p = r.path;
        if (p.equals("auth/v5/authorize")) {
            authorize(r);
        } else if (p.equals("auth/v5/token")) {
            token(r);
        } else if (p.equals("auth/saml2/request/json")) {
            ssoRequest(r);
        } else if (p.startsWith("auth/saml2/response")) {
            ssoResponse(r);
        } else if (p.equals("app/accounts/password_reset")) {
            passwordReset(r);
        } else if (p.startsWith("api/")) {
            String userId = bearer(r);
            if (userId == null) {
                r.error(401, "auth.invalid_token", "A valid Bearer token is required.");
            } else {
                api(r, userId);
            }
        } else {
            r.error(404, "not_found", "No such page: /" + p);
        }
    }

    // ---- OAuth2 and single sign-on ----

    private void authorize(Request r) throws IOException {
        String auth = r.header("Authorization");
        String clientId = auth != null && auth.startsWith("Client-ID ") ? auth.substring(10).trim() : "";
        if (client(clientId) == null) {
            r.error(401, "authorize.invalid_client", "Unknown OAuth2 client.");
            return;
        }
        JsonNode body = r.json();
        String userId;
        String ssoPayload = body.path("sso_payload").asText("");
        if (!ssoPayload.isEmpty()) {
            userId = tickets.remove(ticketOf(ssoPayload));
            if (userId == null) {
                r.error(400, "authorize.invalid_sso_payload", "The single sign-on payload is not valid.");
                return;
            }
        } else {
            ObjectNode user = userByEmail(body.path("email").asText(""));
            ObjectNode login = user == null ? null : store.logins.get(user.path("id").asText());
            if (login != null && login.path("single_sign_on").asBoolean()) {
                r.error(400, "authorize.is_sso_user", "This account signs in through single sign-on.");
                return;
            }
            if (login == null || !login.path("password").asText().equals(body.path("password").asText(""))) {
                r.error(400, "authorize.invalid_credentials", "Incorrect email or password.");
                return;
            }
            String totp = login.path("two_factor_code").asText("");
            String sent = body.path("two_factor_code").asText("");
            if (!totp.isEmpty() && sent.isEmpty()) {
                r.error(400, "authorize.totp_required", "A two-factor code is required.");
                return;
            }
            if (!totp.equals(sent)) {
                r.error(400, "authorize.invalid_totp", "The two-factor code is not correct.");
                return;
            }
            userId = user.path("id").asText();
        }
        String code = randomKey();
        codes.put(code, clientId + " " + userId);
        ObjectNode out = Store.MAPPER.createObjectNode();
        out.put("user_id", userId);
        out.putObject("ext").put("code", code);
        r.json(200, out);
    }

    private void token(Request r) throws IOException {
        String auth = r.header("Authorization");
        String[] idAndSecret = {"", ""};
        if (auth != null && auth.startsWith("Basic ")) {
            try {
                String decoded = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
                idAndSecret = decoded.split(":", 2);
            } catch (IllegalArgumentException e) {
                idAndSecret = new String[]{"", ""};
            }
        }
        JsonNode client = client(idAndSecret[0]);
        if (client == null || idAndSecret.length < 2 || !client.path("client_secret").asText().equals(idAndSecret[1])) {
            r.error(401, "token.invalid_client", "Unknown OAuth2 client or wrong secret.");
            return;
        }
        ObjectNode body = r.fields();
        if (!"authorization_code".equals(body.path("grant_type").asText())) {
            r.error(400, "token.unsupported_grant_type", "Only authorization_code is supported.");
            return;
        }
        String grant = codes.remove(body.path("code").asText(""));
        if (grant == null || !grant.startsWith(idAndSecret[0] + " ")) {
            r.error(400, "token.invalid_grant", "The authorization code is not valid.");
            return;
        }
        String key = randomKey();
        tokens.put(key, grant.substring(grant.indexOf(' ') + 1));
        ObjectNode out = Store.MAPPER.createObjectNode();
        out.put("key", key);
        r.json(200, out);
    }

    /** The user id of the request's Bearer token, or null. */
    private String bearer(Request r) {
        String auth = r.header("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
    }

    private JsonNode client(String clientId) {
        for (JsonNode environment : store.data.path("oauth2_clients")) {
            for (JsonNode client : environment.path("clients")) {
                if (!clientId.isEmpty() && clientId.equals(client.path("client_id").asText())) {
                    return client;
                }
            }
        }
        return null;
    }

    private ObjectNode userByEmail(String email) {
        for (ObjectNode user : store.all("users")) {
            if (!email.isEmpty() && email.equalsIgnoreCase(user.path("email").asText())) {
                return user;
            }
        }
        return null;
    }

    /**
     * The WebView posts email=... here. For a single-sign-on user the identity provider's part is
     * taken as done at once: it redirects to the response page with a ticket.
     */
    private void ssoRequest(Request r) throws IOException {
        ObjectNode user = userByEmail(r.fields().path("email").asText(""));
        ObjectNode login = user == null ? null : store.logins.get(user.path("id").asText());
        if (login == null || !login.path("single_sign_on").asBoolean()) {
            r.html(200, "<html><body><p>There is no single sign-on account for this email.</p></body></html>");
            return;
        }
        String ticket = randomKey();
        tickets.put(ticket, user.path("id").asText());
        r.redirect(r.scheme() + "://" + r.host + "/auth/saml2/response?ticket=" + ticket);
    }

    /** The page whose HTML holds the percolate_sso_data JSON the app sends back as sso_payload. */
    private void ssoResponse(Request r) throws IOException {
        String ticket = r.query.containsKey("ticket") ? r.query.get("ticket") : r.fields().path("ticket").asText("");
        String userId = tickets.get(ticket);
        ObjectNode user = userId == null ? null : store.find("users", userId);
        if (user == null) {
            r.html(400, "<html><body><p>The single sign-on response is not valid.</p></body></html>");
            return;
        }
        ObjectNode payload = Store.MAPPER.createObjectNode();
        ObjectNode data = payload.putObject("percolate_sso_data");
        data.put("email", user.path("email").asText());
        data.put("ticket", ticket);
        r.html(200, "<html><head><title>Signed in</title></head><body><pre>"
                + Store.MAPPER.writeValueAsString(payload) + "</pre></body></html>");
    }

    private static String ticketOf(String ssoPayload) {
        try {
            return Store.MAPPER.readTree(ssoPayload).path("percolate_sso_data").path("ticket").asText("");
        } catch (IOException e) {
            return "";
        }
    }

    private void passwordReset(Request r) throws IOException {
        if (r.method.equals("POST")) {
            String email = r.fields().path("email").asText("");
            ObjectNode request = store.kept("password_resets").addObject();
            request.put("email", email);
            request.put("requested_at", Store.now());
            r.html(200, "<html><body><p>If an account exists for " + email.replace("<", "&lt;")
                    + ", a reset link has been sent.</p></body></html>");
        } else {
            r.html(200, "<html><body><h1>Reset your password</h1><form method=\"post\">"
                    + "<input type=\"email\" name=\"email\"><button type=\"submit\">Send reset link</button>"
                    + "</form></body></html>");
        }
    }

    // ---- api/* ----

    private void api(Request r, String userId) throws IOException {
        String p = r.path;
        String[] segs = p.split("/");
        if (p.equals("api/v5/me")) {
            ObjectNode out = Store.MAPPER.createObjectNode();
            out.set("user", store.find("users", userId));
            r.json(200, out);
        } else if (segs.length == 5 && p.startsWith("api/v5/user/") && segs[4].equals("password") && r.method.equals("PUT")) {
            changePassword(r, userId, segs[3]);
        } else if (p.equals("api/v3/media") && r.method.equals("POST")) {
            uploadMedia(r, userId);
        } else if (p.startsWith("api/v3/media") && r.method.equals("GET")) {
            media(r, p.equals("api/v3/media") ? new String[0] : p.substring(13).split("/"));
        } else if (p.equals("api/v4/release") && r.method.equals("POST")) {
            uploadRelease(r, userId);
        } else if (p.equals("api/v4/release/form")) {
            releaseForm(r);
        } else if (p.equals("api/v5/translate")) {
            translate(r);
        } else if (p.startsWith("api/v3/authorization/") && segs.length == 4) {
            userRoles(r, segs[3]);
        } else if (p.startsWith("api/v3/licenses/") && segs.length == 5 && segs[4].equals("publishing_settings")) {
            publishingSettings(r, segs[3]);
        } else if (p.startsWith("api/v3/licenses/") && segs.length >= 5 && segs[4].equals("users")) {
            licenseUsers(r, segs[3], segs.length > 5 ? segs[5] : null);
        } else if (p.equals("api/v4/vendor/twitter/favorites")) {
            twitterFavorite(r);
        } else if (p.equals("api/v4/vendor/facebook/likes")) {
            facebookLike(r);
        } else if (segs.length == 4 && p.startsWith("api/v4/post/") && r.method.equals("DELETE")) {
            deleteV4Post(r, segs[3]);
        } else {
            generic(r, userId);
        }
    }

    private void changePassword(Request r, String userId, String pathUserId) throws IOException {
        if (!userId.equals("user:" + pathUserId)) {
            r.error(403, "user.forbidden", "You can only change your own password.");
            return;
        }
        ObjectNode login = store.logins.get(userId);
        ObjectNode body = r.fields();
        if (login == null || !login.path("password").asText().equals(body.path("existing_password").asText())) {
            r.error(400, "Incorrect password.", "The existing password is not correct.");
            return;
        }
        String next = body.path("new_password").asText("");
        if (next.isEmpty()) {
            r.error(400, "password.blank", "The new password must not be blank.");
            return;
        }
        login.put("password", next);
        r.noContent();
    }

    /** GET api/v3/media[/{folder or media uid}[/metadata]], api/v3/media/images/{uid}/metadata, api/v3/media/items. */
    private void media(Request r, String[] rest) throws IOException {
        if (rest.length == 1 && rest[0].equals("items")) {
            ArrayNode out = Store.MAPPER.createArrayNode();
            for (String uid : r.query.containsKey("uids") ? r.query.get("uids").split(",") : new String[0]) {
                ObjectNode media = store.find("media", uid.trim());
                if (media != null) {
                    out.add(media);
                }
            }
            r.json(200, out);
            return;
        }
        if (rest.length == 0 || (rest.length == 1 && isFolder(store.find("media", rest[0])))) {
            mediaList(r, rest.length == 0 ? null : store.find("media", rest[0]).path("uid").asText());
            return;
        }
        boolean metadata = rest[rest.length - 1].equals("metadata");
        ObjectNode media = store.find("media", metadata ? rest[rest.length - 2] : rest[0]);
        if (media == null || (!metadata && rest.length != 1)) {
            r.error(404, "media.not_found", "No such media.");
        } else if (metadata) {
            ObjectNode out = Store.MAPPER.createObjectNode();
            out.set("data", media.path("metadata"));
            r.json(200, out);
        } else {
            r.json(200, media);
        }
    }

    private static boolean isFolder(ObjectNode media) {
        return media != null && "folder".equalsIgnoreCase(media.path("type").asText());
    }

    /** A folder's media (or the top level when folderUid is null), filtered, ordered and paged. */
    private void mediaList(Request r, String folderUid) throws IOException {
        Map<String, String> q = r.query;
        if (folderUid == null && q.containsKey("folder_uid") && !"primary".equals(q.get("folder_uid"))) {
            folderUid = q.get("folder_uid");
        }
        List<String> types = csv(q.get("type"));
        List<String> excluded = csv(q.get("exclude_content_types"));
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode media : store.all("media")) {
            String folder = media.path("folder_uid").asText("");
            boolean inFolder = folderUid == null ? folder.isEmpty() || folder.equals("primary") : folder.equals(folderUid);
            String contentType = media.path("content_type").asText();
            if (inFolder
                    && (!q.containsKey("index_license_id") || Store.same(media.path("license_id").asText(), q.get("index_license_id")))
                    && (!q.containsKey("content_type") || contentType.equals(q.get("content_type")))
                    && !excluded.contains(contentType)
                    && (types.isEmpty() || containsIgnoreCase(types, media.path("type").asText()))) {
                found.add(media);
            }
        }
        Store.sort(found, q.get("order_by"), q.get("order_direction"));
        final List<String> order = csv(q.get("content_type_order"));
        if (!order.isEmpty()) {
            Collections.sort(found, new Comparator<ObjectNode>() {
                @Override
                public int compare(ObjectNode a, ObjectNode b) {
                    return rank(order, a.path("content_type").asText()) - rank(order, b.path("content_type").asText());
                }
            });
        }
        ObjectNode out = Store.MAPPER.createObjectNode();
        out.set("data", array(Store.page(found, q)));
        if (!"true".equals(q.get("hide_facets"))) {
            Map<String, Integer> tags = new LinkedHashMap<>();
            for (ObjectNode media : found) {
                for (JsonNode tag : media.path("metadata").path("tags")) {
                    Integer count = tags.get(tag.asText());
                    tags.put(tag.asText(), count == null ? 1 : count + 1);
                }
            }
            out.putObject("facets").set("tags", Store.MAPPER.valueToTree(tags));
        }
        out.putObject("meta").put("total", found.size());
        r.json(200, out);
    }

    private static int rank(List<String> order, String contentType) {
        for (int i = 0; i < order.size(); i++) {
            String pattern = order.get(i);
            if (pattern.endsWith("/*") ? contentType.startsWith(pattern.substring(0, pattern.length() - 1)) : pattern.equals(contentType)) {
                return i;
            }
        }
        return order.size();
    }

    /** POST api/v3/media (multipart): keeps the file and answers the new Media record. */
    private void uploadMedia(Request r, String userId) throws IOException {
        Map<String, Request.Part> parts = r.multipart();
        Request.Part file = parts.get("content_file");
        if (file == null || !parts.containsKey("license_id")) {
            r.error(400, "media.invalid", "content_file and license_id are required.");
            return;
        }
        if (!isMember(text(parts, "license_id", "").trim(), userId)) {
            r.error(403, "license.forbidden", "The user is not a member of this license.");
            return;
        }
        String contentType = text(parts, "content_type", file.contentType == null ? "application/octet-stream" : file.contentType);
        String filename = file.filename == null ? "upload" : file.filename.replaceFirst("^.*/", "");
        String kind = contentType.startsWith("video/") ? "video" : "image";
        long n = store.nextNumber("media");
        String key = "files/" + n + "/" + filename.replaceAll("[^A-Za-z0-9._-]", "_");
        store.putFile(key, file.data, contentType);

        ObjectNode media = Store.MAPPER.createObjectNode();
        media.put("id", String.valueOf(n));
        media.put("uid", kind + ":" + n);
        media.put("type", kind);
        media.put("state", "ready");
        media.put("source", "upload");
        media.put("license_id", Long.parseLong(text(parts, "license_id", "0").trim()));
        if (parts.containsKey("folder_uid")) {
            media.put("folder_uid", text(parts, "folder_uid", ""));
        }
        int[] size = kind.equals("image") ? Store.imageSize(file.data) : null;
        store.fillFormats(media, key, contentType, size == null ? 0 : size[0], size == null ? 0 : size[1]);
        ObjectNode meta = media.putObject("metadata");
        String originalName = text(parts, "original_filename", filename);
        meta.put("name", text(parts, "title", originalName));
        meta.put("title", text(parts, "title", null));
        meta.put("description", text(parts, "description", null));
        ArrayNode tags = meta.putArray("tags");
        for (String tag : csv(text(parts, "tags", null))) {
            tags.add(tag);
        }
        meta.put("original_filename", originalName);
        meta.put("ingested_from", text(parts, "ingested_from", null));
        meta.put("created_at", Store.now());
        long creator = Long.parseLong(userId.replaceFirst("^.*:", ""));
        meta.put("creator_user_id", creator);
        meta.putObject("creator").put("user_id", creator);
        media.put("created_at", meta.path("created_at").asText());
        store.all("media").add(media);
        r.json(201, media);
    }

    /** Whether the license exists and lists the user among its members. */
    private boolean isMember(String licenseId, String userId) {
        ObjectNode license = store.find("licenses", licenseId);
        if (license != null) {
            for (JsonNode id : license.path("user_ids")) {
                if (Store.same(id.asText(), userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** POST api/v4/release/ (multipart): keeps the signed release of an uploaded media. */
    private void uploadRelease(Request r, String userId) throws IOException {
        Map<String, Request.Part> parts = r.multipart();
        Request.Part signature = parts.get("signature_image");
        String referenceUid = text(parts, "reference_uid", "");
        if (signature == null || !parts.containsKey("license_id") || store.find("media", referenceUid) == null) {
            r.error(400, "release.invalid", "license_id, signature_image and the reference_uid of an uploaded media are required.");
            return;
        }
        ObjectNode release = Store.MAPPER.createObjectNode();
        release.put("license_id", text(parts, "license_id", ""));
        release.put("reference_uid", referenceUid);
        release.put("name", text(parts, "name", ""));
        release.put("email", text(parts, "email", ""));
        release.put("birthdate", text(parts, "birthdate", ""));
        release.put("creator_user_id", userId);
        release = store.create("releases", release, "");
        String name = signature.filename == null ? "signature" : signature.filename.replaceFirst("^.*/", "");
        String key = "files/releases/" + release.path("id").asText() + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        store.putFile(key, signature.data, signature.contentType == null ? "image/png" : signature.contentType);
        release.put("signature_url", store.fileUrl(key));
        r.json(201, release);
    }

    private void releaseForm(Request r) throws IOException {
        ObjectNode license = store.find("licenses", String.valueOf(r.query.get("license_id")));
        String html = store.data.path("release_form_html").asText()
                .replace("{{license_name}}", license == null ? "" : license.path("name").asText());
        ObjectNode out = Store.MAPPER.createObjectNode();
        out.put("html", html);
        r.json(200, out);
    }

    /** Translation has no service here: the text comes back marked with the target language. */
    private void translate(Request r) throws IOException {
        JsonNode body = r.json();
        ObjectNode out = Store.MAPPER.createObjectNode();
        out.putObject("data").put("translation", "[" + body.path("target").asText() + "] " + body.path("text").asText());
        r.json(200, out);
    }

    private void userRoles(Request r, String userId) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("user_id", userId);
        if (r.query.containsKey("license_id")) {
            query.put("license_id", r.query.get("license_id"));
        }
        List<ObjectNode> found = store.list("user_roles", query);
        if (found.isEmpty()) {
            ObjectNode none = Store.MAPPER.createObjectNode();
            none.putArray("roles");
            none.putArray("licenses");
            r.json(200, none);
        } else {
            r.json(200, found.get(0));
        }
    }

    /** The license's members as LicenseUserInfo records: {user_id, user}. */
    private void licenseUsers(Request r, String licenseId, String memberId) throws IOException {
        ObjectNode license = store.find("licenses", licenseId);
        if (license == null) {
            r.error(404, "license.not_found", "No such license.");
            return;
        }
        String search = r.query.containsKey("search_query") ? r.query.get("search_query").toLowerCase() : "";
        List<ObjectNode> infos = new ArrayList<>();
        for (ObjectNode user : store.all("users")) {
            String number = user.path("id").asText().replaceFirst("^.*:", "");
            boolean member = false;
            for (JsonNode id : license.path("user_ids")) {
                member |= Store.same(id.asText(), number);
            }
            if (member && user.path("name").asText().toLowerCase().contains(search)
                    && (memberId == null || Store.same(user.path("id").asText(), memberId))) {
                ObjectNode info = Store.MAPPER.createObjectNode();
                info.put("user_id", Long.parseLong(number));
                info.set("user", user);
                infos.add(info);
            }
        }
        if (memberId != null) {
            if (infos.isEmpty()) {
                r.error(404, "license.user_not_found", "No such user in this license.");
            } else {
                r.json(200, infos.get(0));
            }
            return;
        }
        ObjectNode out = Store.MAPPER.createObjectNode();
        out.set("active_users", array(Store.page(infos, r.query)));
        out.putObject("meta").put("total", infos.size());
        r.json(200, out);
    }

    /**
     * POST (JSON body) or DELETE (query) api/v4/vendor/twitter/favorites: Twitter marks the tweet
     * kept under statuses/show as favorited or not and answers it.
     */
    private void twitterFavorite(Request r) throws IOException {
        boolean favorite = r.method.equals("POST");
        String tweetId = favorite ? r.json().path("id").asText("") : String.valueOf(r.query.get("id"));
        ObjectNode tweet = store.find("api/v4/vendor/twitter/statuses/show", tweetId);
        if (tweet == null) {
            r.error(404, "twitter.not_found", "No status found with that ID.");
            return;
        }
        tweet.put("favorited", favorite);
        r.json(200, tweet);
    }

    /**
     * POST (JSON body) or DELETE (query) api/v4/vendor/facebook/likes: Facebook keeps whether the
     * channel likes the object (under the path, by object id) and answers the like either way.
     */
    private void facebookLike(Request r) throws IOException {
        boolean like = r.method.equals("POST");
        String objectId = like ? r.json().path("fb_object_id").asText("") : String.valueOf(r.query.get("fb_object_id"));
        ObjectNode state = store.find(r.path, objectId);
        if (state == null) {
            state = Store.MAPPER.createObjectNode().put("id", objectId);
            store.all(r.path).add(state);
        }
        state.put("liked", like);
        r.json(200, state);
    }

    /** The license's publishing settings: the topics its posts can carry. */
    private void publishingSettings(Request r, String licenseId) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("owner_uid", "license:" + licenseId);
        ObjectNode out = Store.MAPPER.createObjectNode();
        out.set("topics", array(store.list("topics", query)));
        r.json(200, out);
    }

    /** DELETE api/v4/post/{id}: v4 posts live inside their post sets. */
    private void deleteV4Post(Request r, String postId) throws IOException {
        for (ObjectNode set : store.all("post_sets")) {
            ArrayNode posts = set.withArray("posts");
            for (int i = 0; i < posts.size(); i++) {
                if (Store.same(posts.get(i).path("id").asText(), postId)) {
                    posts.remove(i);
                    r.noContent();
                    return;
                }
            }
        }
        r.error(404, "post.not_found", "No such post.");
    }

    // ---- the generic resource store ----

    private void generic(Request r, String userId) throws IOException {
        String[] segs = r.path.split("/");
        String[] route = null;
        String parent = null;
        String id = null;
        for (String[] candidate : ROUTES) {
            String[] pattern = candidate[0].split("/");
            if (segs.length != pattern.length && segs.length != pattern.length + 1) {
                continue;
            }
            String bound = null;
            boolean match = true;
            for (int i = 0; i < pattern.length && match; i++) {
                if (pattern[i].equals("*")) {
                    bound = segs[i];
                } else {
                    match = pattern[i].equals(segs[i]);
                }
            }
            if (match) {
                route = candidate;
                parent = bound;
                id = segs.length > pattern.length ? segs[pattern.length] : null;
                break;
            }
        }
        if (route == null) {
            // Paths outside the table keep their records under the path itself; a last segment that
            // names a record of the parent path is taken as its id.
            String parentPath = r.path.contains("/") ? r.path.substring(0, r.path.lastIndexOf('/')) : r.path;
            boolean isItem = !r.method.equals("POST") && store.collections.containsKey(parentPath)
                    && store.find(parentPath, segs[segs.length - 1]) != null;
            route = new String[]{"", isItem ? parentPath : r.path, "", "data", "", "", ""};
            id = isItem ? segs[segs.length - 1] : null;
        }
        String collection = route[1];
        Map<String, String> query = new LinkedHashMap<>(r.query);
        if (parent != null) {
            query.put(route[2], parent);
        }
        if (id == null) {
            if (r.method.equals("GET")) {
                List<ObjectNode> found = store.list(collection, query);
                if (collection.equals("post_sets") && query.containsKey("post_uids")) {
                    found = postSetsHolding(found, csv(query.get("post_uids")));
                }
                List<ObjectNode> page = Store.page(found, query);
                ObjectNode out = Store.MAPPER.createObjectNode();
                out.set(route[3], array(page));
                out.putObject("meta").put("total", found.size());
                include(out, page, query.get("include"));
                r.json(200, out);
            } else if (r.method.equals("POST")) {
                JsonNode body = r.json();
                List<ObjectNode> created = new ArrayList<>();
                for (JsonNode element : body.isArray() ? body : Store.MAPPER.createArrayNode().add(body)) {
                    ObjectNode fields = element.isObject() ? (ObjectNode) element : Store.MAPPER.createObjectNode();
                    if (parent != null) {
                        fields.put(route[2], parent);
                    }
                    ObjectNode item = store.create(collection, fields, route[6]);
                    completed(collection, item, userId);
                    created.add(item);
                }
                String key = route[5];
                if (key.endsWith("[]")) {
                    ObjectNode out = Store.MAPPER.createObjectNode();
                    out.set(key.substring(0, key.length() - 2), array(created));
                    r.json(201, out);
                } else {
                    r.json(201, wrap(key, created.isEmpty() ? Store.MAPPER.createObjectNode() : created.get(0)));
                }
            } else if (r.method.equals("DELETE") && !query.isEmpty()) {
                store.all(collection).removeAll(store.list(collection, query));
                r.noContent();
            } else {
                r.error(405, "method_not_allowed", r.method + " is not allowed on /" + r.path);
            }
            return;
        }
        ObjectNode item = store.find(collection, id);
        if (item == null) {
            r.error(404, "not_found", "No record " + id + " in /" + r.path.substring(0, r.path.lastIndexOf('/')));
        } else if (r.method.equals("GET")) {
            JsonNode out = wrap(route[4], item);
            if (out != item) {
                include((ObjectNode) out, Collections.singletonList(item), query.get("include"));
            }
            r.json(200, out);
        } else if (r.method.equals("PUT") || r.method.equals("PATCH")) {
            JsonNode body = r.json();
            store.update(item, body.isObject() ? (ObjectNode) body : Store.MAPPER.createObjectNode());
            completed(collection, item, userId);
            r.json(200, wrap(route[5].replace("[]", ""), item));
        } else if (r.method.equals("DELETE")) {
            store.delete(collection, id);
            r.noContent();
        } else {
            r.error(405, "method_not_allowed", r.method + " is not allowed on /" + r.path);
        }
    }

    /** The post sets that hold one of the posts ("post:N" names v4 post N). */
    private static List<ObjectNode> postSetsHolding(List<ObjectNode> sets, List<String> postUids) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode set : sets) {
            boolean holds = false;
            for (JsonNode post : set.path("posts")) {
                for (String uid : postUids) {
                    holds |= Store.same(post.path("id").asText(), uid);
                }
            }
            if (holds) {
                out.add(set);
            }
        }
        return out;
    }

    /** Fills what the server itself owns on a written record. */
    private void completed(String collection, ObjectNode item, String userId) {
        if (collection.equals("post_sets")) {
            for (JsonNode post : item.withArray("posts")) {
                if (post.isObject() && !post.hasNonNull("id")) {
                    ((ObjectNode) post).put("id", store.nextNumber("posts"));
                }
                if (post.isObject()) {
                    ((ObjectNode) post).set("post_set_id", item.get("id"));
                }
            }
            // A post set that names a brief is one of the brief's post sets.
            ObjectNode brief = item.hasNonNull("brief_id") ? store.find("briefs", item.path("brief_id").asText()) : null;
            if (brief != null) {
                boolean listed = false;
                for (JsonNode id : brief.withArray("post_set_ids")) {
                    listed |= id.asLong() == item.path("id").asLong();
                }
                if (!listed) {
                    brief.withArray("post_set_ids").add(item.path("id").asLong());
                }
            }
        } else if (collection.equals("links")) {
            // The web is out of reach here: a scraped page's title and description come from the data file.
            for (JsonNode page : store.data.path("web_pages")) {
                if (page.path("url").asText().equals(item.path("url").asText())) {
                    item.put("title", page.path("title").asText());
                    item.put("description", page.path("description").asText());
                }
            }
        } else if (collection.equals("comments") && !item.hasNonNull("user_uid")) {
            item.put("user_uid", userId);
        } else if (collection.equals("followers")) {
            ObjectNode user = store.find("users", item.path("user_id").asText());
            if (user != null) {
                // v4 followers name their user by number, as user_id does.
                ObjectNode follower = item.putObject("user");
                follower.put("id", item.path("user_id").asLong());
                follower.put("name", user.path("name").asText());
                follower.put("photo_url", user.path("photo_url").asText());
            }
        }
    }

    /** include=user_id,channel_id,...: the records those fields name, under include.users etc. */
    private void include(ObjectNode out, List<ObjectNode> items, String include) {
        for (String name : csv(include)) {
            String collection = INCLUDES.get(name);
            if (collection == null) {
                continue;
            }
            ArrayNode included = out.with("include").putArray(collection);
            for (ObjectNode record : store.all(collection)) {
                for (ObjectNode item : items) {
                    JsonNode ref = item.has(name) ? item.get(name) : item.get(name.replaceAll("_id$", "_uid"));
                    if (ref != null && Store.same(record.path("id").asText(), ref.asText())) {
                        included.add(record);
                        break;
                    }
                }
            }
        }
    }

    private static JsonNode wrap(String key, JsonNode node) {
        if (key.isEmpty()) {
            return node;
        }
        ObjectNode out = Store.MAPPER.createObjectNode();
        out.set(key, node);
        return out;
    }

    private static ArrayNode array(List<ObjectNode> items) {
        ArrayNode out = Store.MAPPER.createArrayNode();
        out.addAll(items);
        return out;
    }

    private static List<String> csv(String value) {
        List<String> out = new ArrayList<>();
        if (value != null) {
            for (String s : value.split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    private static boolean containsIgnoreCase(List<String> values, String value) {
        for (String v : values) {
            if (v.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private static String text(Map<String, Request.Part> parts, String name, String fallback) {
        Request.Part part = parts.get(name);
        return part == null ? fallback : part.text();
    }

    private String randomKey() {
        return new BigInteger(130, random).toString(32);
    }
}
