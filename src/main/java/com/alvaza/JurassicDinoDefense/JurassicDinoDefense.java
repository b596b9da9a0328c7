package com.alvaza.JurassicDinoDefense;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.example.dungeons.Dungeons;
import com.skplanet.dev.guide.helper.CommandBuilder;
import com.skplanet.dev.guide.helper.ConverterFactory;
import com.skplanet.dev.guide.helper.ParamsBuilder;
import com.skplanet.dev.guide.pdu.Response;
import com.skplanet.dev.guide.pdu.VerifyReceipt;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class JurassicDinoDefense extends BaseGameActivity
{
    
    private static final int DUNGEONS_SHOW 			= 10000;
    private static final int DUNGEONS_RESTORE 		= 10001; 
    private static final int DUNGEONS_SUCCESS 		= 30000;
    private static final int DUNGEONS_FAIL	  		= 20000;
    private static final int TSTORE_REQUEST			= 60000;
    private static final int TSTORE_RESTORE			= 70000;   
    private static final int TSTORE_SUCCESS	  		= 90000;
    private static final int TSTORE_FAIL	  		= 80000;    
    private static final int MESSAGE_SUCCESS_KO	  	= 100;
    private static final int MESSAGE_FAIL_KO		= 101;
    private static final int MESSAGE_SUCCESS_EN		= 102;
    private static final int MESSAGE_FAIL_EN		= 103;
    private static final int GAME_END_KOR			= 40000;
    private static final int GAME_END_ENG			= 50000;
    private static final int LEADERBOARD_SHOW		= 200;
    
    static
    {
    	System.loadLibrary("game");
    }

	static int test_type=0;
	static Context mContext;
    private static String inAppType=null;
	private static int inAppNum;
	private static Activity gameActivity;
    private Dungeons mInApp=null;
    private static Handler handler;   
    private String tstore_aid = "YOUR_TSTORE_APP_ID";
    private IapPlugin mPlugin;
    private String mRequestId;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	Toast.makeText(this, "更多游戏请访问：http://a.d.cn/", Toast.LENGTH_LONG).show();
        super.onCreate(savedInstanceState);
        JurassicDinoDefense.setGameActivity(this);
        mContext=this;
        gameServicesSignIn();
        
        mInApp = new Dungeons();
        mInApp.init();
        
        mPlugin = IapPlugin.getPlugin(gameActivity, "release");
        
        handler = new Handler() {
        	@Override
        	public void handleMessage(Message msg)    {
	    	 
        		switch(msg.what) {
        		case DUNGEONS_SHOW: 
        			mInApp.requestPurchase(inAppType);
	    		   break;
        		case DUNGEONS_SUCCESS:
	    		   nativeResultFunc(inAppNum);
	    		   break;
        		case DUNGEONS_FAIL:     
        		   nativeResultFunc(inAppNum);
        		   break;	    		  
        		case DUNGEONS_RESTORE:
        		   mInApp.restoreTransactions();
 	    		   break;
        		case MESSAGE_SUCCESS_KO:
        		   new AlertDialog.Builder(JurassicDinoDefense.getGameActivity()).
	         	   setTitle("성공").
	         	   setMessage("아이템 구매 성공").
	         	   setIcon(android.R.drawable.ic_dialog_alert).
	         	   setPositiveButton("OK", null).
	         	   show();
        		   break;		
        		case MESSAGE_SUCCESS_EN:
         		   new AlertDialog.Builder(JurassicDinoDefense.getGameActivity()).
         	       setTitle("SUCCESS").
         	       setMessage("Item buy success").
         	       setIcon(android.R.drawable.ic_dialog_alert).
         	       setPositiveButton("OK", null).
         	       show();
         		   break;	
        		case MESSAGE_FAIL_KO:
         		   new AlertDialog.Builder(JurassicDinoDefense.getGameActivity()).
          		   setTitle("실패").
          		   setMessage("아이템 구매 실패").
          		   setIcon(android.R.drawable.ic_dialog_alert).
          		   setPositiveButton("OK", null).
          		   show();
          		   break;
        		case MESSAGE_FAIL_EN:
          		   new AlertDialog.Builder(JurassicDinoDefense.getGameActivity()).
           		   setTitle("FAIL").
           		   setMessage("Item buy fail").
           		   setIcon(android.R.drawable.ic_dialog_alert).
           		   setPositiveButton("OK", null).
           		   show();
           		   break;	
        		case GAME_END_KOR:
        			new AlertDialog.Builder(JurassicDinoDefense.getGameActivity()).
          		    setTitle("게임 종료").
          		    setMessage("게임을 종료하시겠습니까?").
          		    setIcon(android.R.drawable.ic_dialog_alert).
          		    setPositiveButton("Yes", new DialogInterface.OnClickListener(){
          		    	@Override
          		    	public void onClick(DialogInterface dialog,int which){
          		    		nativeGameEnd();
          		    		mInApp.destroy();	
          		    		mPlugin.exit();
          		    	};
          		    }).
          		    setNegativeButton("No",null).
          		    show();
          		    break;
        		case GAME_END_ENG:
        		    new AlertDialog.Builder(JurassicDinoDefense.getGameActivity()).
             	    setTitle("Quit JurassicDinoDefense").
             	    setMessage("Are you sure you want to leave Game?").
             	    setIcon(android.R.drawable.ic_dialog_alert).
             	    setPositiveButton("Yes", new DialogInterface.OnClickListener(){
             	    	@Override
             	    	public void onClick(DialogInterface dialog,int which){
             	    		nativeGameEnd();
             	    		mInApp.destroy();
             	    		mPlugin.exit();
             	    	};
             	    }).
             	    setNegativeButton("No",null).
             	    show();
             	    break;
        		case TSTORE_REQUEST:
        			requestPayment();
        			break;
        		case TSTORE_RESTORE:
        			requestCommand();
        			break;
        		case TSTORE_FAIL:     
        			nativeResultFunc(inAppNum);
        			break;	      
        		case TSTORE_SUCCESS:     
        			nativeResultFunc(inAppNum);
        			break;	   
        		default:
        		}
        	}
        };
    }

    public static Activity getGameActivity() { 
        return gameActivity;
    }

    public static void setGameActivity(Activity gameActivity) {
        JurassicDinoDefense.gameActivity = gameActivity;
    }
     
    /**
     * Call for Show end Script. 
     * @param Language	0 means Korean and else means English. 
     * @return void.
     */   
    public static void showEndMessageBox( int Language ) {
    	
    	Message msg = new Message();
    	if( Language == 0 )
    		msg.what = GAME_END_KOR;
    	else
    		msg.what = GAME_END_ENG;
 		
 		handler.sendMessage(msg);
	}
    
    /**
     * Call for Pop-up Show msg for buy item.
     * @param it	in-app item purchase number = number that received from c++. 
     * @return void.
     */   
    public static void showMessageBox( int it ) {
    	
    	Message msg = new Message();
    	
    	switch( it ) 
    	{
    		case 0:	 // 100AX
    			inAppType = "alvaza_jurassicdinodefense_100ax";
        		msg.what = DUNGEONS_SHOW;
        		break;
        	case 1:  // 250AX
        		inAppType = "alvaza_jurassicdinodefense_250ax";
        		msg.what = DUNGEONS_SHOW;
        		break;
        	case 2:  // 600AX
        		inAppType = "alvaza_jurassicdinodefense_600ax";
        		msg.what = DUNGEONS_SHOW;
        		break;
        	case 100:  // inapp restore
        		inAppType = "";
        		msg.what = DUNGEONS_RESTORE;
        		break;
        	case 200:  // 100AX_new
        		inAppType = "0910007045";
        		msg.what = TSTORE_REQUEST;
        		break;
        	case 201:  // 250AX_new
        		inAppType = "0910007046";
        		msg.what = TSTORE_REQUEST;
        		break;
        	case 202:  // 600AX_new
        		inAppType = "0910007047";
        		msg.what = TSTORE_REQUEST;
        		break;
        	case 300:	// tstore restore
        		inAppType = "0910007045";
        		msg.what = TSTORE_RESTORE;
        		break;
        	case 1000: // success in korean
        		msg.what = MESSAGE_SUCCESS_KO;
        		break;
        	case 2000: // fail in korean
           		msg.what = MESSAGE_FAIL_KO;
           		break;
        	case 3000: // success in english
        	   	msg.what = MESSAGE_SUCCESS_EN;
         		break;
        	case 4000: // fail in english
           		msg.what = MESSAGE_FAIL_EN;
           		break;
         	default:
    		}  
    	
    	handler.sendMessage(msg);
    }
    
    // forwards a purchase result to the native side
    public static void callCppPurchaseResponse(String res) {
    	Message msg = new Message();
    	if(res.equalsIgnoreCase("cancelIAP") || res.equalsIgnoreCase("faileIAP"))
    	{
    	   msg.what = DUNGEONS_FAIL;
    	   inAppNum = -1;
    	}
    	else
    	{
    		msg.what = DUNGEONS_SUCCESS;
    		if(res.equalsIgnoreCase("alvaza_jurassicdinodefense_100ax")) {
    			inAppNum = 1100;
    		}
    		else if(res.equalsIgnoreCase("alvaza_jurassicdinodefense_250ax")) {
    			inAppNum = 1200;
    		}
    		else if(res.equalsIgnoreCase("alvaza_jurassicdinodefense_600ax")) {
    			inAppNum = 1300;
    		} 
    		else {
    			msg.what = DUNGEONS_FAIL;
     	    	inAppNum = -1;
    		}
    	}	  	 
	  	handler.sendMessage(msg);
    }
    
	@Override
	public void onSignInSucceeded() {
        }

	@Override
	public void onSignInFailed() {
        }
	
    private native void nativeGameEnd();
    private native void nativeResultFunc(int result);

    private boolean requestPayment() {
        String req = makeRequest(0);
        Bundle b = mPlugin.sendPaymentRequest(req, new IapPlugin.RequestCallback() {
            @Override
            public void onResponse(IapResponse response) {
                if (response != null && response.getContentLength() > 0) {
                    String res = response.getContentToString();
                    Response supported = ConverterFactory.getConverter().fromJson(res);
                    
                    Log.i("iaplog", "supported: " + supported);
                    
                    if (supported == null) {
                    	
                    } else {
                    	if (!supported.result.code.equals("0000")) {
                    		Message msg = new Message();
                    		msg.what = TSTORE_FAIL;
                    		inAppNum = -1;
                    		handler.sendMessage(msg);
                    	} else {
                    		// 결제 완료 
                            JSONObject jsonObject = new JSONObject();
                            
                            try {
								jsonObject.put("appid", tstore_aid);
								jsonObject.put("txid", supported.result.txid);
								jsonObject.put("signdata", supported.result.receipt);
							} catch (JSONException e) {
								e.printStackTrace();
							}
                            
                    		ReceiptConfirm rc = new ReceiptConfirm();
                    		rc.execute(jsonObject.toString());
                    	}
                    }
                }
            }

			@Override
            public void onError(String s, String s1, String s2) {

				// 결제 실패 
				Message msg = new Message();
         		msg.what = TSTORE_FAIL;
         		inAppNum = -1;
         		handler.sendMessage(msg);
            }


        });
        
        Log.i("iaplog", "req: " + b);
        
        if (b == null) {
        	// 결제 실패 
        	Message msg = new Message();
     		msg.what = TSTORE_FAIL;
     		inAppNum = -1;
     		handler.sendMessage(msg);

            return false;
        }

        mRequestId = b.getString("req.id");

        if (mRequestId == null || mRequestId.length() == 0) {
        	// 결제 실패 
        	Message msg = new Message();
     		msg.what = TSTORE_FAIL;
     		inAppNum = -1;
     		handler.sendMessage(msg);
            return false;
        }

        return true;
    }

    private String makeRequest(int type) {
    	String req;

    	if (type == 0) {
    		// request payment
    		ParamsBuilder b = new ParamsBuilder();
        	b.put("appid", tstore_aid);
        	b.put("product_id", inAppType);
        	b.put("product_name", "");
        	b.put("tid", "");
        	b.put("bpinfo", "");
        	req = b.build();
    	} else {
    		req = new CommandBuilder().wholeAuthItem(tstore_aid);
    	}
    	
    	return req;
    }

    private boolean requestCommand() {
        String req = makeRequest(1);

        Bundle b = mPlugin.sendCommandRequest(req, new IapPlugin.RequestCallback() {
            @Override
            public void onResponse(IapResponse response) {
                if (response == null) {
                    ;
                } else if (response.getContentLength() == 0) {
                    ;
                } else {
                    String res = response.getContentToString();
                    Response supported = ConverterFactory.getConverter().fromJson(res);
                    Log.i("iaplog", "supported: " + supported);
                    
                    if (supported.result.count > 0 && supported.result.code.equals("0000")) {
                        for (int i=0; i<supported.result.count; i++) {
                            if (supported.result.product.get(i).id.equals("0910007045") &&
                                supported.result.product.get(i).kind.equals("non-consumable"))
                			{
                            	Message msg = new Message();
                         		msg.what = TSTORE_SUCCESS;
                         		inAppNum = 1100;
                         		handler.sendMessage(msg);
                			}
                        }
                	} else {
                		Message msg = new Message();
                		msg.what = TSTORE_FAIL;
                		inAppNum = -1;
                		handler.sendMessage(msg);
                	}
                }
            }

            @Override
            public void onError(String reqId, String code, String message) {

            }
        });

        if (b == null) {
            Message msg = new Message();
    		msg.what = TSTORE_FAIL;
    		inAppNum = -1;
    		handler.sendMessage(msg);
            return false;
        }

        String tmpRequestId = b.getString("req.id");
        if (tmpRequestId == null || tmpRequestId.length() == 0) {
            Message msg = new Message();
    		msg.what = TSTORE_FAIL;
    		inAppNum = -1;
    		handler.sendMessage(msg);
        	return false;
        }

        return true;
    }
    
    private class ReceiptConfirm extends AsyncTask<String, Void, String> {

    	@Override
    	protected String doInBackground(String... json) {

    		HttpClient httpclient = new DefaultHttpClient();
    		String DEV_SERVER_URL = System.getProperty("tstore.verify.url", "https://iapdev.tstore.co.kr/digitalsignconfirm.iap");
    		HttpPost httpPostRequest = new HttpPost(DEV_SERVER_URL);

			try {
				httpPostRequest.setEntity(new StringEntity(json[0], "UTF-8"));
				httpPostRequest.setHeader("Content-type", "application/json");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

    		HttpResponse response;
			try {
				response = httpclient.execute(httpPostRequest);

	    		if(response.getStatusLine().getStatusCode() == 200){
	    			HttpEntity resEntity = response.getEntity();
	    			if(resEntity != null){
	    				try {
	    					InputStream ins = resEntity.getContent();
	    			        String result = convertStreamToString(ins);	    				
	    			        
	    			        return result;
	    			    
	    				} catch (IllegalStateException e) {
	    					e.printStackTrace();
	    				} catch (IOException e) {
	    					e.printStackTrace();
	    				}
	    			}
	    		}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
    		
    		return null;
    	}

    	@Override
    	protected void onPostExecute(String result) {
    		if (TextUtils.isEmpty(result)) {
    			Message msg = new Message();
        		msg.what = TSTORE_FAIL;
        		inAppNum = -1;
        		handler.sendMessage(msg);
    		} else {
    			VerifyReceipt receipt = ConverterFactory.getConverter().fromJson2VerifyReceipt(result);

	        	if (receipt.detail.equals("0000")) {
	        		Message msg = new Message();
	         		msg.what = TSTORE_SUCCESS;
	         		if (receipt.product.get(0).product_id.equals("0910007045")) {
	        			inAppNum = 1100;
	        		} else if (receipt.product.get(0).product_id.equals("0910007046")) {
	        			inAppNum = 1200;
	        		} else if (receipt.product.get(0).product_id.equals("0910007047")) {
	        			inAppNum = 1300;
	        		}
	         		handler.sendMessage(msg);
	    		} else {
	    			Message msg = new Message();
	        		msg.what = TSTORE_FAIL;
	        		inAppNum = -1;
	        		handler.sendMessage(msg);
	    		}
    		}
    	}

    	final String convertStreamToString(InputStream is)throws IOException{
    		ByteArrayOutputStream bs = new ByteArrayOutputStream();
    		int nextChar;
    		while ((nextChar = is.read( )) != -1) {
     			bs.write (nextChar);
    		}
    		return bs.toString ( ) ;

    	}	
    
    }
    
   	public static void showLeaderBoard( int type ) {
   		if (((JurassicDinoDefense)mContext).isSignedIn()) {
    		showLeaderboards(type);
		} else {
    		gameServicesSignIn();
		}
   	}
   	
   	public static void reportScore(int type, int score) {
   		if ( ((JurassicDinoDefense)mContext).isSignedIn() ) {
   			updateTopScoreLeaderboard(type, score);
   		}
   	}
   	
   	public static void gameServicesSignIn() {
		((JurassicDinoDefense)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((JurassicDinoDefense)mContext).beginUserInitiatedSignIn();
			}
		});
	}	
   	
   	public static void updateTopScoreLeaderboard(int type, int score) {
   		String id;

   		if (type == 0) {
   			id = "CgkIssXVsb8YEAIQAg";
   		} else if (type == 1) {
   			id = "CgkIssXVsb8YEAIQAw";
   		} else {
   			id = "CgkIssXVsb8YEAIQBA";
   		}
		((JurassicDinoDefense)mContext).getGamesClient().submitScore(id, score);
	}
   	
   	
   	public static void updateAchievement(String key, int value) {
   		((JurassicDinoDefense)mContext).getGamesClient().incrementAchievement(key, value);		
	}
   	
   	public static void showLeaderboards(final int type) {

		((JurassicDinoDefense)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String id;
				if (type == 0) {
		   			id = "CgkIssXVsb8YEAIQAg";
		   		} else if (type == 1) {
		   			id = "CgkIssXVsb8YEAIQAw";
		   		} else {
		   			id = "CgkIssXVsb8YEAIQBA";
		   		}
				((JurassicDinoDefense)mContext).startActivityForResult(((JurassicDinoDefense)mContext).getGamesClient().getLeaderboardIntent(id), 5001);
			}
		});
	}	
   	
   	public static void showAchievements() {
		((JurassicDinoDefense)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((JurassicDinoDefense)mContext).startActivityForResult(((JurassicDinoDefense)mContext).getGamesClient().getAchievementsIntent(), 5001);
			}
		});
	}
   	

}
