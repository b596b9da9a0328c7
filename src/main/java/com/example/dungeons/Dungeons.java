package com.example.dungeons;

import android.os.Handler;
import android.util.Log;

import com.example.dungeons.BillingService.RequestPurchase;
import com.example.dungeons.BillingService.RestoreTransactions;
import com.example.dungeons.Consts.PurchaseState;
import com.example.dungeons.Consts.ResponseCode;
import com.alvaza.JurassicDinoDefense.JurassicDinoDefense;

public class Dungeons {
	private static final String TAG = "Dungeons";
    private Handler mHandler;
    private DungeonsPurchaseObserver mDungeonsPurchaseObserver;
    private BillingService mBillingService;
    boolean bBillingSupport = false;
    
    public void init(){
        mHandler = new Handler();
        mDungeonsPurchaseObserver = new DungeonsPurchaseObserver(mHandler);
        mBillingService = new BillingService();
        mBillingService.setContext(JurassicDinoDefense.getGameActivity());
        ResponseHandler.register(mDungeonsPurchaseObserver);
        mBillingService.checkBillingSupported();
    }
    
    public void destroy()
    {
        // Release any objects that you have created..
    	ResponseHandler.unregister(mDungeonsPurchaseObserver);
      	mHandler = null;
    	mDungeonsPurchaseObserver=null;
    	mBillingService.unbind();
    	mBillingService=null;
    }
        
   
    class DungeonsPurchaseObserver extends PurchaseObserver {
        public DungeonsPurchaseObserver(Handler handler) {
            super(JurassicDinoDefense.getGameActivity(), handler);
        }
        @Override
        public void onBillingSupported(boolean supported,String type) {
        	if (supported) {
        		bBillingSupport=true;
            }
        }
        @Override
        public void onPurchaseStateChange(PurchaseState purchaseState, String itemId, int quantity,
                long purchaseTime, String developerPayload) {
        	Log.i("onPurchaseStateChange", "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
        	if (purchaseState == PurchaseState.PURCHASED) {
            	if("alvaza_jurassicdinodefense_100ax".equalsIgnoreCase(itemId))
            		JurassicDinoDefense.callCppPurchaseResponse(itemId);
            	else if("alvaza_jurassicdinodefense_250ax".equalsIgnoreCase(itemId))
            		JurassicDinoDefense.callCppPurchaseResponse(itemId);
            	else if("alvaza_jurassicdinodefense_600ax".equalsIgnoreCase(itemId))
            		JurassicDinoDefense.callCppPurchaseResponse(itemId);
            }
        }
        
        @Override
        public void onRequestPurchaseResponse(RequestPurchase request,
            ResponseCode responseCode) {
        	Log.d("onRequestPurchaseResponse", request.mProductId + ": " + responseCode);
            if (responseCode == ResponseCode.RESULT_OK) {
            	Log.i(TAG, "purchase request sent: " + request.mProductId);
            		
            } else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
            	JurassicDinoDefense.callCppPurchaseResponse("cancelIAP");    
            } else {   
	          JurassicDinoDefense.callCppPurchaseResponse("faileIAP");     
            }
        }
        @Override
        public void onRestoreTransactionsResponse(RestoreTransactions request,
            ResponseCode responseCode) {
            if (responseCode == ResponseCode.RESULT_OK) {
            	Log.d("onRestoreTransactionsResponse", "completed RestoreTransactions request"+ request);
            	   
            } else {	            
            	JurassicDinoDefense.callCppPurchaseResponse("faileIAP");            		            	
            }
        }
    }

    public void requestPurchase(String inappItem){
    	if(bBillingSupport==false)
    	{
    		JurassicDinoDefense.callCppPurchaseResponse("faileIAP");
    	}
    	else
    	{
    		mBillingService.requestPurchase(inappItem, "inapp", null);
    	}	
    }
    
    public void restoreTransactions(){
    	if(bBillingSupport==false)
    	{
    		JurassicDinoDefense.callCppPurchaseResponse("faileIAP");
    	}
    	else
    	{
    		if(!mBillingService.restoreTransactions()){
    			JurassicDinoDefense.callCppPurchaseResponse("faileIAP");
    		}
    	}
    }
}
