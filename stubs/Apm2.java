// Stand-in for the apm2 service, which is not in this repository: run as `java stubs/Apm2.java`.
// Answers GET /apm2-hello on port 8082 with JSON and prints the traceparent header of each call.

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

public class Apm2 {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(8082), 0);
        server.createContext("/apm2-hello", exchange -> {
            System.out.println("apm2-hello called, traceparent: "
                    + exchange.getRequestHeaders().getFirst("traceparent"));
            byte[] body = "{\"message\":\"Hello from apm2\"}".getBytes();
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("apm2 stand-in listening on 8082");
    }

}
