/*
 * Stand-in for the trial's web API (Constants.BASE_URL, ".../labeling/"), which cannot be had
 * here. A small in-memory HTTP server on 127.0.0.1, written from the app's callers (ApiClient,
 * RegisterClient, InsertProductsClient and the fragments that post): it checks the key/hash
 * headers, registers members, stores what it is sent and answers from what it stored.
 * Plain JVM only (com.sun.net.httpserver and Jackson), no Android classes.
 */
package com.alvinor.foodlabeltrial.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TrialApiServer {

    private static final String ROOT = "/labeling/";
    private static final String SALT = "HASH_SALT_PLACEHOLDER";
    private static final List<String> STORED_PATHS = Arrays.asList(
            "api/staticQuestioners", "api/failedEligibility", "api/newProducts", "api/purchasedLists");

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer server;

    private final Map<String, ObjectNode> members = new LinkedHashMap<>();
    private final Map<String, List<JsonNode>> received = new HashMap<>();
    private int nextMemberId = 1;
    private boolean recruitingOpen = true;

    private TrialApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(ROOT, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        for (String path : STORED_PATHS) {
            received.put(path, new ArrayList<JsonNode>());
        }
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one (see getPort()). */
    public static TrialApiServer start(int port) throws IOException {
        TrialApiServer trialApiServer = new TrialApiServer(port);
        trialApiServer.server.start();
        return trialApiServer;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for Constants.BASE_URL. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + ROOT;
    }

    public synchronized void setRecruitingOpen(boolean open) {
        recruitingOpen = open;
    }

    /** The member stored under this id_member, or null. */
    public synchronized JsonNode getMember(String idMember) {
        ObjectNode member = members.get(idMember);
        return member == null ? null : member.deepCopy();
    }

    /** The bodies received on one of the storing paths, e.g. "api/purchasedLists", oldest first. */
    public synchronized List<JsonNode> getReceived(String path) {
        return new ArrayList<>(received.get(path));
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(ROOT.length());
        String method = exchange.getRequestMethod();

        if (!isSigned(exchange)) {
            send(exchange, 401, failure("Missing or wrong key and hash"));
            return;
        }

        if (path.equals("members/join") && method.equals("GET")) {
            send(exchange, 200, recruitingOpen ? success() : failure("Recruitment for the trial is closed"));
        } else if (path.equals("api/members") && method.equals("POST")) {
            registerMember(exchange);
        } else if (path.startsWith("api/members/") && (method.equals("GET") || method.equals("PUT"))) {
            memberById(exchange, path.substring("api/members/".length()), method.equals("PUT"));
        } else if (STORED_PATHS.contains(path) && method.equals("POST")) {
            store(exchange, path);
        } else {
            send(exchange, 404, failure("No such resource: " + method + " " + path));
        }
    }

    // ApiClient sends a random key and md5(key + salt) as hex.
    private boolean isSigned(HttpExchange exchange) {
        String key = exchange.getRequestHeaders().getFirst("X_TGI_LABELING_AU_KEY");
        String hash = exchange.getRequestHeaders().getFirst("X_TGI_LABELING_AU_HASH");
        return key != null && hash != null && md5(key + SALT).equalsIgnoreCase(hash);
    }

    private void registerMember(HttpExchange exchange) throws IOException {
        ObjectNode body = readBody(exchange);
        if (body == null) {
            send(exchange, 400, failure("Unreadable body"));
            return;
        }

        ObjectNode errors = mapper.createObjectNode();
        String email = text(body, "email");
        if (email == null) {
            errors.putArray("email").add("The email field is required.");
        } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.putArray("email").add("The email must be a valid email address.");
        } else {
            for (ObjectNode member : members.values()) {
                if (email.equalsIgnoreCase(text(member, "email"))) {
                    errors.putArray("email").add("The email has already been taken.");
                    break;
                }
            }
        }
        if (text(body, "street_number") == null) {
            errors.putArray("street_number").add("The street number field is required.");
        }
        if (text(body, "phone") == null) {
            errors.putArray("phone").add("The phone field is required.");
        }
        if (errors.size() > 0) {
            ObjectNode response = mapper.createObjectNode();
            response.put("success", false);
            response.set("message", errors);
            send(exchange, 400, response);
            return;
        }

        String idMember = String.valueOf(nextMemberId++);
        body.put("id_member", idMember);
        members.put(idMember, body);
        send(exchange, 200, memberResponse(body));
    }

    private void memberById(HttpExchange exchange, String idMember, boolean update) throws IOException {
        ObjectNode member = members.get(idMember);
        ObjectNode body = update ? readBody(exchange) : null;
        if (update && body == null) {
            send(exchange, 400, failure("Unreadable body"));
        } else if (member == null) {
            send(exchange, 200, failure("Unknown member " + idMember));
        } else {
            if (update) {
                body.remove("id_member");
                member.setAll(body);
            }
            send(exchange, 200, memberResponse(member));
        }
    }

    private void store(HttpExchange exchange, String path) throws IOException {
        ObjectNode body = readBody(exchange);
        if (body == null) {
            send(exchange, 400, failure("Unreadable body"));
            return;
        }
        // newProducts names the member "user"; the others "id_member"; failedEligibility has none
        String idMember = text(body, "id_member") != null ? text(body, "id_member") : text(body, "user");
        if (idMember != null && !members.containsKey(idMember)) {
            send(exchange, 200, failure("Unknown member " + idMember));
            return;
        }
        received.get(path).add(body);
        if (path.equals("api/purchasedLists") && idMember != null) {
            randomise(members.get(idMember));
        }
        send(exchange, 200, success());
    }

    // The first list received once the member's second phase has started puts it in a group.
    private void randomise(ObjectNode member) {
        if ("1".equals(text(member, "is_randomized")) || text(member, "second_phase_start_date") == null
                || System.currentTimeMillis() / 1000L < member.get("second_phase_start_date").asLong()) {
            return;
        }
        int id = Integer.parseInt(text(member, "id_member"));
        member.put("is_randomized", "1");
        member.put("id_randomized_group", String.valueOf((id - 1) % 5 + 1));
    }

    private ObjectNode readBody(HttpExchange exchange) {
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            JsonNode node = mapper.readTree(bytes.toByteArray());
            return node instanceof ObjectNode ? (ObjectNode) node : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The field as text, or null when it is missing, null or blank. */
    private static String text(JsonNode node, String field) {
        JsonNode value = node.get(field);
        if (value == null || value.isNull() || value.asText().trim().isEmpty()) {
            return null;
        }
        return value.asText().trim();
    }

    private ObjectNode memberResponse(ObjectNode member) {
        ObjectNode response = success();
        response.putObject("data").set("members", member);
        return response;
    }

    private ObjectNode success() {
        ObjectNode response = mapper.createObjectNode();
        response.put("success", true);
        return response;
    }

    private ObjectNode failure(String message) {
        ObjectNode response = mapper.createObjectNode();
        response.put("success", false);
        response.put("message", message);
        return response;
    }

    private void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
        byte[] bytes = mapper.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the server alone: java ... TrialApiServer [port] (0 or none = a free port). */
    public static void main(String[] args) throws IOException {
        TrialApiServer trialApiServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Trial API stand-in listening on " + trialApiServer.getBaseUrl());
    }
}
