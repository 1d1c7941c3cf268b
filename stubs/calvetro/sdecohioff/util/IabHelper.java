// Stand-in for Google Play in-app billing (not available here): nothing is ever paid unless a test turns paying on.
package calvetro.sdecohioff.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class IabHelper {

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /** Thrown when an asynchronous operation is started while another one is still pending. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    // The device's Play account: purchases owned and not yet consumed.
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static volatile boolean purchasesPaid = false;

    /** For tests only: when true, purchase flows succeed and add the purchase to the store. Off by default. */
    public static void setPurchasesPaid(boolean paid) {
        purchasesPaid = paid;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debug = false;
    private String tag = "IabHelper";
    private String pendingOp = null;

    /**
     * Both arguments are ignored here, whereas the billing library's IabHelper keeps the context
     * to bind to Play and the key to verify purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable, String tag) {
        this.debug = enable;
        if (tag != null) {
            this.tag = tag;
        }
    }

    /**
     * Always reports success here, without binding to the Play billing service as the library's
     * helper does.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        log("startSetup");
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // Unlike the library's helper, nothing here checks that setup has finished, so this and
        // the other async calls work even before startSetup.
        begin("queryInventory");
        mainHandler.post(() -> {
            Inventory inventory;
            synchronized (OWNED) {
                inventory = new Inventory(OWNED);
            }
            end();
            if (listener != null) {
                listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        begin("consume");
        mainHandler.post(() -> {
            boolean removed = false;
            boolean subscription = purchase != null && ITEM_TYPE_SUBS.equals(purchase.getItemType());
            synchronized (OWNED) {
                for (Iterator<Purchase> it = OWNED.iterator(); it.hasNext(); ) {
                    Purchase p = it.next();
                    if (!subscription && purchase != null && p.getToken().equals(purchase.getToken())) {
                        it.remove();
                        removed = true;
                        break;
                    }
                }
            }
            end();
            IabResult result = subscription
                    ? new IabResult(-1010, "Items of type 'subs' can't be consumed.")
                    : removed
                    ? new IabResult(0, "Successful consume of sku " + purchase.getSku())
                    : new IabResult(8, "Item not owned");
            if (listener != null) {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        purchase(ITEM_TYPE_INAPP, sku, listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        purchase(ITEM_TYPE_SUBS, sku, listener);
    }

    /** The stand-in's flows do not use activity results. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The library's helper returns true for its own request code and finishes the purchase
        // from this result; here it is always false.
        return false;
    }

    private void purchase(final String itemType, final String sku, final OnIabPurchaseFinishedListener listener)
            throws IabAsyncInProgressException {
        begin("launchPurchaseFlow");
        final boolean paid = purchasesPaid;
        // The outcome is posted straight to the main looper, where the library's helper waits for
        // Play's purchase screen and the activity result.
        mainHandler.post(() -> {
            Purchase purchase = null;
            IabResult result;
            if (paid) {
                purchase = new Purchase(itemType, sku, UUID.randomUUID().toString());
                synchronized (OWNED) {
                    OWNED.add(purchase);
                }
                result = new IabResult(0, "Success");
            } else {
                result = new IabResult(1, "User canceled");
            }
            end();
            if (listener != null) {
                listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }

    private synchronized void begin(String op) throws IabAsyncInProgressException {
        if (pendingOp != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + op
                    + ") because another async operation (" + pendingOp + ") is in progress.");
        }
        pendingOp = op;
        log("Starting async operation: " + op);
    }

    private synchronized void end() {
        log("Ending async operation: " + pendingOp);
        pendingOp = null;
    }

    private void log(String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
