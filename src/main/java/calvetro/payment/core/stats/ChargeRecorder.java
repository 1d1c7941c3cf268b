/*
 * Builds a JSON record of one charge stage, holding the package name, pay version, stage, point,
 * price and status. It hands the record to GameMessageSender, which POSTs it to the pay log URL
 * from ConfigAcademic off the caller's thread.
 */
package calvetro.payment.core.stats;

import android.content.Context;
import android.util.Log;

import com.adkit.lib.core.ads.report.GameMessageSender;
import com.galrotia.ConfigAcademic;

import org.json.JSONException;
import org.json.JSONObject;

import calvetro.sdecohioff.PayAlloyOff;

/**
 * Sends each stage of a charge to the backend's pay log.
 */
public class ChargeRecorder {

    private static ChargeRecorder instance = null;

    private final Context context;

    private ChargeRecorder(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold on to an
        // Activity that was passed in.
        this.context = context.getApplicationContext();
    }

    public static ChargeRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new ChargeRecorder(context);
        }
        return instance;
    }

    /**
     * @param stage  1 the charge is asked for, 2 it is answered
     * @param status 1 paid, 0 not
     */
    public void record(int stage, int point, String price, int status) {
        JSONObject data = new JSONObject();
        try {
            data.put("package", context.getPackageName());
            data.put("pay_version", PayAlloyOff.cur_pay_version);
            data.put("stage", stage);
            data.put("point", point);
            data.put("price", price);
            data.put("status", status);
        } catch (JSONException e) {
            // A put failure is only logged; the record is still sent with the fields put before
            // the failure.
            Log.e("PaymentGpPay", "record: " + e);
        }
        GameMessageSender.getInstance(context).send(ConfigAcademic.getInstance().getURL_PAY_LOG(), data);
    }
}
