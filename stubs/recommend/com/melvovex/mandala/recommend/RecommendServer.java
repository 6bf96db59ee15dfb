/*
 * Stand-in for the app recommendation server that AppRecommend.FILE_URL names, which can't be had
 * here. Not part of the app: a tiny server on 127.0.0.1 that answers any path with the list
 * stubs/recommend/apprecommend.json (a path ending in the name of a .png in that folder gets that
 * picture, for the list's icons). It serves plain http on one port and, on a second port, acts as a
 * CONNECT proxy whose tunnel ends in the same files over https, with a self-signed certificate for
 * img.sample-host.example that keytool makes at start (kept only in memory; trust it through ssl).
 * Point the app at it with the JVM's proxy settings: -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=<http port> (icons) and -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=<CONNECT port> (the list).
 * Run alone: java stubs/recommend/com/melvovex/mandala/recommend/RecommendServer.java <http port> [<CONNECT port>]
 */
package com.melvovex.mandala.recommend;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class RecommendServer {

    public static final File DIR = new File("stubs/recommend");
    public static final String HOST = "img.sample-host.example";

    /** Plain http (the icons). */
    public final HttpServer http;
    /** The CONNECT proxy port; every tunnel leads to the https server (the list). */
    public final ServerSocket connect;
    /** Holds the self-signed certificate as key and as trust: clients trust the stand-in with it. */
    public final SSLContext ssl;
    private final HttpsServer https;

    /** Starts on 127.0.0.1 (a port of 0 picks a free one: read it from http / connect). */
    public static RecommendServer start(int httpPort, int connectPort) throws Exception {
        return new RecommendServer(httpPort, connectPort);
    }

    private RecommendServer(int httpPort, int connectPort) throws Exception {
        HttpHandler files = exchange -> {
            String name = new File(exchange.getRequestURI().getPath()).getName();
            File file = new File(DIR, name);
            boolean png = name.endsWith(".png") && file.isFile();
            byte[] body = Files.readAllBytes(png ? file.toPath() : new File(DIR, "apprecommend.json").toPath());
            exchange.getResponseHeaders().set("Content-Type", png ? "image/png" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        };
        InetAddress loopback = InetAddress.getLoopbackAddress();
        ssl = selfSigned();
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/", files);
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", files);
        connect = new ServerSocket(connectPort, 0, loopback);
        http.start();
        https.start();
        new Thread(this::tunnel).start();
    }

    /** Answers each CONNECT (whatever host it names) with 200 and relays its bytes to the https server. */
    private void tunnel() {
        while (!connect.isClosed()) {
            try {
                Socket client = connect.accept();
                InputStream in = client.getInputStream();
                // read the request head byte by byte up to its blank line, so no TLS byte is taken
                for (int last = 0, c; (c = in.read()) != -1 && (last = last << 8 | c) != 0x0d0a0d0a; ) {
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket server = new Socket(https.getAddress().getAddress(), https.getAddress().getPort());
                relay(client, server);
                relay(server, client);
            } catch (IOException e) {
                // closed by stop(), or this client failed: the loop goes on only while open
            }
        }
    }

    /** Copies from's bytes to to on a thread of its own, and closes both when either end closes. */
    public static void relay(Socket from, Socket to) {
        new Thread(() -> {
            try (Socket in = from; Socket out = to) {
                in.getInputStream().transferTo(out.getOutputStream());
            } catch (IOException e) {
                // either end closed: both are closed now
            }
        }).start();
    }

    /** A fresh RSA key and self-signed certificate for HOST from the JDK's keytool; the file goes right after. */
    private static SSLContext selfSigned() throws Exception {
        File dir = Files.createTempDirectory("recommend-tls").toFile();
        File store = new File(dir, "stand-in.p12");
        char[] pass = "stand-in".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keyalg", "RSA", "-keysize", "2048", "-alias", "stand-in", "-dname", "CN=" + HOST,
                "-ext", "SAN=dns:" + HOST, "-validity", "2", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", new String(pass)).inheritIO().start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keys = KeyStore.getInstance(store, pass);
        store.delete();
        dir.delete();
        KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        km.init(keys, pass);
        TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tm.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(km.getKeyManagers(), tm.getTrustManagers(), null);
        return context;
    }

    public void stop() throws IOException {
        connect.close();
        https.stop(0);
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        RecommendServer server = start(Integer.parseInt(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("RecommendServer on 127.0.0.1: http " + server.http.getAddress().getPort()
                + ", CONNECT (https) " + server.connect.getLocalPort());
    }
}
