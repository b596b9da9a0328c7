package com.example.dungeons;

/**
 * What the app and the T-money billing service share: the bind action, the Bundle keys
 * of the requests and answers, and the codes and states that the answers carry.
 */
public class Consts {
    public enum ResponseCode {
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_SERVICE_UNAVAILABLE,
        RESULT_ERROR
    }

    public enum PurchaseState {
        PURCHASED,
        CANCELED,
        REFUNDED
    }

    public static final String BILLING_SERVICE_ACTION = "com.fenlera.vending.billing.TMoneyBillingService.BIND";
    public static final String BILLING_SERVICE_PACKAGE = "com.fenlera.vending";

    // Keys of a request
    public static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
    public static final String BILLING_REQUEST_ID = "REQUEST_ID";
    public static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
    public static final String BILLING_REQUEST_ITEM_TYPE = "ITEM_TYPE";
    public static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";

    // Keys of an answer: the response code of the request it names, or a purchase state
    // with the item id and developer payload of the request keys
    public static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BILLING_RESPONSE_PURCHASE_STATE = "PURCHASE_STATE";
    public static final String BILLING_RESPONSE_PURCHASE_TIME = "PURCHASE_TIME";
}
