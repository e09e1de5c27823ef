// Stand-in for the remote endpoints that ECA connectors post to (not part of the app): a small
// local HTTP server that reads the input context XML a connector posts and computes its answer
// from the connector parameter in it. Routes:
//   POST /sum[?field=ALT]  sums the numbers of the parameter ("2+3;4"): code 200 and one entry with
//                          the total (and, with field, a data set that puts it in section field
//                          ALT); a term that is not a number gives code 400.
//   POST /limit?max=N      code 200 when the total of the parameter is at most N, else code 400;
//                          only code and message.
// Answers are <result> documents (code, message, entries, dataSet); each call served is printed
// on one line with its answer. Start: main(new String[]{port})
// or start(port).
package ecaconnector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class EcaConnectorStandIn {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8093;
        start(port);
        System.out.println("ECA connector stand-in on port " + port);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", EcaConnectorStandIn::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String answer;
        int status = 200;
        try {
            String parameter = readConnectorParameter(exchange.getRequestBody());
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/sum")) {
                answer = sum(parameter, query.get("field"));
            } else if (path.endsWith("/limit")) {
                answer = limit(parameter, new BigDecimal(query.get("max")));
            } else {
                status = 404;
                answer = result(404, "Unknown route " + path, "");
            }
        } catch (Exception e) {
            status = 400;
            answer = result(400, "Bad request: " + e.getMessage(), "");
        }
        System.out.println("ECA connector stand-in: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status + " " + answer);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String sum(String parameter, String field) {
        BigDecimal total;
        try {
            total = total(parameter);
        } catch (NumberFormatException e) {
            return result(400, e.getMessage(), "");
        }
        String value = total.stripTrailingZeros().toPlainString();
        StringBuilder extra = new StringBuilder();
        extra.append("<entries><entry><value>").append(value).append("</value></entry></entries>");
        if (field != null) {
            extra.append("<dataSet><data><dataType>N</dataType><destinations><destination>")
                    .append("<entity>SectionField</entity><identifier>").append(escape(field))
                    .append("</identifier></destination></destinations><values><entry><value>")
                    .append(value).append("</value></entry></values></data></dataSet>");
        }
        return result(200, "Total " + value, extra.toString());
    }

    private static String limit(String parameter, BigDecimal max) {
        BigDecimal total;
        try {
            total = total(parameter);
        } catch (NumberFormatException e) {
            return result(400, e.getMessage(), "");
        }
        String value = total.stripTrailingZeros().toPlainString();
        String limit = max.stripTrailingZeros().toPlainString();
        if (total.compareTo(max) > 0) {
            return result(400, "Total " + value + " exceeds the limit " + limit, "");
        }
        return result(200, "Total " + value + " within the limit " + limit, "");
    }

    private static BigDecimal total(String parameter) {
        BigDecimal total = BigDecimal.ZERO;
        if (parameter == null) {
            return total;
        }
        for (String term : parameter.split("[+;\\s]+")) {
            if (term.isEmpty()) {
                continue;
            }
            try {
                total = total.add(new BigDecimal(term));
            } catch (NumberFormatException e) {
                throw new NumberFormatException("Not a number: " + term);
            }
        }
        return total;
    }

    private static String result(int code, String message, String extra) {
        return "<result><code>" + code + "</code><message>" + escape(message) + "</message>" + extra + "</result>";
    }

    private static String readConnectorParameter(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(bytes.toByteArray()));
        NodeList nodes = document.getElementsByTagName("connectorParameter");
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    private static Map<String, String> parseQuery(String query) throws Exception {
        Map<String, String> values = new HashMap<>();
        if (query == null) {
            return values;
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(java.net.URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        java.net.URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
