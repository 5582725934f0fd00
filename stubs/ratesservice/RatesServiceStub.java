// Stand-in for the rates service, which cannot be had here: the JDK's HTTP server on 127.0.0.1,
// on a free port, answers GET /api/<name> with the file stubs/rates/<name>, 404 when there is none.
package ratesservice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class RatesServiceStub {
    private final HttpServer server;

    public RatesServiceStub() throws IOException {
        final Path rates = Paths.get("stubs", "rates");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", exchange -> {
            Path file = rates.resolve(exchange.getRequestURI().getPath().substring("/api/".length()));
            if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    /** The base URL the app's rates setting takes: http://127.0.0.1:PORT/api/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }
}
