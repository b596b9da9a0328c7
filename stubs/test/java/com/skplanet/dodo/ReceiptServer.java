package com.skplanet.dodo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for T store's receipt verification server, on 127.0.0.1: not the real server.
 * It answers a posted receipt with detail 0000 and the product bought when its txid and
 * signdata match a purchase that the {@link IapPlugin} stand-in kept, and 9908 when not.
 * {@link #start} points the app's tstore.verify.url setting at it.
 */
public class ReceiptServer {
    private static HttpServer sServer;

    public static synchronized void start() throws IOException {
        if (sServer == null) {
            sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            sServer.createContext("/", exchange -> {
                JsonObject receipt = JsonParser.parseReader(
                        new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject answer = new JsonObject();
                JsonArray products = new JsonArray();
                answer.addProperty("detail", "9908");
                for (JsonObject purchase : IapPlugin.purchases) {
                    if (purchase.get("appid").equals(receipt.get("appid"))
                            && purchase.get("txid").equals(receipt.get("txid"))
                            && purchase.get("receipt").equals(receipt.get("signdata"))) {
                        JsonObject product = new JsonObject();
                        product.add("product_id", purchase.get("product_id"));
                        products.add(product);
                        answer.addProperty("detail", "0000");
                    }
                }
                answer.add("product", products);
                byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            sServer.start();
        }
        System.setProperty("tstore.verify.url",
                "http://127.0.0.1:" + sServer.getAddress().getPort() + "/digitalsignconfirm.iap");
    }
}
