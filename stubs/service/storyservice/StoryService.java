// Stand-in for the story web service (ws_dailystory.asmx, SOAP 1.1, namespace ns_dailystory): a small
// HTTP server that answers get_storylist and get_storybyid from a stories data file, one story a line
// as ID|CATEGORY|TITLE|DATE|TEXT. Run: java stubs/service/storyservice/StoryService.java PORT FILE
package storyservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StoryService {
    private static final Pattern ID = Pattern.compile("<(?:\\w+:)?id>([^<]*)</");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Story service on port " + server.getAddress().getPort() + " serving " + args[1]);
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one); the data file is read again on every request. */
    public static HttpServer start(int port, Path stories) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/dailystory/ws_dailystory.asmx", exchange -> answer(exchange, stories));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path stories) throws IOException {
        String action = ("" + exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        String method = action.substring(action.lastIndexOf('/') + 1);
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        StringBuilder items = new StringBuilder();
        String fault = null;
        if (method.equals("get_storylist")) {
            for (String[] story : read(stories)) {
                items.append(item(story[0] + "x" + story[1] + "x" + story[2] + "x" + story[3]));
            }
        } else if (method.equals("get_storybyid")) {
            Matcher id = ID.matcher(request);
            String wanted = id.find() ? id.group(1) : null;
            fault = "Unknown story id";
            for (String[] story : read(stories)) {
                if (story[0].equals(wanted)) {
                    items.append(item(story[4]));
                    fault = null;
                }
            }
        } else {
            fault = "Unknown SOAPAction " + action;
        }
        String body = fault != null
                ? "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(fault) + "</faultstring></soap:Fault>"
                : "<" + method + "Response xmlns=\"ns_dailystory\"><" + method + "Result>" + items
                + "</" + method + "Result></" + method + "Response>";
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(fault != null ? 500 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static List<String[]> read(Path stories) throws IOException {
        List<String[]> result = new ArrayList<>();
        for (String line : Files.readAllLines(stories, StandardCharsets.UTF_8)) {
            if (!line.isBlank()) {
                result.add(line.split("\\|", 5));
            }
        }
        return result;
    }

    private static String item(String text) {
        return "<string>" + escape(text) + "</string>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
