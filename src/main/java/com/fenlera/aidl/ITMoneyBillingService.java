/*
 * Binder contract: a client registers or unregisters a callback, each reporting success as a
 * boolean, and sends billing and balance requests as Bundles; every call can throw
 * RemoteException.
 */
package com.fenlera.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the T-money billing service.
 */
public interface ITMoneyBillingService extends IInterface {
    
    public boolean registerCallback(ITMoneyBillingServiceCallback callback) throws RemoteException;
    public boolean unregisterCallback(ITMoneyBillingServiceCallback callback) throws RemoteException;
    
    public void   sendBillingRequest(Bundle billingBundle) throws RemoteException;
    public void   sendBalanceRequest(Bundle balanceBundle) throws RemoteException;
    
}
