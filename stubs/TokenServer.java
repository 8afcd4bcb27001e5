/*
 * Stand-in for the API's token (sign-in) service: POST /oauth/token on localhost gives a grant_type
 * refresh_token with a refresh_token a new access_token and refresh_token, else 401.
 * Start: java stubs/TokenServer.java [port, 18080 by default]
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.UUID;

public class TokenServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/oauth/token", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            boolean granted = exchange.getRequestMethod().equals("POST")
                    && body.contains("\"grant_type\":\"refresh_token\"")
                    && body.matches("(?s).*\"refresh_token\":\"[^\"]+\".*");
            byte[] answer = (granted ? "{\"access_token\":\"" + UUID.randomUUID() + "\",\"refresh_token\":\""
                    + UUID.randomUUID() + "\"}" : "{\"error\":\"invalid_grant\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(granted ? 200 : 401, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }
}
