// Stand-in for the sign-in and order backend: a plain JDK HTTP server on 127.0.0.1 that takes JSON
// and answers {"code": 0, "msg": ..., "data": {...}}, or a non-zero code and a message.
package csbackend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
    private static HttpServer server;

    /** Starts the server on the port once; later calls do nothing. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] answer;
            try {
                JSONObject request = new JSONObject(
                        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                answer = (path.equals("/login") ? login(request)
                        : path.equals("/order") ? order(request, port) : result(404, path, null))
                        .toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    /** Checks a channel sid; the account id is derived from it. */
    private static JSONObject login(JSONObject request) throws JSONException {
        String sid = field(request, "sid");
        if (sid.isEmpty()) {
            return result(1001, "sid is empty", null);
        }
        return result(0, "success", new JSONObject().put("extra", "uc" + md5(sid).substring(0, 16)));
    }

    /** Creates an order for an account and an amount, with the fields that the channel's pay needs. */
    private static JSONObject order(JSONObject request, int port) throws JSONException {
        String accountId = field(request, "accountId");
        String amount = field(request, "amount");
        if (accountId.isEmpty() || amount.isEmpty()) {
            return result(1002, "accountId and amount are required", null);
        }
        String orderId = "CS" + System.nanoTime();
        JSONObject ext = new JSONObject().put("notifyUrl", "http://127.0.0.1:" + port + "/notify")
                .put("callbackInfo", field(request, "extraData"));
        ext.put("sign", md5(orderId + accountId + amount + field(request, "gameId") + ext));
        return result(0, "success", new JSONObject().put("orderId", orderId).put("ext", ext.toString()));
    }

    private static String field(JSONObject request, String name) {
        return request.isNull(name) ? "" : request.optString(name);
    }

    private static JSONObject result(int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).putOpt("data", data);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
