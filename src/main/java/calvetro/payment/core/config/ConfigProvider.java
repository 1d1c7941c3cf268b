/*
 * Loads the payment config from the app's asset pay_config.json once, on the first getInstance
 * call, and keeps its channel, Google Play key and product list for the getters. The constructor
 * reads the whole asset into bytes, decodes them as UTF-8 and parses the text with org.json. A
 * read or parse error is only logged, so any value set before the error stays, and callers get
 * empty strings or a shorter list instead of an exception.
 */
package calvetro.payment.core.config;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The payment config that ships in the assets as pay_config.json: the pay channel, the game's
 * Google Play key and its products. A product's point is its index in the list.
 */
public class ConfigProvider {

    /**
     * Created by the first getInstance call; the Context passed on later calls is not used.
     */
    private static ConfigProvider instance = null;

    private String channel = "";
    private String gpKey = "";
    /**
     * Filled in the order of the JSON "products" array; getProducts hands out this same list, not
     * a copy.
     */
    private ArrayList<ProductEntry> products = new ArrayList<ProductEntry>();

    public static class ProductEntry {
        public String productId = "";
        public String point = "";
        public String price = "";
    }

    private ConfigProvider(Context context) {
        try {
            InputStream in = context.getAssets().open("pay_config.json");
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream; each pass appends only the n bytes just
            // read, so a short last read adds no stale buffer bytes.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                text.write(buffer, 0, n);
            }
            in.close();
            JSONObject config = new JSONObject(text.toString("UTF-8"));
            // optString falls back to an empty string when the key is missing; the key read here
            // is "Channel" with a capital C.
            channel = config.optString("Channel", "");
            gpKey = config.optString("gpKey", "");
            // Unlike the two keys above, a missing "products" array, or an entry without one of
            // its three fields, throws JSONException and ends the loop; entries added before that
            // stay in the list.
            JSONArray list = config.getJSONArray("products");
            for (int i = 0; i < list.length(); i++) {
                ProductEntry entry = new ProductEntry();
                entry.productId = list.getJSONObject(i).getString("productId");
                entry.point = list.getJSONObject(i).getString("point");
                entry.price = list.getJSONObject(i).getString("price");
                products.add(entry);
            }
        } catch (IOException | JSONException e) {
            Log.e("PaymentGpPay", "pay_config.json: " + e);
        }
    }

    public static ConfigProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigProvider(context);
        }
        return instance;
    }

    public String getChannel() {
        return channel;
    }

    public String getGpKey() {
        return gpKey;
    }

    public ArrayList<ProductEntry> getProducts() {
        return products;
    }
}
