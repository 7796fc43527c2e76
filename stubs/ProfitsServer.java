/*
 * Stands in for the profits server, which can't be reached here. It serves the one call that
 * ProfitsTodayRequest makes, GET /api/v1/profits/sales/summary?sellerId=&marketplace=&period=&accountId=
 * with "Authorization: Bearer <token>", and computes the summary from a data file of orders, one
 * a line: token,sellerId,marketplace,accountId,daysAgo,gross,units,netProfit,promos,refunds
 * (lines starting with # are skipped). Start: java stubs/ProfitsServer.java PORT DATA_FILE
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class ProfitsServer {
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Profits server on http://127.0.0.1:" + args[0]);
    }

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/profits/sales/summary", exchange -> summary(exchange, data));
        server.start();
        return server;
    }

    private static void summary(HttpExchange exchange, Path data) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        List<String[]> orders = Files.readAllLines(data).stream()
                .filter(line -> !line.isBlank() && !line.startsWith("#"))
                .map(line -> line.split(","))
                .collect(Collectors.toList());
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String sellerId = query.get("sellerId");
        if (orders.stream().noneMatch(o -> ("Bearer " + o[0]).equals(auth) && o[1].equals(sellerId))) {
            reply(exchange, 401, "{\"message\":\"Unauthorized\"}");
            return;
        }
        // The period as days ago, first..last, as the widget's date label reads it.
        int first, last;
        switch (String.valueOf(query.get("period"))) {
            case "today": first = 0; last = 0; break;
            case "yesterday": first = 1; last = 1; break;
            case "week": first = 1; last = 7; break;
            case "month": first = 0; last = LocalDate.now().getDayOfMonth() - 1; break;
            default: reply(exchange, 400, "{\"message\":\"Unknown period\"}"); return;
        }
        List<String[]> mine = orders.stream()
                .filter(o -> o[1].equals(sellerId) && o[2].equals(query.get("marketplace")) && o[3].equals(query.get("accountId")))
                .collect(Collectors.toList());
        Totals now = new Totals(mine, first, last);
        Totals before = new Totals(mine, last + 1, 2 * last - first + 1);
        reply(exchange, 200, String.format(Locale.ROOT,
                "{\"results\":{\"gross\":%.2f,\"grossDiff\":%.2f,\"orders\":%d,\"units\":%d,\"unitsDiff\":%d,"
                        + "\"promos\":%d,\"refunds\":%d,\"netProfit\":%.2f,\"netProfitDiff\":%.2f,\"margin\":%d,\"marginDiff\":%d}}",
                now.gross, now.gross - before.gross, now.orders, now.units, now.units - before.units,
                now.promos, now.refunds, now.netProfit, now.netProfit - before.netProfit,
                now.margin(), now.margin() - before.margin()));
    }

    public static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Sums of the orders placed from first to last days ago. */
    private static class Totals {
        double gross, netProfit;
        int orders, units, promos, refunds;

        Totals(List<String[]> orders, int first, int last) {
            for (String[] o : orders) {
                int daysAgo = Integer.parseInt(o[4]);
                if (daysAgo < first || daysAgo > last) continue;
                this.orders++;
                gross += Double.parseDouble(o[5]);
                units += Integer.parseInt(o[6]);
                netProfit += Double.parseDouble(o[7]);
                promos += Integer.parseInt(o[8]);
                refunds += Integer.parseInt(o[9]);
            }
        }

        /** Net profit over gross as a whole percent, 0 without sales. */
        int margin() {
            return gross == 0 ? 0 : (int) (netProfit * 100 / gross);
        }
    }
}
