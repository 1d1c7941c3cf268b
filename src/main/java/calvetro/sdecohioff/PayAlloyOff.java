/*
 * Gives the game a static front end for starting payments through PayManager and for showing a
 * loading dialog while they run. One of the onCreate overloads must run first: on the UI thread it
 * stores the game activity and takes PayManager's Unity callback as the shared result callback.
 * The doCharge, newDoCharge and offerCharge methods put the pay string, position and level into
 * public statics, which GpPayAcademicOff reads later. Each then checks the network on the UI
 * thread, and either reports failure (2) or asks PayManager to pay for a numeric point. A
 * main-looper Handler runs a small message state machine for the loading dialog, including its
 * timed close button and auto-hide.
 */
package calvetro.sdecohioff;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.galrotia.ConfigAcademic;

import calvetro.payment.PaymentCallback;
import calvetro.payment.core.config.ConfigProvider;
import calvetro.payment.core.manager.PayBootstrap;
import calvetro.payment.manager.PayManager;
import calvetro.payment.core.ui.MessageToaster;

public class PayAlloyOff {
    public static String cur_pay_version = "2.0.6";//当前支付版本
    private static Activity mGameActivity = null;
    /**
     * The last pay string passed to a charge method. It is sent back with a failure when the
     * network is unavailable.
     */
    public static String PayStr = "";
    public static String Paystr = null;
    public static Activity act=null;
    private static PaymentCallback mResultCb;
    /**
     * Set only by the three-argument doCharge. Other calls reuse whatever value was stored last.
     */
    public static String payPosition="0";
    public static int payLevel=-1;//-1为旧版本调用，其他为新版本
    /**
     * payProductId, Payposition and payLevel are written together by newDoCharge and read by
     * GpPayAcademicOff for Flurry reporting. In the shown code, nothing resets payLevel back to
     * -1.
     */
    public static String payProductId="0";
    public static int Payposition=0;

    /**
     * Both constructors are private and nothing here calls them, so the class is used only through
     * its static members.
     */
    private PayAlloyOff() {
    }

    private PayAlloyOff(Context context) {
    }

    /**
     * Also runs PayBootstrap setup before storing the activity, unlike the two-argument overload.
     */
    public static void onCreate(final Activity activity) {
        PayBootstrap.init();
        PayBootstrap.register();
        Log.d("PaymentGpPay", "初始化init");

        activity.runOnUiThread(new Runnable() {
            public void run() {
                mGameActivity = activity;

                // The callback and channel setup happen only once. A later call updates only the
                // stored activity.
                if (null == mResultCb) {
                    mResultCb = PayManager.unityCallback;
                    PayManager.getInstance().setupChannel(activity);
                }
            }
        });
    }


    /**
     * The second argument is ignored. PayBootstrap init and register are not called here.
     */
    public static void onCreate(final Activity activity, final String not_used) {
        Log.d("PaymentGpPay", "初始化init");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                mGameActivity = activity;

                if (null == mResultCb) {
                    mResultCb = PayManager.unityCallback;
                    PayManager.getInstance().setupChannel(activity);
                }
            }
        });

    }

    /**
     * Does nothing when neither onCreate has stored an activity yet. Otherwise, all the work runs
     * on that activity's UI thread.
     */
    public static void doCharge(int point) {
        Log.d("PaymentGpPay", "费用" + point);
        if (mGameActivity != null) {
            mGameActivity.runOnUiThread(new Runnable() {
                public void run() {
                   // Without network, the callback gets code 2 with the point and PayStr, and no
                   // loading dialog is shown.
                   if (!MessageToaster.isNetworkAvailable(mGameActivity)) {
            	        Toast.makeText(mGameActivity,"请检查网络后重试！", Toast.LENGTH_SHORT).show();
                        Log.e("PaymentGpPay", "doCharge:" + MessageToaster.isNetworkAvailable(mGameActivity));
            	        mResultCb.onResult(2,new String[]{point + "", PayStr});
            	        return;
            	       }else {
            		   // Only channel code "03" passes payPosition through payWithExtra. Both
            		   // paths pass false, while the offerCharge methods pass true.
            		   if ("03".equals(PayManager.channelCode)) {
                           PayManager.getInstance().payWithExtra(mGameActivity, mResultCb, point, false,payPosition);
                       } else {
                           PayManager.getInstance().pay(mGameActivity, mResultCb, point, false);
                       }
                    // The dialog appears only when ConfigAcademic.isopenLoding() is true.
                    showLoading();
            	} 
               }
            });
        }
    }

    /**
     * Saves the pay string and position so that doCharge and the later callbacks use them.
     */
    public static void doCharge(final int point, final String curStr, final String payposition) {
        Log.d("PaymentGpPay", "费用" + point + curStr + payposition);
        PayStr = curStr;
        payPosition = payposition;
        doCharge(point);
    }

    /**
     * Leaves payPosition as it was from any earlier call.
     */
    public static void doCharge(final int point, final String curStr) {
        Log.d("PaymentGpPay", "费用" + point + curStr);
        PayStr = curStr;
        doCharge(point);
    }

    /**
     * payLevel0 is ignored. Unlike doCharge(int), this path never uses payWithExtra and never
     * shows the loading dialog.
     */
    public static void doCharge(final int point, final String curStr, int payLevel0) {
        Log.d("PaymentGpPay", "费用" + point);
        PayStr = curStr;
        if (mGameActivity != null) {
            mGameActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (!MessageToaster.isNetworkAvailable(mGameActivity)) {
                        Toast.makeText(mGameActivity,"请检查网络后重试！", Toast.LENGTH_SHORT).show();
                        Log.e("PaymentGpPay", "doCharge:" + MessageToaster.isNetworkAvailable(mGameActivity));
                        mResultCb.onResult(2,new String[]{point + "", PayStr});
                    } else {
                        PayManager.getInstance().pay(mGameActivity, mResultCb, point, false);
                    }
                }
            });
        }
    }

    /**
     * Turns a product id into a charge point by finding its index in the configured products. For
     * products [a, b, c], an input of " b " trims to "b" and charges point 1. With no match,
     * nothing is charged and no callback is sent.
     */
    public static void doChargeForString(String productid) {
        Log.d("PaymentGpPay", "费用" + productid);

        for (int i = 0; i < ConfigProvider.getInstance(mGameActivity).getProducts().size(); i++) {
            String id = ConfigProvider.getInstance(mGameActivity).getProducts().get(i).productId;
            if (productid.trim().equals(id)) {
                PayAlloyOff.doCharge(i);
                break;
            }
        }
    }

    /**
     * Stores the id, position and level before charging. The match is exact with no trim, so "b "
     * would not find "b". Because the statics are set first, they change even when no product
     * matches.
     */
    public static void newDoCharge(String productId, int position, int level) {
        Log.d("PaymentGpPay", "费用" + productId);
        payProductId=productId;//暂存商品
        Payposition=position;
        payLevel=level;
        Log.d("PaymentGpPay", "level" + payLevel);
        for (int i = 0; i < ConfigProvider.getInstance(mGameActivity).getProducts().size(); i++) {
            String id = ConfigProvider.getInstance(mGameActivity).getProducts().get(i).productId;
            if (productId.equals(id)) {
                PayAlloyOff.doCharge(i);
                break;
            }
        }
    }

    /**
     * Unlike doCharge, this passes true to PayManager, shows no loading dialog and has no null
     * check on mGameActivity.
     */
    public static void offerCharge(final int point, final String curStr) {
        PayStr = curStr;
        mGameActivity.runOnUiThread(new Runnable() {
            public void run() {

            	   if (!MessageToaster.isNetworkAvailable(mGameActivity)) {
           	        Toast.makeText(mGameActivity,"请检查网络后重试！", Toast.LENGTH_SHORT).show();
                       Log.e("PaymentGpPay", "doCharge:" + MessageToaster.isNetworkAvailable(mGameActivity));
           	        mResultCb.onResult(2,new String[]{point + "", PayStr});
           	        return;
           	       }else {
           		   if ("03".equals(PayManager.channelCode)) {
                          PayManager.getInstance().payWithExtra(mGameActivity, mResultCb, point, true,payPosition);
                      } else {
                          PayManager.getInstance().pay(mGameActivity, mResultCb, point, true);
                      }
           	}
               
            }
        });
    }

    /**
     * payLevel0 is ignored, and pay is called with true whatever the channel code.
     */
    public static void offerCharge(final int point, final String curStr, int payLevel0) {
        PayStr = curStr;
        mGameActivity.runOnUiThread(new Runnable() {
            public void run() {
        	   if (!MessageToaster.isNetworkAvailable(mGameActivity)) {
      	        Toast.makeText(mGameActivity,"请检查网络后重试！", Toast.LENGTH_SHORT).show();
             Log.e("PaymentGpPay", "doCharge:" + MessageToaster.isNetworkAvailable(mGameActivity));
      	        mResultCb.onResult(2,new String[]{point + "", PayStr});
      	        return;
      	       }else {
      	    	 PayManager.getInstance().pay(mGameActivity, mResultCb, point, true);
      		}
            }
        });
    }

    public static PaymentCallback getPaymentCb() {
        return mResultCb;
    }

    /**
     * The dialog and handler are created lazily and shared. Both timeouts are 5000 ms.
     */
    private static ProgressDialog mDialog = null;
    private static Handler mHandler = null;
    private static final int MSG_SHOW_LOADING = 1;
    private static final int MSG_HIDE_LOADING = 2;
    public static final int MSG_SET_CAN_CLOSE = 3;
    private static final int MSG_TIME_OUT = 5;
    public static final int TIME_WAITDIALOG_CANCELABLE = 1000 * 5;
    public static final int TIME_WAITDIALOG_AUTO_CLOSE = 1000 * 5;

    /**
     * Has no effect unless loading is enabled in ConfigAcademic.
     */
    public static void showLoading() {
        if (ConfigAcademic.isopenLoding()) {
            GetHandler().sendEmptyMessage(MSG_SHOW_LOADING);
        }
    }

    /**
     * The handler is created on first use and bound to the main looper, so dialog work runs on the
     * UI thread even when messages are sent from elsewhere.
     */
    public static Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // This shows a spinner with no way to dismiss it. Five seconds later,
                        // SET_CAN_CLOSE replaces it with a closable dialog.
                        case MSG_SHOW_LOADING:
                            mDialog = new ProgressDialog(mGameActivity);
                            mDialog.setCancelable(false);
                            mDialog.setMessage("Loading...");
                            mDialog.setCanceledOnTouchOutside(false);
                            mDialog.show();
                            GetHandler().sendEmptyMessageDelayed(
                                    MSG_SET_CAN_CLOSE, TIME_WAITDIALOG_CANCELABLE);
                            break;
                        // Removes any queued SET_CAN_CLOSE and HIDE_LOADING messages so a stale
                        // one cannot reopen or close a later dialog.
                        case MSG_HIDE_LOADING:
                            if (mDialog != null) {
                                mDialog.dismiss();

                                mDialog = null;
                            }
                            GetHandler().removeMessages(MSG_SET_CAN_CLOSE);
                            GetHandler().removeMessages(MSG_HIDE_LOADING);
                            break;
                        // This dismisses the current dialog and shows a new one with a "close"
                        // button. If nobody presses it, TIME_OUT fires five seconds later. So a
                        // SHOW sent at 0 s gains the button at 5 s and hides at 10 s.
                        case MSG_SET_CAN_CLOSE:
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            mDialog = new ProgressDialog(mGameActivity);
                            mDialog.setMessage("Loading...");
                            mDialog.setCancelable(false);
                            mDialog.setCanceledOnTouchOutside(false);
                            // Pressing close dismisses the dialog and sends TIME_OUT at once,
                            // which then queues HIDE_LOADING.
                            mDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                    "close", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            mDialog.dismiss();
                                            GetHandler().sendEmptyMessage(MSG_TIME_OUT);
                                            mDialog = null;
                                        }
                                    });
                            // Dismissing the dialog cancels any pending HIDE_LOADING.
                            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    GetHandler().removeMessages(MSG_HIDE_LOADING);
                                }
                            });
                            mDialog.show();
                            GetHandler().sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_WAITDIALOG_AUTO_CLOSE);
                            break;
                        // TIME_OUT does not hide anything itself; it sends HIDE_LOADING.
                        case MSG_TIME_OUT:
                            GetHandler().sendEmptyMessage(MSG_HIDE_LOADING);
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return mHandler;
    }

    /**
     * Stores the Unity object name in PayManager. A null or empty name throws
     * NullPointerException.
     */
    public static void setHandleName(String name) {
        if (name == null || name.equals("")) {
            throw new NullPointerException("handle name is null");
        }
        PayManager.unityObjectName = name;
    }

    /**
     * The second argument is ignored, and the behaviour is the same as the one-argument form.
     */
    public static void setHandleName(String name, String not_used) {
        if (name == null || name.equals("")) {
            throw new NullPointerException("handle name is null");
        }
        PayManager.unityObjectName = name;
    }


    /**
     * Prints 20. This method and the three below use no state of the class.
     */
    public void PayCallAbuseOffError(){
        int a =10*2 ;
        System.out.println(a);
    }
    public void PayCallAbuseOffBiz(){
        System.out.println("Hello world!");
    }
    /**
     * Sums 0 through 9 into count (45) and prints the literal text "count".
     */
    public void PayCallAbuseOffShow(){
        int count = 0;
        for(int i = 0; i < 10; i++) {
            count = count + i;
        }
        System.out.print("count");
    }
    public void PayCallAbuseOffFail(){
    }



}
