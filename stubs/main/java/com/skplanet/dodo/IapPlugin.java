package com.skplanet.dodo;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the T store in-app payment plugin: not the SDK. A payment is unpaid unless a
 * test's own call to {@link #pay} has paid it; a paid one gets a new txid and receipt and is
 * kept in {@link #purchases}, where the receipt verification stand-in finds it. The
 * whole-auth-item command answers with the products that the app id has bought.
 */
public class IapPlugin {
    public interface RequestCallback {
        void onResponse(IapResponse response);

        void onError(String reqId, String code, String message);
    }

    /** Each paid purchase: appid, product_id, kind, txid, receipt. */
    public static final List<JsonObject> purchases = new ArrayList<JsonObject>();
    public static boolean open;
    private static String sPaidKind;

    public static IapPlugin getPlugin(Context context, String mode) {
        open = true;
        return new IapPlugin();
    }

    /** A test's own call: the next payment is paid, for a product of this kind. */
    public static void pay(String kind) {
        sPaidKind = kind;
    }

    public Bundle sendPaymentRequest(String params, RequestCallback callback) {
        Uri request = Uri.parse("?" + params);
        JsonObject result = new JsonObject();
        if (sPaidKind == null) {
            result.addProperty("code", "9100");
            result.addProperty("message", "unpaid");
        } else {
            JsonObject purchase = new JsonObject();
            purchase.addProperty("appid", request.getQueryParameter("appid"));
            purchase.addProperty("product_id", request.getQueryParameter("product_id"));
            purchase.addProperty("kind", sPaidKind);
            purchase.addProperty("txid", UUID.randomUUID().toString());
            purchase.addProperty("receipt", UUID.randomUUID().toString());
            purchases.add(purchase);
            sPaidKind = null;
            result.addProperty("code", "0000");
            result.add("txid", purchase.get("txid"));
            result.add("receipt", purchase.get("receipt"));
        }
        return answer(result, callback);
    }

    public Bundle sendCommandRequest(String json, RequestCallback callback) {
        JsonObject command = JsonParser.parseString(json).getAsJsonObject();
        JsonObject result = new JsonObject();
        if (!"whole_auth_item".equals(command.get("method").getAsString())) {
            result.addProperty("code", "9000");
            result.addProperty("message", "unknown command");
            return answer(result, callback);
        }
        JsonArray products = new JsonArray();
        for (JsonObject purchase : purchases) {
            if (purchase.get("appid").equals(command.get("appid"))) {
                JsonObject product = new JsonObject();
                product.add("id", purchase.get("product_id"));
                product.add("kind", purchase.get("kind"));
                products.add(product);
            }
        }
        result.addProperty("code", "0000");
        result.addProperty("count", products.size());
        result.add("product", products);
        return answer(result, callback);
    }

    private Bundle answer(JsonObject result, RequestCallback callback) {
        JsonObject response = new JsonObject();
        response.add("result", result);
        callback.onResponse(new IapResponse(response.toString()));
        Bundle b = new Bundle();
        b.putString("req.id", UUID.randomUUID().toString());
        return b;
    }

    public void exit() {
        open = false;
    }
}
