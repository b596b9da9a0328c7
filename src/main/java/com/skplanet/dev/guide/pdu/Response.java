package com.skplanet.dev.guide.pdu;

import java.util.List;

/**
 * An answer of the T store plugin to a payment or a command.
 */
public class Response {
    public Result result;

    public static class Result {
        public String code;
        public String txid;
        public String receipt;
        public int count;
        public List<Product> product;
    }

    public static class Product {
        public String id;
        public String kind;
    }
}
