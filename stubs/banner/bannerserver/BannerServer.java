/*
 * Stand-in for the banner server that MainMenu downloads its banner picture and link text from
 * (http://banners.example/banner_jewelslink/...), which can't be had here. It serves the files of
 * a folder on 127.0.0.1, by the path of the requested URL; the app's URLs stay as they are and
 * reach it through Java's standard proxy settings (http.proxyHost, http.proxyPort).
 *
 * Run alone: java stubs/banner/bannerserver/BannerServer.java [port] [folder]; the folder defaults
 * to the one this file stands in, which holds banner_jewelslink/.
 */
package bannerserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class BannerServer {

    public static HttpServer start(int port, Path root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1));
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
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path root = Paths.get(args.length > 1 ? args[1] : "stubs/banner/bannerserver");
        HttpServer server = start(port, root);
        System.out.println("banner stand-in serving " + root.toAbsolutePath() + " on 127.0.0.1:"
                + server.getAddress().getPort());
    }
}
