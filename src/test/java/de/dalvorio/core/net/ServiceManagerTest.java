/*
 * Starts a local HTTP server whose answer carries no content length. It then checks that
 * ServiceManager's string service still returns the whole body.
 */
package de.dalvorio.core.net;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class ServiceManagerTest {

    @Test
    public void anAnswerWithoutContentLengthIsReadWhole() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // a length of 0 sends the answer chunked, without a content length
        server.createContext("/service", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("answer".getBytes());
            }
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/service";
            assertEquals("answer", new ServiceManager(url, "Echo", "user", "pwd").doStringService("question"));
        } finally {
            // Stopping with delay 0 closes the server at once, and the finally block does this
            // even when the assertion fails.
            server.stop(0);
        }
    }
}
