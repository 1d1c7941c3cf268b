/*
 * Wraps the Facebook App Events logger in static methods that each turn one in-app occurrence (an
 * ad shown or clicked, a charge, a config fetch, an ad error, a login pattern) into a named event
 * with string parameters. The methods share the on/off switch, the context stored by init and one
 * logger created on first use. init posts message 10001 to a main-looper handler, which
 * initializes the SDK and then runs three day-count checks. Those checks keep their progress in
 * SharedPreferences so each milestone event is sent once. Device-tied events carry a u_id made by
 * DES-encrypting the Android ID and Base64-encoding the result.
 */
package com.valderex.fbacademic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings.Secure;
import android.util.Base64;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FacebookAcademic {

    private static Context mContext = null;
    /**
     * Boxed Boolean that defaults to true; every event method reads it on each call, so
     * flurrySwitch can be called before or after init and affects the next event.
     */
    private static Boolean isSendFacebook = true;
    private static AppEventsLogger logger = null;
    /**
     * Last encoded device id, shared by showFull, showVideo, charge, showBanner and sendCommomLog;
     * if encoding fails, the value left by an earlier successful call is sent, or the empty string
     * if none has succeeded.
     */
    private static String uId = "";
    /**
     * Written only by isloginThreeTimes, where it briefly holds the sent flag read from
     * preferences.
     */
    private static boolean isSendDay = false;

    /**
     *
     * @param isSend true表示发送log,false表示不发送.默认情况true
     */
    public static void flurrySwitch(boolean isSend){
        isSendFacebook = isSend;
    }

    /**
     * 初始化,context需为Activity
     * @param context
     */
    public static void init(Context context){
        // Must be an Activity: the cast throws ClassCastException for an application or service
        // context. Every event method later dereferences mContext, so calling any of them before
        // init fails with a NullPointerException. Only the application context is kept, so the
        // Activity is not held after it finishes.
        mContext = context.getApplicationContext();
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The setup travels as a message handled on the main looper; calling init again
                // repeats the SDK setup and all three checks, and their stored flags keep
                // milestone events from being resent.
                handler.sendEmptyMessage(10001);
            }
        });
    }
    //嵌入视频点击
    public static void clickVideoButton(String position){
        if(isSendFacebook){
            Log.e("Logger","click_video_button --> position="+position);
            // Each event method creates the shared logger on its first use with the stored
            // context, and later calls reuse it.
            if(logger == null){
                logger = AppEventsLogger.newLogger(mContext);
            }
            Bundle bundle = new Bundle();
            bundle.putString("position",position);
            // click_log covers several click kinds; the type parameter tells them apart, as in
            // clickVideoAd and clickFullAd.
            bundle.putString("type","click_video_button");
            logger.logEvent("click_log",bundle);
        }
    }
    //用户为gp用户
    public static void gpUser(){
        if(isSendFacebook){
            Log.e("Logger","gpUser");
            if(logger == null){
                logger = AppEventsLogger.newLogger(mContext);
            }
            // Logged with no parameters at all, unlike most events here, which pass a Bundle.
            logger.logEvent("gp_user");
        }
    }
    //广告后视频点击
    public static void clickVideoAd(String position, String ad_type, String ad_key){
        if(isSendFacebook){
            Log.e("Logger","click_video_ad --> position="+position+",adType="+ad_type+",adName="+ad_key);
            if(logger == null){
                logger = AppEventsLogger.newLogger(mContext);
            }
            Bundle bundle = new Bundle();
            bundle.putString("ad_type",ad_type);
            bundle.putString("ad_name",ad_key);
            bundle.putString("position",position);
            bundle.putString("type","click_video_ad");
            logger.logEvent("click_log",bundle);
        }
    }
    //插屏后点击
    public static void clickFullAd(String position, String ad_type, String ad_key){
        if(isSendFacebook){
            Log.e("Logger","click_full_ad --> position="+position+",adType="+ad_type+",adName="+ad_key);
            if(logger == null){
                logger = AppEventsLogger.newLogger(mContext);
            }
            Bundle bundle = new Bundle();
            bundle.putString("ad_type",ad_type);
            bundle.putString("ad_name",ad_key);
            bundle.putString("position",position);
            bundle.putString("type","click_full_ad");
            logger.logEvent("click_log",bundle);
        }
    }
    //计费点击
    public static void doCharge(int chargepoint, String price, String position){
        if(isSendFacebook){
            Log.e("Logger","do_charge --> doChargechargePoint="+chargepoint+",price="+price+",position="+position);
            if(logger == null){
                logger = AppEventsLogger.newLogger(mContext);
            }
            Bundle bundle = new Bundle();
            // Every parameter in this class is put as a string, so charge point 3 is sent as "3".
            bundle.putString("charge_point",String.valueOf(chargepoint));
            bundle.putString("charge_price",price);
            bundle.putString("position",position);
            bundle.putString("type","do_charge");
            // do_charge and charge_success share the charge_log event name with charge and
            // connNum; only the type or the other keys set here distinguish them.
            logger.logEvent("charge_log",bundle);
        }
    }
    //计费成功
    public static void chargeSuccess(int chargepoint, String price, String position){
        if(isSendFacebook){
            Log.e("Logger","charge_success --> chargePoint="+chargepoint+",price="+price+",position="+position);
            if(logger == null){
                logger = AppEventsLogger.newLogger(mContext);
            }
            Bundle bundle = new Bundle();
            bundle.putString("charge_point",String.valueOf(chargepoint));
            bundle.putString("charge_price",price);
            bundle.putString("position",position);
            bundle.putString("type","charge_success");
            logger.logEvent("charge_log",bundle);
        }
    }


    /**
     * The ad-display events (this, showVideo and showBanner) send the ad description, the numeric
     * position and the encoded device id, under an event name for each ad kind.
     */
    public static void showFull(String description, int id ){
        if (isSendFacebook){
            Log.i("Logger", "FbSdk展示插屏");
            if(logger == null){
                logger = AppEventsLogger.newLogger(mContext);
            }
            Bundle bundle = new Bundle();
            bundle.putString("ad_name", description);
            bundle.putString("position", String.valueOf(id));
            // The device id is read and encrypted again on every call rather than cached.
            String android_id = Secure.getString(mContext.getContentResolver(),
                    Secure.ANDROID_ID);
            try{
                // If encode throws, the stack trace is printed and u_id keeps the value from the
                // last successful encoding anywhere in this class, or "" before any.
                uId = encode(android_id);
            }catch(Exception e){
                e.printStackTrace();
            }
            bundle.putString("u_id",uId);
            logger.logEvent("show_full_ad",bundle);
        }
    }

    /**
     * 展示视频广告
     */
    public static void showVideo(String description, int id){
        if (isSendFacebook){
            Log.i("Logger", "FbSdk展示视频");
            if(logger == null){
                logger = AppEventsLogger.newLogger(mContext);
            }
            Bundle bundle = new Bundle();
            bundle.putString("ad_name", description);
            bundle.putString("position",String.valueOf(id));
            String android_id = Secure.getString(mContext.getContentResolver(),
                    Secure.ANDROID_ID);
            try{
                uId = encode(android_id);
            }catch(Exception e){
                e.printStackTrace();
            }
            bundle.putString("u_id",uId);
            // Same parameters as showFull; only the event name differs.
            logger.logEvent("show_video_ad",bundle);
        }
    }

    public static void charge(String chargetype,String charge_id,int position,int level){
        if (isSendFacebook){
            Log.i("Logger", "chargetype");
            if(logger == null){
                logger = AppEventsLogger.newLogger(mContext);
            }
            Bundle bundle = new Bundle();
            bundle.putString("charge_type", chargetype);
            bundle.putString("charge_id", charge_id);
            bundle.putString("position",String.valueOf(position));
            bundle.putString("level",String.valueOf(level));
            String android_id = Secure.getString(mContext.getContentResolver(),
                    Secure.ANDROID_ID);
            try{
                uId = encode(android_id);
            }catch(Exception e){
                e.printStackTrace();
            }
            bundle.putString("u_id",uId);
            // Shares the charge_log name with doCharge and chargeSuccess, but sends charge_type,
            // charge_id, level and u_id instead of a type parameter.
            logger.logEvent("charge_log",bundle);
        }
    }

    public static void showBanner(String description, int id ){
        if (isSendFacebook){
            Log.i("Logger", "FbSdk展示Banner");
            if(logger == null){
                logger = AppEventsLogger.newLogger(mContext);
            }
            Bundle bundle = new Bundle();
            bundle.putString("ad_name", description);
            bundle.putString("position", String.valueOf(id));
            String android_id = Secure.getString(mContext.getContentResolver(),
                    Secure.ANDROID_ID);
            try{
                uId = encode(android_id);
            }catch(Exception e){
                e.printStackTrace();
            }
            bundle.putString("u_id",uId);
            // Same parameters as showFull and showVideo, under the banner event name.
            logger.logEvent("show_banner_ad",bundle);
        }
    }

    /**
     * 未安装Facebook 应用
     */
    public static void notInstallFb(){
        if(isSendFacebook){
            Log.i("Logger", "Fb未安装");
            if(logger == null){
                logger = AppEventsLogger.newLogger(mContext);
            }
            // An empty Bundle, so the event carries no parameters.
            Bundle bundle = new Bundle();
            logger.logEvent("not_install_fb_log",bundle);
        }
    }

    /**
     * 非GP包
     */
    public static void notGp(){
        if(isSendFacebook){
            Log.i("Logger", "非gp包");
            if(logger == null){
                logger = AppEventsLogger.newLogger(mContext);
            }
            Bundle bundle = new Bundle();
            logger.logEvent("not_gp_log",bundle);
        }
    }

    /**
     * facebook达到上限
     */
    public static void upLimit(int limitTimes,String ad_type){
        if(isSendFacebook){
            Log.i("Logger", "达到上限");
            if(logger == null){
                logger = AppEventsLogger.newLogger(mContext);
            }
            Bundle bundle = new Bundle();
            // The limit count is sent as text together with the ad type it applies to.
            bundle.putString("limit_times",String.valueOf(limitTimes));
            bundle.putString("ad_type", ad_type);
            logger.logEvent("up_limit_log",bundle);
        }
    }

    /**
     * 普通log
     */
    public static void sendCommomLog(String eventName,HashMap<String,String> Param){
        if(isSendFacebook){
            if(logger == null){
                logger = AppEventsLogger.newLogger(mContext);
            }
            // A null map sends the event with no parameters and, unlike the non-null path, without
            // u_id.
            if(Param == null){
                Bundle bundle = new Bundle();
                logger.logEvent(eventName, bundle);
            }
            else{
                Bundle bundle = new Bundle();
                Iterator<String> iterator = Param.keySet().iterator();
                // Each map entry becomes one string parameter; the map's iteration order does not
                // matter, because Bundle keys are unordered.
                while (iterator.hasNext()){
                    String key = iterator.next();
                    String value = Param.get(key);
                    bundle.putString(key,value);
                    Log.i("Logger", "key"+key+",value"+value);
                }
                String android_id = Secure.getString(mContext.getContentResolver(),
                        Secure.ANDROID_ID);
                try{
                    uId = encode(android_id);
                }catch(Exception e){
                    e.printStackTrace();
                }
                // Put after the caller's entries, so a caller key named u_id is replaced by the
                // encoded device id.
                bundle.putString("u_id",uId);
                logger.logEvent(eventName, bundle);
            }
        }
    }

    /**
     * 展示类型
     * @param type 广告类型
     */
    public static void showFbType(String type){
        if(isSendFacebook){
            Log.i("Logger", "参数展示类型");
            if(logger == null){
                logger = AppEventsLogger.newLogger(mContext);
            }
            Bundle bundle = new Bundle();
            bundle.putString("ad_type",type);
            // Event name and key differ from fbAdInfo, which also sends an ad_type.
            logger.logEvent("addetail_type_log", bundle);
        }
    }

    /**
     * facebook请求次数
     */
    public static void requestFb(String request_type){
        if(isSendFacebook){
            Log.i("Logger","fb请求数据"+request_type);
            if(logger == null){
                logger = AppEventsLogger.newLogger(mContext);
            }
            Bundle bundle = new Bundle();
            bundle.putString("request_type",request_type);
            // Each request is one event, so counting these events counts requests by type.
            logger.logEvent("request_fb_log",bundle);
        }
    }

    /**
     * facebook 错误码
     */
    public static void fbErrorCode(int errorCode, String adType){
        if(isSendFacebook){
            Log.i("Logger","fb错误码");
            if(logger == null){
                logger = AppEventsLogger.newLogger(mContext);
            }
            Bundle bundle = new Bundle();
            bundle.putString("error_code",String.valueOf(errorCode));
            bundle.putString("ad_type",adType);
            // The numeric error code is sent as text next to the ad type that failed.
            logger.logEvent("fb_error_code_log",bundle);
        }
    }

    /**
     * facebook 广告可播放
     */
    public static void fbCanPlay(String adType){
        if(isSendFacebook){
            Log.i("Logger","fb canplay");
            if(logger == null){
                logger = AppEventsLogger.newLogger(mContext);
            }
            Bundle bundle = new Bundle();
            bundle.putString("can_play_type",adType);
            // The ad type goes under can_play_type rather than ad_type.
            logger.logEvent("fb_can_play_log",bundle);
        }
    }

    /**
     * 连入国家统计
     */
    public static void connNum(String country){
        // Returns early when the switch is off; the other methods nest their body instead, with
        // the same effect.
        if (!isSendFacebook) {
            return;
        }
        Log.e("Logger", "conncet country");
        if (logger == null) {
            logger = AppEventsLogger.newLogger(mContext);
        }
        Bundle bundle = new Bundle();
        String countryId = "";
        try {
            // This uses the same encoding as the device id, kept apart from the shared uId field
            // that the device's events reuse.
            countryId = encode(country);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putString("u_id", countryId);
        // Sent as charge_log carrying only u_id, which here holds the encoded country rather than
        // the device id.
        logger.logEvent("charge_log", bundle);
    }

    /**
     * 拉取广告配置文件成功
     */
    public static void adConfigSuc(){
        if (isSendFacebook){
            Log.i("Logger","adConfigSuc");
            if (logger == null){
                logger = AppEventsLogger.newLogger(mContext);
            }
            Bundle bundle = new Bundle();
            // Paired with adConfigFai: both are parameterless success and failure events.
            logger.logEvent("ad_config_success_log",bundle);
        }
    }

    /**
     * 拉取广告配置文件失败
     */
    public static void adConfigFai(){
        if (isSendFacebook){
            Log.i("Logger","adConfigFai");
            if (logger == null){
                logger = AppEventsLogger.newLogger(mContext);
            }
            Bundle bundle = new Bundle();
            logger.logEvent("ad_config_fail_log",bundle);
        }
    }

    /**
     * 广告展示类型
     */
    public static void fbAdInfo(String adType){
        if (isSendFacebook){
            Log.i("Logger","adConfigFai");
            if (logger == null){
                logger = AppEventsLogger.newLogger(mContext);
            }
            Bundle bundle = new Bundle();
            bundle.putString("ad_type",adType);
            // Sends only the ad type under its own event name.
            logger.logEvent("fb_ad_info_log",bundle);
        }
    }

    /**
     * 用户7天登陆情况
     */
    public static void loginTimes(){
        if (isSendFacebook){
            Log.e("Logger","loginTimes");
            if (logger == null){
                logger = AppEventsLogger.newLogger(mContext);
            }

            // Uses its own preference file, separate from those of isloginThreeTimes and
            // activeUser, so the three counters never touch each other's keys.
            SharedPreferences preferences = mContext.getSharedPreferences("user_login_files", Context.MODE_PRIVATE);
            long firstTime = preferences.getLong("user_first_login_time",0);
            long currentTime = System.currentTimeMillis();

            // A stored 0 means there is no first login yet; both times are set to now, and no
            // event is sent on that first day.
            if (firstTime == 0){//第一次登陆
                preferences.edit().putLong("user_first_login_time",currentTime).commit();
                preferences.edit().putLong("user_last_login_time",currentTime).commit();
            }else{

                /**
                 * 判断用户是否登陆了7天
                 */
                firstTime = preferences.getLong("user_first_login_time",0);
                // Calendar days since the very first login; only days 1 to 6 after it count, so
                // launches from the seventh day on send nothing.
                int days = differentDays(new Date(firstTime),new Date(System.currentTimeMillis()));
                if (days > 0 && days <= 6){
                    long lastLoginTime = preferences.getLong("user_last_login_time",0);
                    // Several launches on one calendar day count once, because only a launch on a
                    // later day than the last recorded one advances the counter.
                    if (differentDays(new Date(lastLoginTime),new Date(System.currentTimeMillis())) > 0){//如果不是当天登陆

                        int login_days = preferences.getInt("login_day_key",0);
                        preferences.edit().putLong("user_last_login_time",System.currentTimeMillis()).commit();//更新最后一次登陆的时间
                        login_days++;//加1,记录第几次登陆
                        preferences.edit().putInt("login_day_key",login_days).commit();

                        // The counter counts distinct later days, not the day offset: a first
                        // login on day 0, then launches on days 2 and 5, send login_1day and then
                        // login_2day.
                        String k = "login_"+login_days+"day";
                        boolean sendSuc = preferences.getBoolean(k,false);
                        if (!sendSuc){//表示没有发送过
                            Bundle bundle = new Bundle();
                            bundle.putString("type",k);
                            logger.logEvent("login_log", bundle);
                            // Once this flag is true, the same key is never sent again from this
                            // preference file.
                            preferences.edit().putBoolean(k,true).commit();
                        }
                    }
                }
            }
        }
    }


    public static void isloginThreeTimes(){
        if (isSendFacebook){
            Log.e("Logger","loginThreeTimes");
            if (logger == null){
                logger = AppEventsLogger.newLogger(mContext);
            }

            // Tracks a streak of consecutive days in another file; the stored time is the last day
            // of the current streak.
            SharedPreferences preferences = mContext.getSharedPreferences("user_logincontinue_files",Context.MODE_PRIVATE);
            long firstTime = preferences.getLong("user_last_logincontinue_time",0);
            long currentTime = System.currentTimeMillis();

            // The first call starts a one-day streak and sends nothing.
            if (firstTime == 0){//第一次登陆
                Log.i("Logger", "1天");
                preferences.edit().putLong("user_last_logincontinue_time",currentTime).commit();
            }else{
                /**
                 * 判断过时间是不是连续登陆2天
                */
                firstTime = preferences.getLong("user_last_logincontinue_time",0);
                Date lastDate = new Date(firstTime);
                Date currentDate = new Date(System.currentTimeMillis());
                int days = differentDays(lastDate, currentDate);
                // A launch exactly one calendar day after the last streak day extends the streak;
                // the counter holds the extra days, so 2 means three days in a row.
                if (days == 1){//连续天数:等于1说明时间是连续的 (上次登陆时间和现在的时间差)
                    int login_days = preferences.getInt("logincontinue_day_key",0);
                    preferences.edit().putLong("user_last_logincontinue_time", System.currentTimeMillis()).commit();//更新最后一次登陆的时间
                    login_days++;//加1,记录第几次连续登陆
                    preferences.edit().putInt("logincontinue_day_key",login_days).commit();//更新连续登陆天数
                    Log.i("Logger", (login_days + 1) + "天");

                    // Only the third consecutive day sends logincontinue_3day, and only once;
                    // later extensions raise the counter past 2 without any event.
                    if (login_days==2) {
                        /**
                         * 连续登陆三天发发送log
                         */
                        String k = "logincontinue_" + (login_days + 1) + "day";
                        isSendDay = preferences.getBoolean(k, false);
                        if (!isSendDay) {//表示没有发送过
                            Bundle bundle = new Bundle();
                            bundle.putString("type", k);
                            logger.logEvent("logincontinue_log", bundle);
                            preferences.edit().putBoolean(k, true).commit();
                            // sendsuc marks the milestone as reached; after that, a gap no longer
                            // resets the counter or the stored time.
                            preferences.edit().putBoolean("sendsuc", true).commit();
                        }
                    }
                }else{
                    // A difference of 0 is a repeat launch on the same day and changes nothing;
                    // any other difference breaks the streak and restarts it from today, unless
                    // sendsuc is set.
                    if (days != 0){
                        boolean sendsuc = preferences.getBoolean("sendsuc",false);
                        if (!sendsuc){
                            Log.i("Logger", "1天");
                            preferences.edit().putInt("logincontinue_day_key",0).commit();
                            preferences.edit().putLong("user_last_logincontinue_time", System.currentTimeMillis()).commit();//更新最后一次登陆的时间
                        }
                    }
                }
            }
        }

    }

    /**
     * 活跃用户
     */
    public static void activeUser(){
        if (isSendFacebook){
            Log.e("Logger","activeUser");
            if(logger == null){
                logger = AppEventsLogger.newLogger(mContext);
            }
            // Keeps only the first-launch time, which is never updated, so every later launch is
            // measured from that first day.
            SharedPreferences preferences = mContext.getSharedPreferences("facebook_file", Context.MODE_PRIVATE);
            long login_time = preferences.getLong("facebook_login_time",0);
            if (login_time == 0){//表示第一次登陆游戏
                preferences.edit().putLong("facebook_login_time",System.currentTimeMillis()).commit();
            }else{
                //day2 - day7
                Bundle bundle = new Bundle();
                Date lastLogin = new Date(login_time);
                Date currentDate = new Date(System.currentTimeMillis());
                int day = differentDays(lastLogin,currentDate);
                // Differences of 1 to 6 map to the keys day2 to day7: a launch two calendar days
                // after the first gives day=2 and sends day3, each key once.
                if (day > 0 && day <= 6){
                    String dayKey = "day"+(day+1);
                    boolean isTrue = preferences.getBoolean(dayKey,false);
                    if (!isTrue){//该天为第一次登陆,发送log
                        bundle.putString("type",dayKey);
                        logger.logEvent("active_user", bundle);
                        preferences.edit().putBoolean(dayKey,true).commit();
                    }
                }else if (day > 6){
                    String key = "day7+";
                    boolean isTrue = preferences.getBoolean(key,false);
                    if (!isTrue){
                        bundle.putString("type",key);
                        logger.logEvent("active_user", bundle);
                        preferences.edit().putBoolean(key,true).commit();

                    }
                }
            }

        }

    }

    /**
     * Counts calendar-date boundaries between two instants in the device's default time zone,
     * ignoring the time of day: 00:30 and 23:30 on the same date give 0.
     */
    public static int differentDays(Date date1,Date date2)
    {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int day1= cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);

        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        // When year1 comes before year2, each whole year from year1 up to but not including year2
        // adds its length, and the day-of-year difference then corrects for the positions within
        // those years.
        if(year1 != year2)   //不同年
        {
            int timeDistance = 0 ;
            for(int i = year1 ; i < year2 ; i ++)
            {
                // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400.
                if(i%4==0 && i%100!=0 || i%400==0)    //闰年
                {
                    timeDistance += 366;
                }
                else    //不是闰年
                {
                    timeDistance += 365;
                }
            }

            // Example: from day 365 of a common year to day 1 of the next, this gives 365 + (1 -
            // 365) = 1.
            return timeDistance + (day2-day1) ;
        }
        else    //同一年
        {
            // Within one year, the day-of-year difference alone gives the count, e.g. day 40 to
            // day 45 gives 5.
            return day2-day1;
        }
    }

    /**
     * Bound to the main looper, so the setup below runs on the UI thread whatever thread posts the
     * message.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001:
                    Log.i("Logger", "fb统计初始化");
                    // SDK initialization and app activation come first, before the three checks
                    // create the logger and log through it; the checks then run in this order,
                    // each with its own preference file.
                    FacebookSdk.sdkInitialize(mContext.getApplicationContext());
                    AppEventsLogger.activateApp(mContext.getApplicationContext());
                    FacebookAcademic.activeUser();
                    FacebookAcademic.loginTimes();
                    FacebookAcademic.isloginThreeTimes();

                    break;
                // Other message codes are ignored; init is the only sender shown, and it sends
                // only 10001.
                default:
                    break;
            }
        }
    };

    public static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";//cbc加密模式

    /**
     * Encrypts the string's bytes, taken in the platform default charset, with the fixed key below
     * and returns Base64 text; the callers place the result in u_id.
     */
    public static String encode(String id) throws Exception {
        byte[] src = id.getBytes();
        return encoding("230,abcd", src);
    }


    public static String encoding(String key, byte[] src) throws Exception {
        try {
            // The key string's bytes serve both as the DES key, where DESKeySpec needs at least
            // eight bytes and uses the first eight, and below as the CBC initialization vector,
            // which the cipher accepts only at its eight-byte block size.
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(desKeySpec);
            byte[] iv = key.getBytes();
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            cipher.init(Cipher.ENCRYPT_MODE, securekey, paramSpec);
            // PKCS5 padding rounds the output up to the next multiple of eight and always adds at
            // least one byte: a 16-byte input gives 24 bytes, which Base64 turns into 32
            // characters.
            byte[] result = cipher.doFinal(src);
            // The DEFAULT flag wraps long lines and ends the text with a newline, so the returned
            // string carries a trailing line break into the event parameter.
            result = android.util.Base64.encode(result, android.util.Base64.DEFAULT);
            return new String(result);
        } catch (Exception e) {
            // Any failure, from key setup to encryption, is rethrown as a plain Exception with the
            // original as its cause; every caller of encode catches it and prints the stack trace.
            throw new Exception(e);
        }
    }


}
