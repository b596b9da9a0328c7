/*
 * Binds to the billing service with an intent aimed at its package and sends each request as a
 * Bundle carrying the method name, the request id and any extra parameters. A request made while
 * no service is bound waits in mPendingRequests, and onServiceConnected drains that queue. A sent
 * request stays in mSentRequests until the callback returns an answer with its id; that request
 * then passes the response code to ResponseHandler. Answers that carry a purchase state skip that
 * map and go straight to ResponseHandler.purchaseResponse. setContext must come before any request
 * or unbind, because both use mContext.
 */
package com.example.dungeons;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.example.dungeons.Consts.PurchaseState;
import com.example.dungeons.Consts.ResponseCode;
import com.fenlera.aidl.ITMoneyBillingService;
import com.fenlera.aidl.ITMoneyBillingServiceCallback;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Binds to the T-money billing service, sends each request to it as a Bundle and hands
 * each answer through {@link ResponseHandler} to the registered observer. Requests made
 * before the binding completes go out once it does.
 */
public class BillingService implements ServiceConnection {
    private static final String TAG = "BillingService";
    /**
     * Static and shared by every instance. Each new BillingRequest takes the current value and
     * advances it, so the first request gets 1 and the second gets 2.
     */
    private static long sNextRequestId = 1;

    private Context mContext;
    private ITMoneyBillingService mService;
    /**
     * Requests made while mService is null, kept in the order they were made until
     * onServiceConnected sends or fails each one.
     */
    private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();
    /**
     * Maps a request id to its sent request. An entry goes when its answer arrives or when sending
     * fails, so a second answer with the same id finds nothing.
     */
    private final HashMap<Long, BillingRequest> mSentRequests = new HashMap<Long, BillingRequest>();
    /**
     * This one object is registered on connect and unregistered in unbind, so the service gets the
     * same binder both times.
     */
    private final Callback mCallback = new Callback();

    abstract class BillingRequest {
        private final String mMethod;
        /**
         * The id is fixed when the request is made, not when it is sent, so a queued request keeps
         * it.
         */
        private final long mRequestId = sNextRequestId++;

        BillingRequest(String method) {
            mMethod = method;
        }

        /**
         * Sends at once and returns true when a service is bound. Otherwise it queues the request
         * and returns true if another request was already queued or if bindService accepts. For
         * example, three calls before the connection: the first binds, and the second and third
         * find a queue size above 1 and return true without binding.
         */
        boolean runRequest() {
            if (mService != null) {
                send();
                return true;
            }
            mPendingRequests.add(this);
            // binds once: requests made while the binding is under way wait for it
            return mPendingRequests.size() > 1 || mContext.bindService(
                    new Intent(Consts.BILLING_SERVICE_ACTION).setPackage(Consts.BILLING_SERVICE_PACKAGE),
                    BillingService.this, Context.BIND_AUTO_CREATE);
        }

        /**
         * The request goes into mSentRequests before the remote call, because the answer is
         * matched by id and the service may answer as soon as it has the Bundle.
         */
        void send() {
            Bundle request = new Bundle();
            request.putString(Consts.BILLING_REQUEST_METHOD, mMethod);
            request.putLong(Consts.BILLING_REQUEST_ID, mRequestId);
            addParams(request);
            mSentRequests.put(mRequestId, this);
            try {
                mService.sendBillingRequest(request);
            } catch (RemoteException e) {
                Log.w(TAG, "billing service failed: " + mMethod, e);
                // Removing the entry means no later answer can match this id, and the request is
                // told RESULT_SERVICE_UNAVAILABLE on this thread.
                mSentRequests.remove(mRequestId);
                responseCodeReceived(ResponseCode.RESULT_SERVICE_UNAVAILABLE);
            }
        }

        /**
         * A hook for request parameters; CheckBillingSupported and RestoreTransactions add none.
         */
        void addParams(Bundle request) {
        }

        abstract void responseCodeReceived(ResponseCode responseCode);
    }

    class CheckBillingSupported extends BillingRequest {
        CheckBillingSupported() {
            super("CHECK_BILLING_SUPPORTED");
        }

        @Override
        void responseCodeReceived(ResponseCode responseCode) {
            // Only RESULT_OK counts as supported, and no billing type is passed.
            ResponseHandler.checkBillingSupportedResponse(responseCode == ResponseCode.RESULT_OK, null);
        }
    }

    public class RequestPurchase extends BillingRequest {
        public final String mProductId;
        private final String mItemType;
        private final String mDeveloperPayload;

        RequestPurchase(String productId, String itemType, String developerPayload) {
            super("REQUEST_PURCHASE");
            mProductId = productId;
            mItemType = itemType;
            mDeveloperPayload = developerPayload;
        }

        @Override
        void addParams(Bundle request) {
            request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
            request.putString(Consts.BILLING_REQUEST_ITEM_TYPE, mItemType);
            // A null developer payload is stored as a null value under its key.
            request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
        }

        @Override
        void responseCodeReceived(ResponseCode responseCode) {
            // The overload is picked by the static type, so this reaches
            // onRequestPurchaseResponse.
            ResponseHandler.responseCodeReceived(this, responseCode);
        }
    }

    public class RestoreTransactions extends BillingRequest {
        RestoreTransactions() {
            super("RESTORE_TRANSACTIONS");
        }

        @Override
        void responseCodeReceived(ResponseCode responseCode) {
            ResponseHandler.responseCodeReceived(this, responseCode);
        }
    }

    /** Receives the answers of the billing service. */
    private class Callback extends Binder implements ITMoneyBillingServiceCallback {
        @Override
        public IBinder asBinder() {
            // Callback is itself a Binder, so it can cross the process boundary as it is.
            return this;
        }

        @Override
        public void onBillingResponse(Bundle response) {
            // A purchase-state answer is not matched against mSentRequests, so any request waiting
            // for a response code stays in the map. Enum.valueOf throws for an absent or unknown
            // state name.
            if (response.containsKey(Consts.BILLING_RESPONSE_PURCHASE_STATE)) {
                ResponseHandler.purchaseResponse(
                        PurchaseState.valueOf(response.getString(Consts.BILLING_RESPONSE_PURCHASE_STATE)),
                        response.getString(Consts.BILLING_REQUEST_ITEM_ID),
                        response.getLong(Consts.BILLING_RESPONSE_PURCHASE_TIME),
                        response.getString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD));
                return;
            }
            // Bundle.getLong gives 0 when the id key is missing. Ids start at 1, so such an answer
            // matches no request and is dropped.
            BillingRequest request = mSentRequests.remove(response.getLong(Consts.BILLING_REQUEST_ID));
            if (request != null) {
                request.responseCodeReceived(
                        ResponseCode.valueOf(response.getString(Consts.BILLING_RESPONSE_RESPONSE_CODE)));
            }
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public boolean checkBillingSupported() {
        return new CheckBillingSupported().runRequest();
    }

    public boolean requestPurchase(String productId, String itemType, String developerPayload) {
        return new RequestPurchase(productId, itemType, developerPayload).runRequest();
    }

    public boolean restoreTransactions() {
        return new RestoreTransactions().runRequest();
    }

    /**
     * Clearing mService makes later requests queue again and bind anew through runRequest.
     */
    public void unbind() {
        try {
            if (mService != null) {
                mService.unregisterCallback(mCallback);
            }
        } catch (RemoteException e) {
            Log.w(TAG, "billing service failed to unregister", e);
        }
        // Cleared even when unregisterCallback threw.
        mService = null;
        try {
            mContext.unbindService(this);
        } catch (IllegalArgumentException e) {
            // the billing service was never bound
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Only a binder whose queryLocalInterface returns an object for this interface name is
        // used; otherwise mService stays null.
        mService = service == null ? null
                : (ITMoneyBillingService) service.queryLocalInterface(ITMoneyBillingService.class.getName());
        try {
            // A refused registration counts as no service at all.
            if (mService != null && !mService.registerCallback(mCallback)) {
                mService = null;
            }
        } catch (RemoteException e) {
            mService = null;
        }
        // Every queued request is either sent or told RESULT_SERVICE_UNAVAILABLE, and the queue
        // ends empty. After a failure, the next runRequest therefore finds a queue of size 1 and
        // binds again.
        while (!mPendingRequests.isEmpty()) {
            BillingRequest request = mPendingRequests.removeFirst();
            if (mService != null) {
                request.send();
            } else {
                request.responseCodeReceived(ResponseCode.RESULT_SERVICE_UNAVAILABLE);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // With mService null, the next request queues and calls bindService again.
        mService = null;
    }
}
