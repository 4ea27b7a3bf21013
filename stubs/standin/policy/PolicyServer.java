// Stand-in for the policy library's servers: the token and ID-card look-up service that PolicyApi
// calls (https://dms.example by default), and any plain address NetUtils reads text or the server
// time (the Date header) from. A small HTTP server on this machine's loopback address; start()
// points the setting colorfit.policy.host (a system property read by PolicyApi) at it.
//   POST /token   {"grant_type":"client_credentials","app_secret":...} -> {"data":{"access_token":...}}
//   GET  /idcard?cardNo=..&realName=..  with "Authorization: Bearer <token>" -> the values it got
//   GET  /time, /text  -> 200 with a short text body
package standin.policy;

import standin.LoopbackServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class PolicyServer {

    /** The system property that PolicyApi reads for the server's address. */
    public static final String SETTING = "colorfit.policy.host";

    /** The one token this server hands out and accepts. */
    public static final String TOKEN = "stand-in-token";

    private PolicyServer() {
    }

    /** Starts the server once, on a free loopback port, sets the setting, and returns its address. */
    public static String start() throws IOException {
        return LoopbackServer.start(SETTING, new Handler());
    }

    /** Serves until the process is ended. */
    public static void main(String[] args) throws IOException {
        System.out.println(SETTING + "=" + start());
    }

    private static final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            int status = 200;
            String type = "application/json; charset=utf-8";
            String body;
            try {
                if (path.equals("/token") && exchange.getRequestMethod().equals("POST")) {
                    JSONObject request = new JSONObject(read(exchange.getRequestBody()));
                    if ("client_credentials".equals(request.optString("grant_type"))
                            && !request.optString("app_secret").isEmpty()) {
                        body = new JSONObject().put("code", 0).put("data",
                                new JSONObject().put("access_token", TOKEN).put("expires_in", 7200)).toString();
                    } else {
                        status = 400;
                        body = new JSONObject().put("code", 400).put("msg", "bad request").toString();
                    }
                } else if (path.equals("/idcard")) {
                    if (("Bearer " + TOKEN).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                        JSONObject data = new JSONObject();
                        String query = exchange.getRequestURI().getRawQuery();
                        for (String pair : query == null ? new String[0] : query.split("&")) {
                            int eq = pair.indexOf('=');
                            if (eq > 0) {
                                data.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                            }
                        }
                        body = new JSONObject().put("code", 0).put("data", data).toString();
                    } else {
                        status = 401;
                        body = new JSONObject().put("code", 401).put("msg", "invalid token").toString();
                    }
                } else if (path.equals("/time") || path.equals("/text")) {
                    type = "text/plain; charset=utf-8";
                    body = "policy stand-in";
                } else {
                    status = 404;
                    body = "{}";
                }
            } catch (JSONException e) {
                status = 400;
                body = "{}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            for (int n; (n = in.read(chunk)) != -1; ) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
