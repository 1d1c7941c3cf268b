/*
 * Runs one Google Play in-app purchase inside a short-lived activity and reports the outcome to a
 * shared PaymentCallback. The purchase details come from the launching intent's extras, while
 * initHelper must already have stored the IabHelper and callback in static fields. onCreate logs a
 * charge attempt to the analytics SDKs and starts the purchase flow. The purchase listener then
 * either reports a failure or hands the purchase to the consume listener, which records success,
 * notifies the callback and tells PayAlloyOff's loading dialog it may close. Result code 1 means
 * success and 2 means failure, each sent with the charge point and payStr.
 */
package calvetro.sdecohioff;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.valderex.academicflurry.FlurryApiAcademic;
import com.valderex.fbacademic.FacebookAcademic;
import com.firebase.analytics.FirebaseTracker;
import com.galrotia.ConfigAcademic;

import calvetro.payment.PaymentCallback;
import calvetro.payment.core.stats.ChargeRecorder;
import calvetro.sdecohioff.util.IabHelper;
import calvetro.sdecohioff.util.IabResult;
import calvetro.sdecohioff.util.Purchase;

public class GpPayAcademicOff extends Activity {

    /**
     * Both statics are shared by every instance and set only by initHelper. onCreate dereferences
     * iabHelper without a null check, so initHelper has to run before this activity is started.
     */
    private static PaymentCallback resultCallback;
    private static IabHelper iabHelper;
    /**
     * Starts at 0, but becomes -1 when the intent exists and carries no "point" extra.
     */
    private int chargePoint = 0;
    private String productId = "";
    private String payStr = "";
    private String price = "";
    private String itemType = "";
    private String payPosition = "";


    public GpPayAcademicOff() {

    }

    /**
     * Stores the helper and callback that each later purchase activity uses. Calling it again
     * replaces both for any activity still waiting on a result.
     */
    public static void initHelper(IabHelper helper, PaymentCallback callback) {
        iabHelper = helper;
        resultCallback = callback;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("PaymentGpPay", "onCreate");

        Intent data = getIntent();
        if (data != null) {
            // The string extras are null when absent, and the later itemType.equals call needs
            // "ItemType" to be present.
            chargePoint = data.getIntExtra("point", -1);
            productId = data.getStringExtra("productId");
            payStr = data.getStringExtra("payStr");
            price = data.getStringExtra("price");
            itemType = data.getStringExtra("ItemType");
            payPosition = data.getStringExtra("payPosition");
            Log.i("PaymentGpPay", "payment ---->" + chargePoint + "<>" + productId + "<>" + payStr + "<>" + price + "<>" + itemType + "<>" + payPosition + "<>" + PayAlloyOff.payLevel);

        }
        // PayAlloyOff.payLevel stays -1 unless newDoCharge set it. In that case the point, price
        // and position go to Flurry, Facebook and Firebase; otherwise only Flurry is told, using
        // the product id, position and level stored by newDoCharge.
        if (PayAlloyOff.payLevel == -1) {

            FlurryApiAcademic.doCharge(chargePoint, price, PayAlloyOff.payPosition);
            FacebookAcademic.doCharge(chargePoint, price, PayAlloyOff.payPosition);
            try {
                // Class.forName throws when Firebase Analytics is not on the classpath, and the
                // empty catches then skip the Firebase call instead of crashing the purchase.
                Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
                Log.i("Logger", "AnalyticsSdk doCharge");
                FirebaseTracker.logCharge(chargePoint, price, PayAlloyOff.payPosition);
            } catch (Exception ignored) {
            } catch (Error et) {
            }
        } else {
            FlurryApiAcademic.chargeRep(PayAlloyOff.payProductId, PayAlloyOff.Payposition, PayAlloyOff.payLevel);
            Log.i("PaymentGpPay", "Flurry支付请求" + PayAlloyOff.payProductId + "<>" + PayAlloyOff.Payposition + "<>" + PayAlloyOff.payLevel);
        }
        try {
            // A missing ItemType extra makes this throw NullPointerException. The catch below then
            // reports failure (2) and closes the activity, as does a null iabHelper.
            if (itemType.equals("subs")) {
                // Request code 10001 comes back through onActivityResult, which must pass it to
                // iabHelper.handleActivityResult for this listener to fire.
                iabHelper.launchSubscriptionPurchaseFlow(this, productId, 10001,
                        purchaseListener, "");
            } else {
                iabHelper.launchPurchaseFlow(this, productId, 10001,
                        purchaseListener, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (resultCallback != null) {
                resultCallback.onResult(2, new String[]{chargePoint + "", payStr});
            }
            finish();
        } catch (Error et) {
        }

    }

    /**
     * The purchase flow calls this when it ends. On failure the charge is recorded with status 0,
     * the callback gets code 2 and the activity finishes. On success, control moves to the consume
     * step, which does the finishing.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(final IabResult result,
                                          final Purchase purchase) {
            Log.i("PaymentGpPay", "result=" + result.getResponse() + "|" + result.getMessage());
            // The helper may have been cleared while the flow ran, so the activity closes without
            // reporting anything.
            if (iabHelper == null) {
                finish();
                return;
            }
            if (result.isFailure()) {
                Log.i("PaymentGpPay", " onCreate pay fail ");
                ChargeRecorder.getInstance(GpPayAcademicOff.this).record(2, chargePoint, price, 0);
                if (resultCallback != null) {
                    // A null or empty payStr is sent as "", so the callback receives a two-element
                    // array of non-null strings.
                    if (payStr == null || "".equals(payStr)) {
                        resultCallback.onResult(2, new String[]{chargePoint + "", ""});
                    } else {
                        resultCallback.onResult(2, new String[]{chargePoint + "", payStr});
                    }
                }
                finish();
            }
            else if (result.isSuccess()) {
                try {
                    if (itemType.equals("subs")) {
                        // A subscription can't be consumed: it is reported paid as it stands.
                        consumeListener.onConsumeFinished(purchase, result);
                    } else {
                        // Consumable items go through consumeAsync, and the consume listener
                        // reports the result once Play confirms it.
                        consumePurchase(purchase);
                    }
                } catch (Exception e) {
                    // A throw here finishes the activity without calling the callback.
                    e.printStackTrace();
                    finish();
                } catch (Error et) {
                }
            }
        }
    };

    /**
     * The consume call is posted to the UI thread. If the helper is already running another async
     * operation, it throws IabAsyncInProgressException, and the activity then closes with no
     * result sent.
     */
    private void consumePurchase(final Purchase purchase) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    iabHelper.consumeAsync(purchase, consumeListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                    finish();
                } catch (Error et) {
                }
                Log.d("PaymentGpPay", "Purchase:" + purchase.toString());
            }
        });

    }

    /**
     * Without this forwarding, the helper never learns that the request-code-10001 flow ended, and
     * purchaseListener is never called. When iabHelper is null, the result is dropped without
     * calling super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("PaymentGpPay", " onActivityResult");
        // Pass on the activity result to the helper for handling
        if (iabHelper != null) {
            if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                Log.i("PaymentGpPay", " onActivityResult helper!=null");
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.i("GpPayAbuseActOffivity",
                        "onActivityResult handled by IABUtil.");
            }
        }

    }

    /**
     * Runs after a consume or, for subscriptions, straight from the purchase listener. On success
     * it records status 1, reports success to the analytics SDKs, sends code 1 and lets the
     * loading dialog become closable. A failed consume only makes the dialog closable and sends no
     * callback. Every path ends at the finish below.
     */
    private IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {

        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
                try {
                    Log.i("PaymentGpPay", " onCreate pay success ");
                    ChargeRecorder.getInstance(GpPayAcademicOff.this).record(2, chargePoint, price, 1);
                    if (PayAlloyOff.payLevel == -1) {
                        Log.i("PaymentGpPay", " Flurry支付成功 ");
                        FlurryApiAcademic.chargeSuccess(chargePoint, price, PayAlloyOff.payPosition);
                    } else {
                        // This mirrors the branch in onCreate, so a charge started with a level is
                        // also reported as successful with that level.
                        FlurryApiAcademic.chargeSuc(PayAlloyOff.payProductId, PayAlloyOff.Payposition, PayAlloyOff.payLevel);
                    }
                    try {
                        Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
                        Log.i("Logger", "AnalyticsSdk chargeSuccess");
                        // Firebase and Facebook get "0" as the position here rather than the
                        // stored payPosition.
                        FirebaseTracker.logChargeSuccess(chargePoint, price, "0");
                    } catch (Exception ignored) {
                    } catch (Error et) {
                    }
                    FacebookAcademic.chargeSuccess(chargePoint, price, "0");
                    if (resultCallback != null) {
                        if (payStr == null || "".equals(payStr)) {
                            resultCallback.onResult(1, new String[]{chargePoint + "", ""});
                        } else {
                            resultCallback.onResult(1, new String[]{chargePoint + "", payStr});
                        }
                    }
                    // MSG_SET_CAN_CLOSE swaps the spinner for a dialog with a close button, which
                    // hides itself five seconds later.
                    if (ConfigAcademic.isopenLoding()) {
                        PayAlloyOff.GetHandler().sendEmptyMessage(PayAlloyOff.MSG_SET_CAN_CLOSE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                } catch (Error et) {
                }
            } else {
                if (ConfigAcademic.isopenLoding()) {
                    PayAlloyOff.GetHandler().sendEmptyMessage(PayAlloyOff.MSG_SET_CAN_CLOSE);
                }
            }
            // This runs after both the success and failure branches, so the activity never stays
            // open once consumption ends.
            finish();
        }
    };

}
