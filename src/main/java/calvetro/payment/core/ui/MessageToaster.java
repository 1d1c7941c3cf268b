/*
 * Two helpers: one shows a short toast, and one checks whether there is an active, connected
 * network.
 */
package calvetro.payment.core.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class MessageToaster {

    private static MessageToaster instance = null;

    private MessageToaster() {
    }

    public static MessageToaster getInstance() {
        if (instance == null) {
            instance = new MessageToaster();
        }
        return instance;
    }

    /**
     * Shows the message as a toast; call it on the main thread.
     */
    public void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns false when the connectivity service is missing, when there is no active network, or
     * when that network is not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The null check on manager keeps a missing service from throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
