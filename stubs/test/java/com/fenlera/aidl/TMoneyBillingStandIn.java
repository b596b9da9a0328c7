/*
 * Each request is answered at once, on the calling thread, through the callback from the most
 * recent registerCallback, so a test must register a callback before sending any request.
 */
package com.fenlera.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.example.dungeons.Consts;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the T-money billing app behind ITMoneyBillingService: not the real service.
 * Billing is supported; a purchase is unpaid unless a test's own call sets {@link #paid};
 * a paid one answers RESULT_OK, then the item's PURCHASED state, and keeps the item as owned;
 * a restore answers RESULT_OK, then the PURCHASED state of each item owned.
 */
public class TMoneyBillingStandIn extends Binder implements ITMoneyBillingService {
    public boolean paid;
    public ITMoneyBillingServiceCallback callback;
    private final Set<String> mOwned = new LinkedHashSet<String>();

    public TMoneyBillingStandIn() {
        attachInterface(this, ITMoneyBillingService.class.getName());
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean registerCallback(ITMoneyBillingServiceCallback callback) {
        this.callback = callback;
        return true;
    }

    @Override
    public boolean unregisterCallback(ITMoneyBillingServiceCallback callback) {
        this.callback = null;
        return true;
    }

    @Override
    public void sendBillingRequest(Bundle request) throws RemoteException {
        String method = request.getString(Consts.BILLING_REQUEST_METHOD);
        String item = request.getString(Consts.BILLING_REQUEST_ITEM_ID);
        if ("REQUEST_PURCHASE".equals(method) && !paid) {
            answer(request, Consts.ResponseCode.RESULT_USER_CANCELED);
            return;
        }
        answer(request, Consts.ResponseCode.RESULT_OK);
        if ("REQUEST_PURCHASE".equals(method)) {
            mOwned.add(item);
            purchased(item, request.getString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD));
        } else if ("RESTORE_TRANSACTIONS".equals(method)) {
            for (String owned : mOwned) {
                purchased(owned, null);
            }
        }
    }

    @Override
    public void sendBalanceRequest(Bundle request) throws RemoteException {
        answer(request, Consts.ResponseCode.RESULT_USER_CANCELED);
    }

    private void answer(Bundle request, Consts.ResponseCode code) throws RemoteException {
        Bundle response = new Bundle();
        response.putLong(Consts.BILLING_REQUEST_ID, request.getLong(Consts.BILLING_REQUEST_ID));
        response.putString(Consts.BILLING_RESPONSE_RESPONSE_CODE, code.name());
        callback.onBillingResponse(response);
    }

    private void purchased(String item, String developerPayload) throws RemoteException {
        Bundle state = new Bundle();
        state.putString(Consts.BILLING_RESPONSE_PURCHASE_STATE, Consts.PurchaseState.PURCHASED.name());
        state.putString(Consts.BILLING_REQUEST_ITEM_ID, item);
        state.putLong(Consts.BILLING_RESPONSE_PURCHASE_TIME, System.currentTimeMillis());
        state.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, developerPayload);
        callback.onBillingResponse(state);
    }
}
