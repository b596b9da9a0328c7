/*
 * Keeps one observer in a static field. Every method synchronizes on the class, so registering and
 * dispatching never overlap. Each dispatcher does nothing while no observer is set, so answers
 * that arrive then are dropped.
 */
package com.example.dungeons;

import com.example.dungeons.BillingService.RequestPurchase;
import com.example.dungeons.BillingService.RestoreTransactions;
import com.example.dungeons.Consts.PurchaseState;
import com.example.dungeons.Consts.ResponseCode;

/**
 * Hands the answers of the billing service to the registered {@link PurchaseObserver}.
 */
public class ResponseHandler {
    /**
     * One observer at a time: register replaces any earlier one.
     */
    private static PurchaseObserver sPurchaseObserver;

    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    public static synchronized void unregister(PurchaseObserver observer) {
        // Clears the field whatever observer is passed, so unregistering an old observer also
        // removes the current one.
        sPurchaseObserver = null;
    }

    public static synchronized void checkBillingSupportedResponse(boolean supported, String type) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onBillingSupported(supported, type);
        }
    }

    public static synchronized void purchaseResponse(PurchaseState purchaseState, String productId,
            long purchaseTime, String developerPayload) {
        if (sPurchaseObserver != null) {
            // The quantity is always 1 here.
            sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, 1, purchaseTime, developerPayload);
        }
    }

    /**
     * Two overloads, chosen by the static type of the request.
     */
    public static synchronized void responseCodeReceived(RequestPurchase request, ResponseCode responseCode) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onRequestPurchaseResponse(request, responseCode);
        }
    }

    public static synchronized void responseCodeReceived(RestoreTransactions request, ResponseCode responseCode) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onRestoreTransactionsResponse(request, responseCode);
        }
    }
}
