/*
 * Stand-in for the app recommendation server that AppRecommend.FILE_URL names, which can't be had
 * here. Not part of the app: a tiny HTTP server on 127.0.0.1 that answers any path with the list
 * stubs/recommend/apprecommend.json (a path ending in the name of a .png in that folder gets that
 * picture, for the list's icons). Point the app at it with the JVM's proxy settings:
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 * Run alone: java stubs/recommend/com/melvovex/mandala/recommend/RecommendServer.java <port>
 */
package com.melvovex.mandala.recommend;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class RecommendServer {

    public static final File DIR = new File("stubs/recommend");

    /** Starts on 127.0.0.1:port (0 picks a free port: read it from getAddress()). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String name = new File(exchange.getRequestURI().getPath()).getName();
            File file = new File(DIR, name);
            boolean png = name.endsWith(".png") && file.isFile();
            byte[] body = Files.readAllBytes(png ? file.toPath() : new File(DIR, "apprecommend.json").toPath());
            exchange.getResponseHeaders().set("Content-Type", png ? "image/png" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("RecommendServer on 127.0.0.1:" + server.getAddress().getPort());
    }
}
