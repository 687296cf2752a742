/*
 * Answers HTTP calls on localhost. handle picks a reply by path and auth header, routing to chat,
 * sunshineChat or embeddings, or building the completion reply inline, and every answer leaves
 * through sendJson or send. sunshineTurns is the only state kept between requests and counts turns
 * per session id.
 */
package com.jaldera.sdk.llm.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in LLM server (not the real services): replaces the OpenAI-compatible, Azure OpenAI and
 * Sunshine GPT (at SUNSHINE_PATH) APIs, which can't be had here, on 127.0.0.1. Every answer is computed from the request: chat replies with
 * the text of the last user message (and how many images it carried), cut before the first stop sequence found, streamed as server-sent events,
 * one chunk per word, when the request asks for a stream; completions with the prompt,
 * embeddings with a vector computed from each input. Azure paths (/openai/deployments/..) take the
 * key as api-key and need an api-version query parameter in date form. A wrong key gives 401, a
 * malformed request 400, both with an OpenAI-style error body.
 * Usage: StandInLLMServer [port], 18080 by default, 0 for a free port.
 */
public class StandInLLMServer {

    public static final String API_KEY = "stand-in-key";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static final String SUNSHINE_PATH = "/sunshine/simple-chat";

    private final HttpServer server;

    private final Map<String, AtomicInteger> sunshineTurns = new ConcurrentHashMap<>();

    public StandInLLMServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StandInLLMServer server = new StandInLLMServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Stand-in LLM server listening on http://127.0.0.1:" + server.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            JsonNode body = MAPPER.readTree(exchange.getRequestBody());
            boolean azure = path.startsWith("/openai/deployments/");
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            if (path.equals(SUNSHINE_PATH)) {
                sunshineChat(exchange, body);
            } else if (azure ? !API_KEY.equals(exchange.getRequestHeaders().getFirst("api-key"))
                    : !("Bearer " + API_KEY).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                sendError(exchange, 401, "invalid_api_key", "Incorrect API key provided");
            } else if (azure && !query.matches("(.*&)?api-version=\\d{4}-\\d{2}-\\d{2}(-preview)?(&.*)?")) {
                sendError(exchange, 404, "not_found", "Missing or unsupported api-version query parameter");
            } else if (path.endsWith("/chat/completions")) {
                // The OpenAI API rejects a request that has no model, but this stub never reads
                // model or any sampling field, and it echoes the last user message instead of
                // generating text.
                chat(exchange, body);
            } else if (path.endsWith("/completions")) {
                ObjectNode choice = MAPPER.createObjectNode().put("index", 0).put("text", body.path("prompt").asText());
                sendJson(exchange, 200, MAPPER.createObjectNode().put("object", "text_completion")
                        .set("choices", MAPPER.createArrayNode().add(choice)));
            } else if (path.endsWith("/embeddings")) {
                embeddings(exchange, body);
            } else {
                sendError(exchange, 404, "not_found", "Unknown path " + path);
            }
        } catch (Exception e) {
            sendError(exchange, 500, "server_error", String.valueOf(e));
        }
    }

    private void chat(HttpExchange exchange, JsonNode body) throws IOException {
        JsonNode messages = body.path("messages");
        if (!messages.isArray() || messages.isEmpty()) {
            sendError(exchange, 400, "invalid_request_error", "'messages' must be a non-empty array");
            return;
        }
        JsonNode content = null;
        for (JsonNode message : messages) {
            if ("user".equals(message.path("role").asText())) {
                content = message.path("content");
            }
        }
        StringBuilder reply = new StringBuilder();
        if (content != null && content.isArray()) {
            int images = 0;
            for (JsonNode part : content) {
                if ("image_url".equals(part.path("type").asText())) {
                    if (!part.path("image_url").path("url").isTextual()) {
                        sendError(exchange, 400, "invalid_request_error", "'image_url' must be an object with 'url'");
                        return;
                    }
                    images++;
                } else {
                    reply.append(part.path("text").asText());
                }
            }
            reply.append(" [images: ").append(images).append(']');
        } else if (content != null) {
            reply.append(content.asText());
        }
        // A stop given as a single string is ignored here, because iterating a text node yields
        // nothing, while OpenAI accepts a plain string as well as an array.
        for (JsonNode stop : body.path("stop")) {
            int at = reply.indexOf(stop.asText());
            if (at >= 0) {
                reply.setLength(at);
            }
        }
        if (body.path("stream").asBoolean()) {
            StringBuilder events = new StringBuilder();
            // The stream is split after whitespace rather than into model tokens as OpenAI streams
            // it.
            for (String word : reply.toString().split("(?<=\\s)")) {
                ObjectNode choice = MAPPER.createObjectNode().put("index", 0);
                choice.set("delta", MAPPER.createObjectNode().put("content", word));
                events.append("data: ").append(MAPPER.writeValueAsString(MAPPER.createObjectNode()
                        .put("object", "chat.completion.chunk").set("choices", MAPPER.createArrayNode().add(choice)))).append("\n\n");
            }
            send(exchange, 200, "text/event-stream; charset=utf-8", events.append("data: [DONE]\n\n").toString());
            return;
        }
        ObjectNode message = MAPPER.createObjectNode().put("role", "assistant").put("content", reply.toString());
        ObjectNode choice = MAPPER.createObjectNode().put("index", 0).put("finish_reason", "stop");
        choice.set("message", message);
        // The response leaves out the id, created, model and usage fields that the real API
        // returns.
        sendJson(exchange, 200, MAPPER.createObjectNode().put("object", "chat.completion")
                .set("choices", MAPPER.createArrayNode().add(choice)));
    }

    /**
     * Sunshine GPT simple chat: the answer names the user and the turn of the session, and repeats the
     * input. Errors come back as {code, msg}.
     */
    private void sunshineChat(HttpExchange exchange, JsonNode body) throws IOException {
        String input = body.path("input").asText("");
        if (!("Bearer " + API_KEY).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            sendJson(exchange, 401, MAPPER.createObjectNode().put("code", "401").put("msg", "invalid api key"));
        } else if (String.valueOf(exchange.getRequestHeaders().getFirst("appId")).isBlank()) {
            sendJson(exchange, 400, MAPPER.createObjectNode().put("code", "400").put("msg", "appId header is required"));
        } else if (input.isBlank()) {
            sendJson(exchange, 400, MAPPER.createObjectNode().put("code", "400").put("msg", "input must not be blank"));
        } else {
            String sessionId = body.hasNonNull("session_id") ? body.get("session_id").asText() : UUID.randomUUID().toString();
            int turn = sunshineTurns.computeIfAbsent(sessionId, id -> new AtomicInteger()).incrementAndGet();
            String answer = body.path("user_info").path("user_name").asText("") + "，这是第" + turn + "轮对话，你说：" + input;
            ObjectNode data = MAPPER.createObjectNode().put("session_id", sessionId).put("input", input).put("answer", answer);
            sendJson(exchange, 200, MAPPER.createObjectNode().put("code", "0").put("msg", "success").set("data", data));
        }
    }

    /**
     * One unit vector of 8 dimensions per input, folded from the text's code points.
     */
    private void embeddings(HttpExchange exchange, JsonNode body) throws IOException {
        JsonNode input = body.path("input");
        ArrayNode data = MAPPER.createArrayNode();
        for (int index = 0; index < Math.max(input.size(), 1); index++) {
            String text = input.isArray() ? input.get(index).asText() : input.asText();
            // The vector always has 8 dimensions, whereas OpenAI's embedding models return longer
            // vectors whose size depends on the model.
            double[] vector = new double[8];
            int[] codePoints = text.codePoints().toArray();
            for (int i = 0; i < codePoints.length; i++) {
                vector[i % 8] += codePoints[i] % 101 + 1;
            }
            double norm = Math.sqrt(Arrays.stream(vector).map(v -> v * v).sum());
            ArrayNode embedding = MAPPER.createArrayNode();
            for (double v : vector) {
                embedding.add(norm == 0 ? 0 : v / norm);
            }
            data.add(MAPPER.createObjectNode().put("object", "embedding").put("index", index).set("embedding", embedding));
        }
        sendJson(exchange, 200, MAPPER.createObjectNode().put("object", "list").set("data", data));
    }

    private static void sendError(HttpExchange exchange, int status, String type, String message) throws IOException {
        ObjectNode error = MAPPER.createObjectNode().put("message", message).put("type", type);
        sendJson(exchange, status, MAPPER.createObjectNode().set("error", error));
    }

    private static void sendJson(HttpExchange exchange, int status, JsonNode json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", MAPPER.writeValueAsString(json));
    }

    private static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
