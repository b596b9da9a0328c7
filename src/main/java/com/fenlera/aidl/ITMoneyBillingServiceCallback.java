package com.fenlera.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback through which the T-money billing service answers the requests of
 * {@link ITMoneyBillingService}.
 */
public interface ITMoneyBillingServiceCallback extends IInterface {

    public void onBillingResponse(Bundle response) throws RemoteException;

}
