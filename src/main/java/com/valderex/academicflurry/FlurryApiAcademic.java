/*
 * Turns game, ad and charge events into Flurry events. Each public method fixes the event name and
 * lays its arguments out as key and value strings for send, turning ints into strings first. Send
 * posts them only while isSendFlurry is true. The flag is the only state and flurrySwitch can
 * change it at any time, so events sent before it is switched on are lost, not queued.
 */
package com.valderex.academicflurry;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

/**
 * Static helper that sends Flurry events, the counterpart of FacebookAcademic. Off until
 * AdSettings.initFlurry switches it on.
 */
public class FlurryApiAcademic {

    private static boolean isSendFlurry = false;

    /**
     * @param isSend true表示发送log,false表示不发送.默认情况false
     */
    public static void flurrySwitch(boolean isSend) {
        isSendFlurry = isSend;
    }

    /**
     * Records the mobile country code of the network the device is on (the first three digits of
     * the operator code).
     */
    public static void judgeMcc(Context context) {
        // A missing telephony service, a null operator or one shorter than three characters sends
        // nothing; otherwise the first three characters go under mcc in a user_mcc event.
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? null : telephony.getNetworkOperator();
        if (operator != null && operator.length() >= 3) {
            send("user_mcc", "mcc", operator.substring(0, 3));
        }
    }

    //计费点击
    public static void doCharge(int chargePoint, String price, String position) {
        // doCharge and chargeSuccess send the same charge_log keys and differ only in the type
        // value, so reports tell a click from a success by type alone.
        send("charge_log", "charge_point", String.valueOf(chargePoint), "charge_price", price, "position", position, "type", "do_charge");
    }

    //计费成功
    public static void chargeSuccess(int chargePoint, String price, String position) {
        send("charge_log", "charge_point", String.valueOf(chargePoint), "charge_price", price, "position", position, "type", "charge_success");
    }

    //新版计费请求
    public static void chargeRep(String productId, int position, int level) {
        // The newer pair keys by product_id and level instead of charge_point and charge_price,
        // still within charge_log.
        send("charge_log", "product_id", productId, "position", String.valueOf(position), "level", String.valueOf(level), "type", "charge_request");
    }

    //新版计费成功
    public static void chargeSuc(String productId, int position, int level) {
        send("charge_log", "product_id", productId, "position", String.valueOf(position), "level", String.valueOf(level), "type", "charge_success");
    }

    public static void showAd(String adName, String adType, int position, int level) {
        send("ad_show", "ad_name", adName, "ad_type", adType, "position", String.valueOf(position), "level", String.valueOf(level));
    }

    public static void clickAd(String adName, String adType, int position, int level) {
        send("ad_click", "ad_name", adName, "ad_type", adType, "position", String.valueOf(position), "level", String.valueOf(level));
    }

    public static void failedAd(String adName, String adType) {
        send("ad_failed", "ad_name", adName, "ad_type", adType);
    }

    /**
     * Unlike failedAd, this takes the ad type first and the name second.
     */
    public static void errorAd(String adType, String adName) {
        send("ad_error", "ad_type", adType, "ad_name", adName);
    }

    //激活用户
    public static void reflowUser() {
        send("reflow_user");
    }

    public static void gotoGameLevels(String car, int point, int n2o, int level) {
        send("level_log", "car", car, "point", String.valueOf(point), "n2o", String.valueOf(n2o), "level", String.valueOf(level));
    }

    public static void getGoods(String name, int count, int type, int level) {
        // Keys differ from the parameter names here: count goes under amount and type under
        // position, as in consumeGoods.
        send("get_goods_log", "name", name, "amount", String.valueOf(count), "position", String.valueOf(type), "level", String.valueOf(level));
    }

    public static void consumeGoods(String name, int count, int type, int level) {
        send("consume_goods_log", "name", name, "amount", String.valueOf(count), "position", String.valueOf(type), "level", String.valueOf(level));
    }

    public static void buttonClick(String name, int count) {
        // count is sent under the key position.
        send("button_log", "name", name, "position", String.valueOf(count));
    }

    public static void userCar(String car, int level) {
        send("user_log", "car", car, "user_level", String.valueOf(level));
    }

    public static void userControl(int level, String gravitePercent, String gesturePercent) {
        send("control_log", "level", String.valueOf(level), "gravite_percent", gravitePercent, "gesture_percent", gesturePercent);
    }

    /**
     * keyValues holds the event's parameters as key, value, key, value...
     */
    private static void send(String event, String... keyValues) {
        if (isSendFlurry) {
            // Every sent event name is also written at error level to logcat under the tag Logger.
            Log.e("Logger", "Flurry " + event);
            HashMap<String, String> params = new HashMap<String, String>();
            // Pairs are read two at a time and a trailing key without a value is skipped;
            // send("ad_failed", "ad_name", "x", "ad_type", "y") gives {ad_name=x, ad_type=y}, and
            // a repeated key keeps its last value.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
            FlurryAgent.logEvent(event, params);
        }
    }
}
