// Part of the stand-in servers (standin.storage.StorageServer, standin.policy.PolicyServer): each
// serves on a free port of this machine's loopback address, and its setting (a system property the
// app reads) points the app at it.
package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public final class LoopbackServer {

    private static final Map<String, String> bases = new HashMap<>();

    private LoopbackServer() {
    }

    /** Starts the server of this setting once, sets the setting, and returns the server's address. */
    public static synchronized String start(String setting, HttpHandler handler) throws IOException {
        String base = bases.get(setting);
        if (base == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", handler);
            server.start();
            base = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
            bases.put(setting, base);
        }
        System.setProperty(setting, base);
        return base;
    }
}
