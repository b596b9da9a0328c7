/*
 * Receives billing answers once it is set through ResponseHandler.register. Subclasses implement
 * the four callbacks. Only purchase state changes are posted to the handler. The other three
 * callbacks run on whatever thread calls ResponseHandler. The activity argument is not kept.
 */
package com.example.dungeons;

import android.app.Activity;
import android.os.Handler;

import com.example.dungeons.BillingService.RequestPurchase;
import com.example.dungeons.BillingService.RestoreTransactions;
import com.example.dungeons.Consts.PurchaseState;
import com.example.dungeons.Consts.ResponseCode;

/**
 * Receives the answers of the billing service; {@link ResponseHandler} hands them on.
 * Purchase state changes are run on the handler's thread.
 */
public abstract class PurchaseObserver {
    private final Handler mHandler;

    public PurchaseObserver(Activity activity, Handler handler) {
        mHandler = handler;
    }

    public abstract void onBillingSupported(boolean supported, String type);

    public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId, int quantity,
            long purchaseTime, String developerPayload);

    public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode);

    /**
     * Each call posts one Runnable. The final parameters are captured, so the values reach
     * onPurchaseStateChange unchanged even though it runs later.
     */
    void postPurchaseStateChange(final PurchaseState purchaseState, final String itemId, final int quantity,
            final long purchaseTime, final String developerPayload) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
            }
        });
    }
}
