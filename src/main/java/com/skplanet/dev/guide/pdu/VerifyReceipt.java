package com.skplanet.dev.guide.pdu;

import java.util.List;

/**
 * The verification server's answer to a receipt.
 */
public class VerifyReceipt {
    public String detail;
    public List<Product> product;

    public static class Product {
        public String product_id;
    }
}
