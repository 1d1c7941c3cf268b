package com.galrotia;

import com.gamesdk.core.common.mirevel.util.AdPrefs;

public class ConfigAcademic {
    /**
     * Empty until urlHostManager runs; it rebuilds this and the other URL fields from the hosts on
     * every call.
     */
    private String URL_REQ_ADCONFIG = "";
    private String URL_REQ_SPRINKLE = "";

    private String URL_USER_LOGIN_TMP = "";
    private String URL_SEND_ADLOG = "";
    private String URL_USER_LOGIN = "";
    private String URL_TEST_LOG = "";
    private String URL_PAY_LOG = "";

    private String URL_REQ_ICON = "";
    private String URL_SEND_ICONLOG = "";
    private String URL_REQ_PACKAGE_NAME = "";
    private String URL_SEND_PACKAGE_NAME = "";
    private String URL_SEND_AD_ERRORCODE = "";
    private String URL_SEND_TIME_LOG = "";
    private String URL_SHOW_AD_LOG = "";
    private String URL_FB_SHARE_LOG = "";
    private String URL_GAME_GRADE = "";
    private String URL_STAT_REFERRER = "";
    private String URL_CHECK_SIGN = "";
    private String URL_GET_IPMCC = "";
    private String URL_AD_SHOW = "";
    private String URL_STAT_ADPLAY_TIMEINTERVEL = "";
    private String URL_CHECK_CONNECT = "";
    private String URL_SEND_GAME_MESSAGE = "";

    private String URL_REPORT_IWA = "";
    private String URL_REQ_IWA_GAME_LIST = "";
    private String URL_SEND_PKG_NAME = "";



    /**
     * Host names without scheme; changing one does not touch the URLs until urlHostManager is
     * called again.
     */
    private String URL_HOST_1 = "";
    private String URL_HOST_2 = "";
    private String URL_HOST_3 = "";

    private static ConfigAcademic instance = null;

    /**
     * Returns "" before urlHostManager has built it.
     */
    public String getURL_REPORT_IWA() {
        return URL_REPORT_IWA;
    }

    public String getURL_REQ_IWA_GAME_LIST() {
        return URL_REQ_IWA_GAME_LIST;
    }

    public String getURL_SEND_PKG_NAME() {
        return URL_SEND_PKG_NAME;
    }

    private ConfigAcademic() {

    }

    /**
     * Lazily creates the single instance on first call; later calls return the same object, so
     * hosts and URLs are shared by all callers.
     */
    public static ConfigAcademic getInstance() {
        if (instance == null)
            instance = new ConfigAcademic();
        return instance;
    }

    /**
     * True only when the ad_loading preference is exactly "on"; a missing value defaults to "off",
     * giving false. GpPayChannel checks it after each consume result.
     */
    public static boolean isopenLoding() {
        if ("on".equals(AdPrefs.getString("ad_loading", "off")))
            return true;
        return false;
    }

    public void setURL_HOST_1(String url){
        URL_HOST_1 = url;
    }
    public void setURL_HOST_2(String url){
        URL_HOST_2 = url;
    }
    public void setURL_HOST_3(String url){
        URL_HOST_3 = url;
    }

    public String getURL_CHECK_CONNECT() {
        return URL_CHECK_CONNECT;
    }

    public String getURL_SEND_GAME_MESSAGE() {
        return URL_SEND_GAME_MESSAGE;
    }

    /**
     * Does nothing.
     */
    public void ConfigAbsorbFail(){
        
    }
    /**
     * Prints "aaaa" 20 times to standard output with no line break, 80 characters in all.
     */
    public void ConfigAbsorbSuccess(){
        
        for(int i=0;i<20;i++){
            System.out.print("aaaa");
        }
        
    }
    /**
     * Prints a greeting line, then the same 80 characters as ConfigAbsorbSuccess, then a line
     * break.
     */
    public void ConfigAbsorbTest(){
        
        System.out.println("Bonjour tout le monde");
        for(int i=0;i<20;i++){
            System.out.print("aaaa");
        }
        System.out.println();
        
    }
    public void ConfigAbsorbShow(){
        
        // Adds 0 through 229 into a local sum, 229 × 230 / 2 = 26335; the value is neither
        // returned nor stored.
        int sum = 0;
        for(int i=0;i<230;i++){
            sum = sum + i;
        }
        
    }
    public void ConfigAbsorbEnd(){
        
        // Prints a fixed string without a line break.
        System.out.print("no no no n on o ");
        
    }


    public void urlHostManager(){
        URL_REPORT_IWA = "https://" + URL_HOST_1 + "/api/IntegralWall/report";
        URL_REQ_IWA_GAME_LIST  = "https://" + URL_HOST_1 + "/api/IntegralWall/index";
        URL_SEND_PKG_NAME = "https://" + URL_HOST_1 + "/api/TempLog/stat";
        URL_REQ_ADCONFIG = "https://" + URL_HOST_1 + "/api/Gp/index";
        URL_REQ_SPRINKLE = "https://" + URL_HOST_1 + "/api/Advert/gmgADIssue2";

        // No path is appended, so this URL is only the scheme and host 2.
        URL_USER_LOGIN_TMP = "https://" + URL_HOST_2 ;

        URL_SEND_ADLOG = "https://" + URL_HOST_3 + "/Log/adSwitchStat";
        URL_USER_LOGIN = "https://" + URL_HOST_3 + "/log/gpStat";
        URL_TEST_LOG = "https://" + URL_HOST_3 + "/Log/GameTestLog";
        URL_PAY_LOG = "https://" + URL_HOST_3 + "/Log/GpPayStatNew";
        URL_REQ_ICON = "https://" + URL_HOST_3 + "/log/geticon";
        URL_SEND_ICONLOG = "https://" + URL_HOST_3 + "/Log/on";
        URL_REQ_PACKAGE_NAME = "https://" + URL_HOST_3 + "/Log/check_install_package";
        URL_SEND_PACKAGE_NAME = "https://" + URL_HOST_3 + "/Log/stat_install_package";
        URL_SEND_AD_ERRORCODE = "https://" + URL_HOST_3 + "/log/stat_ad_errorcode";
        URL_SEND_TIME_LOG = "https://" + URL_HOST_3 + "/Log/statInitTime";
        URL_SHOW_AD_LOG = "https://" + URL_HOST_3 + "/log/stat_adload_error";
        URL_FB_SHARE_LOG = "https://" + URL_HOST_3 + "/Log/fb_share_log";
        URL_GAME_GRADE = "https://" + URL_HOST_3 + "/Log/game_grade";
        URL_STAT_REFERRER = "https://" + URL_HOST_3 + "/Log/stat_referrer";
        URL_CHECK_SIGN = "https://" + URL_HOST_3 + "/Log/check_sign";
        URL_GET_IPMCC = "https://" + URL_HOST_3 + "/Log/get_ipmcc";
        URL_AD_SHOW = "https://" + URL_HOST_3 + "/Log/stat_unity";
        URL_STAT_ADPLAY_TIMEINTERVEL = "https://" + URL_HOST_3 + "/Log/stat_adplay_timeintervel";
        URL_CHECK_CONNECT = "https://" + URL_HOST_3 + "/api/Gp/stat";
        URL_SEND_GAME_MESSAGE = "https://" + URL_HOST_3 + "/Log/flurryLog";


    }

    /**
     * Each getter returns the field's current value, so a URL read before urlHostManager runs is
     * the empty string.
     */
    public String getURL_GET_IPMCC() {
        return URL_GET_IPMCC;
    }

    public String getURL_REQ_SPRINKLE() {
        return URL_REQ_SPRINKLE;
    }

    public String getURL_SEND_ADLOG() {
        return URL_SEND_ADLOG;
    }

    public String getURL_PAY_LOG() {
        return URL_PAY_LOG;
    }

    public String getURL_AD_SHOW() {
        return URL_AD_SHOW;
    }

    public String getURL_USER_LOGIN() {
        return URL_USER_LOGIN;
    }

    public String getURL_TEST_LOG() {
        return URL_TEST_LOG;
    }

    public String getURL_REQ_ICON() {
        return URL_REQ_ICON;
    }

    public String getURL_SEND_ICONLOG() {
        return URL_SEND_ICONLOG;
    }

    public String getURL_REQ_PACKAGE_NAME() {
        return URL_REQ_PACKAGE_NAME;
    }

    public String getURL_SEND_PACKAGE_NAME() {
        return URL_SEND_PACKAGE_NAME;
    }

    public String getURL_SEND_AD_ERRORCODE() {
        return URL_SEND_AD_ERRORCODE;
    }

    public String getURL_SEND_TIME_LOG() {
        return URL_SEND_TIME_LOG;
    }

    public String getURL_CHECK_SIGN() {
        return URL_CHECK_SIGN;
    }

    public String getURL_STAT_REFERRER() {
        return URL_STAT_REFERRER;
    }

    public String getURL_GAME_GRADE() {
        return URL_GAME_GRADE;
    }

    public String getURL_FB_SHARE_LOG() {
        return URL_FB_SHARE_LOG;
    }

    public String getURL_SHOW_AD_LOG() {
        return URL_SHOW_AD_LOG;
    }

    public String getURL_USER_LOGIN_TMP() {
        return URL_USER_LOGIN_TMP;
    }

    public String getURL_REQ_ADCONFIG() {
        return URL_REQ_ADCONFIG;
    }

    public String getURL_STAT_ADPLAY_TIMEINTERVEL() {
        return URL_STAT_ADPLAY_TIMEINTERVEL;
    }
}
