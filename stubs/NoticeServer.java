// Stand-in for the SDK server, which can't be had here (JDK only): it records and answers notice reports in
// NoticeJumpResult's JSON, serves WindowMain's page and the photos in stubs/.
// Start from the project's root: java stubs/NoticeServer.java [port]   (8028 by default, NetWork's default)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class NoticeServer {
    private static final Map<Integer, Integer> clicks = new HashMap<Integer, Integer>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8028;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String query = exchange.getRequestURI().getQuery();
                int value = query == null ? 0 : Integer.parseInt(query.substring(query.indexOf('=') + 1));
                Path file = Paths.get("stubs", Paths.get(path).getFileName() + "");
                byte[] body = new byte[0];
                if (path.equals("/notice")) {
                    clicks.put(value, clicks.containsKey(value) ? clicks.get(value) + 1 : 1);
                    System.out.println("notice " + value + " clicked " + clicks.get(value) + " times");
                    body = ("{\"c\":[{\"id\":" + value + "}]}").getBytes("UTF-8");
                } else if (path.equals("/main")) {
                    body = ("<meta charset=\"utf-8\"><h1>活动类型 " + value + "</h1>").getBytes("UTF-8");
                } else if (path.endsWith(".png") && Files.isRegularFile(file)) {
                    body = Files.readAllBytes(file);
                }
                exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }
}
