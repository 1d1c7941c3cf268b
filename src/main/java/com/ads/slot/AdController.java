/*
 * Tracks the load, show and report life cycle of one ad network's banner, interstitial ("AD"),
 * video and native slots. A subclass supplies the network through getPlacement and answers the
 * per-type availability checks. Each init method marks its type as loading and posts a 30-second
 * timeout to a main-looper Handler. The first later call to onInitFinished, whether from a load
 * callback, a failure or that timeout, settles the type and calls AdLoader2.load. Subclasses call
 * the protected on* callbacks as their network reports loads, displays, clicks, failures and
 * completions, and these pass the event to the listener, the analytics senders and VellaNor's
 * shared counters. Static fields such as adShowing, the overlay layout and the banner and native
 * owners are shared by every controller, so only one controller at a time is recorded as the
 * banner owner.
 */
package com.ads.slot;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.valderex.academicflurry.FlurryApiAcademic;
import com.valderex.fbacademic.FacebookAcademic;
import com.mirevel.listener.AdListener2;
import com.mirevel.analytics.AnalyticsEvent;
import com.mirevel.analytics.AnalyticsSender;
import com.mirevel.analytics.AnalyticsTracker;
import com.gamesdk.core.common.mirevel.model.AdTypes.AdType;
import com.mirevel.log.AdStatusLogger;
import com.adkit.lib.core.ads.report.AdReport;
import com.adkit.lib.core.ads.report.EventReporter;
import com.gamesdk.core.common.mirevel.manager.AdConfig;
import com.adkit.lib.core.ads.state.AdCounter;
import com.mirevel.config.ErrorReporter;
import com.dordera.DebugLogger;
import com.firebase.analytics.FirebaseTracker;
import com.vellanor.VellaNor;

import java.util.HashMap;

import static android.view.Gravity.BOTTOM;
import static android.view.Gravity.CENTER;
import static android.view.Gravity.CENTER_HORIZONTAL;
import static android.view.Gravity.CENTER_VERTICAL;
import static android.view.Gravity.LEFT;
import static android.view.Gravity.RIGHT;
import static android.view.Gravity.TOP;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public abstract class AdController {

    /**
     * Set true when any controller reports a request and false when any reports completion; being
     * static, it is one flag across all networks.
     */
    public static boolean adShowing = false;
    /**
     * Written by onAdCompleted for video in seconds since the epoch, not milliseconds; it stays 0
     * until the first video completes.
     */
    public static long lastVideoFinishTime = 0;

    // Handler 消息类型
    private static final int HANDLE_VIDEO_INIT_TIME_OUT = 1;
    /**
     * Message codes for the per-controller handler. The four init time-out codes are posted with a
     * 30-second delay, while the overlay, banner, refresh and load time-out codes are posted
     * without delay.
     */
    private static final int HANDLE_HIDE_OVERLAY = 2;
    private static final int HANDLE_SHOW_OVERLAY = 3;
    private static final int HANDLE_RELEASE_BANNER = 4;
    private static final int HANDLE_AD_TIME_OUT = 5;
    private static final int HANDLE_VIDEO_TIME_OUT = 6;
    private static final int HANDLE_AD_INIT_TIME_OUT = 8;
    private static final int HANDLE_BANNER_INIT_TIME_OUT = 9;
    private static final int HANDLE_REFRESH = 11;
    private static final int HANDLE_SHOW_NATIVE = 12;
    private static final int HANDLE_NATIVE_INIT_TIME_OUT = 13;

    public abstract AdNetwork getPlacement();

    public abstract boolean isAvailable(AdType type);

    public abstract boolean isEnabled(AdType type);

    /**
     * Lazily builds one transparent, full-screen FrameLayout on the current activity and reuses it
     * for every controller afterwards, since the field is static. The current activity must be
     * available on the first call. Each call also makes the overlay visible again, so callers get
     * a shown layout even after a hide or release set it to GONE.
     */
    protected static FrameLayout getOverlay() {
        if (overlayLayout == null) {
            Activity activity = com.mirevel.AdController.getCurrentActivity();
            overlayLayout = new FrameLayout(activity.getApplicationContext());
            overlayLayout.setBackgroundColor(0);
            activity.addContentView(overlayLayout, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        }
        overlayLayout.setVisibility(View.VISIBLE);
        return overlayLayout;
    }

    /**
     * Last positions passed to the show methods, one per ad type. getPosition reads them for every
     * listener call and report, and the load callback reuses them to replay a pending show.
     */
    protected int bannerPosition;
    protected int videoPosition;
    protected int adPosition;
    protected int nativePosition;

    /**
     * Static owners of the shared banner and native slots. showBanner releases a different owner
     * before taking over, while showNative only returns early when this controller already owns
     * the slot.
     */
    public static AdController bannerOwner = null;
    public static AdController nativeOwner = null;

    private AdListener2 listener;

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    /**
     * Sets the listener and queues this network's loads for each type it serves. Loading starts
     * when the ad config is applied, or at once when it already was.
     */
    public void loadAds(AdListener2 listener) {
        // The listener is stored before anything is queued, so callbacks from loads that
        // scheduleNext starts can reach it.
        setListener(listener);
        for (AdType type : AdType.values()) {
            if (isAvailable(type)) {
                // AdLoader2.pendingLoads must hold a collection for every AdType this network
                // serves, since the result of get is used without a null check.
                AdLoader2.pendingLoads.get(type).add(getPlacement());
            }
        }
        if (AdConfig.getInstance().isLoaded(AdType.Null)) {
            AdLoader2.scheduleNext();
        }
    }

    /**
     * Per-type state for this controller, filled lazily by getAdState; the handler below is
     * likewise created on first use.
     */
    private HashMap<AdType, AdState> adStates = new HashMap<>();
    private Handler handler = null;
    private static FrameLayout overlayLayout = null;
    /**
     * Static record of the network whose showVideo ran last; only showVideo writes it.
     */
    private static AdNetwork displayNetwork = AdNetwork.Null;
    /**
     * Set when a banner loads, and cleared when the release message runs on the handler.
     */
    private boolean bannerActive = false;

    /**
     * 广告是否既未在加载也未完成初始化
     *
     * @param type 广告类型
     * @return 是否需要初始化
     */
    public boolean isReady(AdType type) {
        // Returns true only before the first init attempt of this type. The init methods set
        // loading and onInitFinished sets initFinished, and nothing in this class clears
        // initFinished, so after one settled attempt this stays false.
        AdState state = getAdState(type);
        return !state.loading && !state.initFinished;
    }


    /**
     * Records the load start time under "video_" plus the network name, marks the video state as
     * loading and posts the init time-out. If onInitFinished for Video has not run within 30000
     * ms, the handler fails the init. The other three init methods follow the same steps for their
     * own type and message code.
     */
    public void initVideo() {
        AdReport.eventTimes.put("video_" + getPlacement().GetName(), System.currentTimeMillis());
        AdState state = getAdState(AdType.Video);
        state.loading = true;

        Message msg = new Message();
        msg.what = HANDLE_VIDEO_INIT_TIME_OUT;
        // arg1 carries the type's value plus one; the handler passes it to AdType.Parse to choose
        // the type whose state it settles.
        msg.arg1 = AdType.Video.value + 1;
        getHandler().sendMessageDelayed(msg, 30000L);  // 视频初始化超时
        DebugLogger.logStatus(getPlacement().GetName() + " InitVideo");
    }

    public void initAd() {
        DebugLogger.logStatus(getPlacement().GetName() + " InitAd");
        AdReport.eventTimes.put("full_" + getPlacement().GetName(), System.currentTimeMillis());
        AdState state = getAdState(AdType.AD);
        state.loading = true;

        Message msg = new Message();
        msg.what = HANDLE_AD_INIT_TIME_OUT;
        msg.arg1 = AdType.AD.value + 1;
        getHandler().sendMessageDelayed(msg, 30000L);  // 插屏初始化超时
    }

    public void initBanner() {
        DebugLogger.logStatus(getPlacement().GetName() + " InitBanner");
        AdReport.eventTimes.put("banner_" + getPlacement().GetName(), System.currentTimeMillis());
        AdState state = getAdState(AdType.Banner);
        state.loading = true;

        Message msg = new Message();
        msg.what = HANDLE_BANNER_INIT_TIME_OUT;
        msg.arg1 = AdType.Banner.value + 1;
        getHandler().sendMessageDelayed(msg, 30000L);  // 横幅初始化超时
    }

    public void initNative() {
        DebugLogger.logStatus(getPlacement().GetName() + " InitNative");
        AdReport.eventTimes.put("native_" + getPlacement().GetName(), System.currentTimeMillis());
        AdState state = getAdState(AdType.Native);
        state.loading = true;

        Message msg = new Message();
        msg.what = HANDLE_NATIVE_INIT_TIME_OUT;
        msg.arg1 = AdType.Native.value + 1;
        getHandler().sendMessageDelayed(msg, 30000L);  // 原生广告初始化超时
    }

    /**
     * Stores the position, then starts an interstitial init only if none has started or finished
     * yet; the network named "sprinkle" is never initialised from here. The show is reported to
     * FlurryApiAcademic only while VellaNor.gameLevel is not -1.
     */
    public void showFullAd(int pos) {
        adPosition = pos;
        DebugLogger.logStatus(getPlacement().GetName() + " ShowAd-" + pos);
        if (!"sprinkle".equals(getPlacement().GetName())) {
            if (isReady(AdType.AD))
                initAd();
        }

        if (VellaNor.gameLevel != -1) {
            FlurryApiAcademic.showAd(getPlacement().GetName(), "full", pos, VellaNor.gameLevel);
        }
    }

    /**
     * Unlike showFullAd, this also records the network in displayNetwork, and it may start an init
     * for every network, including "sprinkle".
     */
    public void showVideo(int pos) {
        displayNetwork = getPlacement();
        videoPosition = pos;
        DebugLogger.logStatus(getPlacement().GetName() + " ShowVideo-" + pos);

        if (isReady(AdType.Video))
            initVideo();


        if (VellaNor.gameLevel != -1) {

            FlurryApiAcademic.showAd(getPlacement().GetName(), "video", pos, VellaNor.gameLevel);
        }
    }

    /**
     * When the same controller calls again, it only reshows the overlay and skips the show report.
     * A different owner is released first, which queues removal of the overlay's views and clears
     * bannerOwner before this controller claims the slot.
     */
    public void showBanner(int pos) {
        bannerPosition = pos;
        DebugLogger.logStatus(getPlacement().GetName() + " ShowBanner-" + pos);

        if (bannerOwner != null) {
            if (bannerOwner == this) {
                showOverlay();
                return;
            }

            bannerOwner.releaseBanner();
        }

        bannerOwner = this;
        if (VellaNor.gameLevel != -1) {
            FlurryApiAcademic.showAd(getPlacement().GetName(), "banner", pos, VellaNor.gameLevel);
        }
    }

    /**
     * Repeated calls from the owning controller return early. Any other caller replaces
     * nativeOwner without releasing the previous owner.
     */
    public void showNative(int pos) {
        nativePosition = pos;
        DebugLogger.logStatus(getPlacement().GetName() + " ShowNative-" + pos);

        if (nativeOwner != null && nativeOwner == this) {
            return;
        }

        nativeOwner = this;
        if (VellaNor.gameLevel != -1) {
            FlurryApiAcademic.showAd(getPlacement().GetName(), "native", pos, VellaNor.gameLevel);
        }
    }

    public void refreshAd() {
        // The message is posted so that onRefresh, which is empty here unless a subclass overrides
        // it, runs on the main thread.
        getHandler().sendEmptyMessage(HANDLE_REFRESH);
    }

    public void onRefresh() {

    }

    public void hideOverlay() {
        // Overlay visibility changes go through the handler, so they run on the main looper
        // whichever thread calls.
        getHandler().sendEmptyMessage(HANDLE_HIDE_OVERLAY);
    }

    public void releaseBanner() {
        // bannerOwner is cleared at once, but the overlay's views are removed and bannerActive is
        // cleared only when the handler runs. The view change therefore lags behind the ownership
        // change.
        getHandler().sendEmptyMessage(HANDLE_RELEASE_BANNER);
        bannerOwner = null;
    }

    public void clearBannerActive() {
        if (bannerActive) {
            bannerActive = false;
        }
    }

    public void showOverlay() {
        getHandler().sendEmptyMessage(HANDLE_SHOW_OVERLAY);
    }

    /**
     * Creates and stores a default AdState on first request, so this never returns null, and a new
     * state starts with every flag false and a zero failure count.
     */
    public AdState getAdState(AdType type) {
        AdState state;
        if (adStates.containsKey(type)) {
            state = adStates.get(type);
        } else {
            state = new AdState();
            adStates.put(type, state);
        }

        return state;
    }

    /**
     * Counts the failure toward isFailureLimitReached, notifies the listener with the slot
     * position, drops any pending show and settles the init as failed. Because onInitFinished acts
     * only once, a failure after a settled init still counts and notifies, but it does not call
     * AdLoader2.load again.
     */
    protected void onAdFailed(AdType type, String errorMessage) {
        AdState state = getAdState(type);
        state.failureCount++;

        if (listener != null) {
            listener.onFailed(getPlacement(), type, errorMessage, getPosition(type));
        }
        clearPendingShow(type);
        onInitFinished(type, false);

    }

    /**
     * Every call is logged, but only the first call per type changes the state: it clears loading,
     * records the result, cancels the matching init time-out and calls AdLoader2.load for the
     * type. For example, a video that loads at 12 s cancels the 30 s time-out; had the time-out
     * fired first, the later load callback would reach this method with initFinished already true
     * and it would only log.
     */
    protected void onInitFinished(AdType type, boolean success) {
        AdState state = getAdState(type);
        DebugLogger.logStatus(getPlacement().GetName() + " > " + type.name()
                + " 初始化 " + (success ? "成功" : "失败"));

        // Status results are logged for every network except "sprinkle".
        if (!getPlacement().GetName().equals("sprinkle"))
            AdStatusLogger.logResult(getPlacement().GetName() + " > " + type.name()
                    + " 初始化 " + (success ? "成功" : "失败"), success);

        if (!state.initFinished) {
            state.initFinished = true;
            state.loading = false;
            state.initSuccess = success;

            switch (type) {
                case AD:
                    // Cancelling the pending init time-out stops the handler from later marking
                    // this type as timed out and reporting a time-out for an init that already
                    // finished.
                    getHandler().removeMessages(HANDLE_AD_INIT_TIME_OUT);
                    break;
                case Banner:
                    getHandler().removeMessages(HANDLE_BANNER_INIT_TIME_OUT);
                    break;
                case Video:
                    getHandler().removeMessages(HANDLE_VIDEO_INIT_TIME_OUT);
                    break;
                case Native:
                    getHandler().removeMessages(HANDLE_NATIVE_INIT_TIME_OUT);
            }
            AdLoader2.load(type);
        }
    }

    protected void onAdError(AdType type, String adName, int error, String errorMessage) {
        // Error code -1234 skips all reporting. Any other code reports event 3, sends the failure
        // to FlurryApiAcademic and passes the message to ErrorReporter; the type label stays empty
        // for Native.
        if (error != -1234) {
            reportEventById(3, type, adName);

            String ad_type = "";
            if (type == AdType.Banner) {
                ad_type = "banner";
            }
            if (type == AdType.Video) {
                ad_type = "video";
            }
            if (type == AdType.AD) {
                ad_type = "full";
            }

            FlurryApiAcademic.failedAd(adName, ad_type);
            DebugLogger.logMessage("Flurry广告加载失败事件");
            DebugLogger.logMessage("ad_type:" + ad_type + "    adName:" + adName + "   errorCode:" + error);
            FlurryApiAcademic.errorAd(ad_type, adName);

            ErrorReporter.getInstance().reportError(adName, ad_type, error, errorMessage);
        }
    }
    protected void onAdErrorSimple(AdType type, String adName, int error) {
        // Same steps as onAdError for callers that have no error message, using the three-argument
        // reportError.
        if (error != -1234) {
            reportEventById(3, type, adName);

            String ad_type = "";
            if (type == AdType.Banner) {
                ad_type = "banner";
            }
            if (type == AdType.Video) {
                ad_type = "video";
            }
            if (type == AdType.AD) {
                ad_type = "full";
            }

            FlurryApiAcademic.failedAd(adName, ad_type);
            DebugLogger.logMessage("Flurry广告加载失败事件");
            DebugLogger.logMessage("ad_type:" + ad_type + "    adName:" + adName + "   errorCode:" + error);
            FlurryApiAcademic.errorAd(ad_type, adName);

            ErrorReporter.getInstance().reportError(adName, ad_type, error);
        }
    }

    protected void onAdDismissed(AdType type, String adName) {
        // Event 6 is reported for every type before the dialog check.
        reportEventById(6, type, adName);

        // Closing any ad also dismisses the open VellaNor dialog, if there is one.
        if (VellaNor.dialog != null) {
            DebugLogger.logMessage("推送界面关闭");
            VellaNor.dialog.dismiss();
        }
    }

    protected void onAdPlayed(AdType type) {
        // Stamps the start time VellaNor keeps for each kind. Interstitials go to
        // rewardAdStartTime when AdConfig enables rewards and to adStartTime otherwise, videos go
        // to videoStartTime, and banner and native set no time.
        if (type == AdType.AD) {
            if (AdConfig.getInstance().rewardEnabled) {
                DebugLogger.logMessage("激励插屏播放成功，设置广告时间");
                VellaNor.rewardAdStartTime = System.currentTimeMillis();
            } else {
                DebugLogger.logMessage("AD播放成功，设置广告时间");
                VellaNor.adStartTime = System.currentTimeMillis();
            }
        } else if (type == AdType.Video) {
            DebugLogger.logMessage("视频播放成功，设置广告时间");
            VellaNor.videoStartTime = System.currentTimeMillis();
        }
        if (listener != null) {
            listener.onPlayed(getPlacement(), type, getPosition(type));
        }
        clearPendingShow(type);
        AnalyticsTracker.trackPlayed("full",getPlacement().GetName());
    }

    /***
     * 视频播放成功
     */
    protected void onVideoPlayed(AdType type) {
        // Sets the same time stamps as onAdPlayed, but notifies onVideoPlayed and tracks a "video"
        // start.
        if (type == AdType.AD) {
            if (AdConfig.getInstance().rewardEnabled) {
                DebugLogger.logMessage("激励插屏播放成功，设置广告时间");
                VellaNor.rewardAdStartTime = System.currentTimeMillis();
            } else {
                DebugLogger.logMessage("AD播放成功，设置广告时间");
                VellaNor.adStartTime = System.currentTimeMillis();
            }
        } else if (type == AdType.Video) {
            DebugLogger.logMessage("视频播放成功，设置广告时间");
            VellaNor.videoStartTime = System.currentTimeMillis();
        }
        if (listener != null) {
            listener.onVideoPlayed(getPlacement(), type, getPosition(type));
        }
        clearPendingShow(type);
        AnalyticsTracker.trackStarted("video",getPlacement().GetName());
    }

    protected void onAdDisplayed(AdType type, String adName) {
        // Maps the type to its report label and runs the per-type show trackers; Native falls
        // through with an empty label. Each Firebase call is guarded by a Class.forName lookup,
        // and catching Error as well as Exception also covers a linkage error when FirebaseTracker
        // is touched without the Firebase Analytics class present.
        String ad_type = "";
        if (type == AdType.Banner) {
            ad_type = "banner";
            FacebookAcademic.showBanner(adName,getPosition(type));
            try {
                Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
                Log.i("Logger", "AnalyticsSdk showBanner");
                FirebaseTracker.logBannerShown(adName, getPosition(type));
            } catch (Exception | Error e) {
            }
        }
        if (type == AdType.Video) {
            ad_type = "video";
            FacebookAcademic.showVideo(adName,getPosition(type));
            try {
                Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
                Log.i("Logger", "AnalyticsSdk showVideo");
                FirebaseTracker.logVideoShown(adName, getPosition(type));
            } catch (Exception | Error e) {
            }
        }
        if (type == AdType.AD) {
            ad_type = "full";
            FacebookAcademic.showFull(adName,getPosition(type));
            try {
                Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
                Log.i("Logger", "AnalyticsSdk showFull");
                FirebaseTracker.logFullShown(adName, getPosition(type));
            } catch (Exception | Error e) {
            }
            VellaNor.isHasShowAd = true;
            // The count is checked before this display's increment. For example, 45 s after game
            // start with ad_show_count at 3, next_show_time becomes 60 and the count moves to 4;
            // at 61 s nothing changes except the increment.
            if ((System.currentTimeMillis() - VellaNor.game_startTimeStamp) <= 60 * 1000 && VellaNor.ad_show_count == 3) {
                DebugLogger.logMessage("60s内3次插屏");
                VellaNor.next_show_time = 60;
            }
            VellaNor.ad_show_count++;
        }

        // A display report with event type 4 goes to EventReporter for every network except
        // "sprinkle".
        if (!getPlacement().GetName().equals("sprinkle")) {
            AdReport adReport = new AdReport();
            adReport.setEventType(4);
            adReport.setAdType(ad_type);
            adReport.setPlacement(getPlacement().GetName());
            adReport.setTimestamp(System.currentTimeMillis());
            adReport.setGameStartTime(VellaNor.game_startTimeStamp);
            adReport.setPosition(String.valueOf(getPosition(type)));
            EventReporter.report(com.mirevel.AdController.getCurrentActivity(), adReport);
        }

        AdStatusLogger.logResult(adName + ":" + ad_type + "展示成功", true);
        reportEventById(4, type, adName);
        AnalyticsTracker.trackDisplayed(ad_type,getPlacement().GetName());
        AnalyticsTracker.trackDisplayedAt(String.valueOf(getPosition(type)),ad_type,getPlacement().GetName());
    }

    protected void onAdCompleted(AdType type) {
        // Clears the shared adShowing flag and sends callback 2 to VellaNor before notifying the
        // listener. When AdCounter is enabled, each video completion adds one, and an interstitial
        // adds one only while AdConfig has rewards enabled; banner and native never count.
        adShowing = false;
        VellaNor.sendAdCallBack(2);
        if (listener != null) {
            listener.onCompleted(getPlacement(), type);
        }
        if (type == AdType.Video) {
            lastVideoFinishTime = System.currentTimeMillis() / 1000;
            DebugLogger.logMessage("播放完成时间" + lastVideoFinishTime);
        }
        if (AdCounter.enabled) {
            if (type == AdType.AD) {
                if (AdConfig.getInstance().rewardEnabled) {
                    AdCounter.count++;
                }
            } else if (type == AdType.Video) {
                AdCounter.count++;
            }
        }
    }


    protected void onAdClicked2(AdType type, String adName) {


        // Reports event 5, then runs the per-type trackers for video and interstitial only; banner
        // gets just its label and native leaves the label empty. The click goes to
        // FlurryApiAcademic only while gameLevel is not -1, and to EventReporter as event type 3
        // unless the network is "sprinkle".
        reportEventById(5, type, adName);
        String ad_type = "";
        if (type == AdType.Banner) {
            ad_type = "banner";
        }
        if (type == AdType.Video) {
            ad_type = "video";
            FacebookAcademic.clickVideoAd(String.valueOf(getPosition(type)),"video", adName);
            try {
                Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
                DebugLogger.logMessage("Analytics clickVideoAd");
                FirebaseTracker.logVideoClick(String.valueOf(getPosition(type)), "video", adName);
            } catch (Exception | Error e) {
            }
        }

        if (type == AdType.AD) {
            ad_type = "full";
            FacebookAcademic.clickFullAd(String.valueOf(getPosition(type)),"full", adName);
            try {
                Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
                Log.i("Logger", "AnalyticsSdk clickFullAd");
                FirebaseTracker.logFullClick(String.valueOf(getPosition(type)), "full", adName);
            } catch (Exception | Error e) {
            }
        }

        if (VellaNor.gameLevel != -1) {
            DebugLogger.logMessage("Flurry点击事件");
            FlurryApiAcademic.clickAd(adName, ad_type, getPosition(type), VellaNor.gameLevel);
        }

        if (!getPlacement().GetName().equals("sprinkle")) {
            AdReport adReport = new AdReport();
            adReport.setEventType(3);
            adReport.setAdType(ad_type);
            adReport.setPlacement(getPlacement().GetName());
            adReport.setPosition(String.valueOf(getPosition(type)));
            adReport.setTimestamp(System.currentTimeMillis());
            adReport.setGameStartTime(VellaNor.game_startTimeStamp);

            EventReporter.report(com.mirevel.AdController.getCurrentActivity(), adReport);
        }
        AnalyticsTracker.trackClicked(ad_type,adName);

    }

    protected void onAdRequested(AdType type) {
        // A request sets the shared adShowing flag and cancels any load time-out still queued for
        // AD or Video, so that message can no longer fail the type.
        adShowing = true;
        if (listener != null) {
            listener.onRequested(getPlacement(), type);
        }

        switch (type) {
            case AD:
                getHandler().removeMessages(HANDLE_AD_TIME_OUT);
                break;
            case Video:
                getHandler().removeMessages(HANDLE_VIDEO_TIME_OUT);
                break;
        }

        clearPendingShow(type);
    }

    protected void reportEvent(int eventType, String adName, AdType type) {
        // Unlike reportEventById, this fixes the placement to "sprinkle", sends the ad name in its
        // own field and leaves Native with an empty label.
        String adTypeStr = "";
        if (type == AdType.Banner)
            adTypeStr = "banner";
        if (type == AdType.Video)
            adTypeStr = "video";
        if (type == AdType.AD)
            adTypeStr = "full";
        AnalyticsEvent event = new AnalyticsEvent();
        event.setEventType(eventType);
        event.setPlacement("sprinkle");
        event.setAdType(adTypeStr);
        event.setPosition(getPosition(type) + "");
        event.setAdName(adName);
        AnalyticsSender.send(event);
    }

    protected void onAdLoaded2(AdType type, String adName) {


        // A successful load is handled in a set order: the one-time load report, scheduling the
        // next load, the banner flag, hiding the loading indicator, resetting failures, settling
        // the init and finally replaying a show that was waiting for this load.
        String adType = "";
        if (type == AdType.Banner)
            adType = "banner";
        if (type == AdType.Video)
            adType = "video";
        if (type == AdType.AD)
            adType = "full";
        if (type == AdType.Native)
            adType = "native";

        // The load report is sent once per key in AdReport.reportedKeys. Its start time is the
        // value stored under the same type-and-name key in AdReport.eventTimes.
        if (!AdReport.reportedKeys.containsKey(adType + "_" + adName)) {
            if (!getPlacement().GetName().equals("sprinkle")) {
                AdReport adReport = new AdReport();
                adReport.setLoadStart(AdReport.eventTimes.get(adType + "_" + adName));
                adReport.setLoadEnd(System.currentTimeMillis());
                adReport.setAdType(adType);
                adReport.setPlacement(adName);
                adReport.setEventType(2);
                adReport.setGameStartTime(VellaNor.game_startTimeStamp);
                EventReporter.report(com.mirevel.AdController.getCurrentActivity(), adReport);
                AdReport.reportedKeys.put(adType + "_" + adName, "0");
            }
        }

        AdLoader2.scheduleNext();

        if (type == AdType.Banner) {
            bannerActive = true;
        }

        com.mirevel.AdController.hideLoading(getPlacement(), type);
        AdState state = getAdState(type);
        // A successful load resets the count, so three new failures are needed to reach the limit
        // again.
        state.failureCount = 0;

        reportEventById(2, type, adName);
        // Settling the init before the replay matters: isReady is now false, so the showFullAd or
        // showVideo called below does not start another init.
        onInitFinished(type, true);

        // Read here because the clearPendingShow call below clears the flag.
        boolean pendingShow = isPendingShow(type);

        switch (type) {
            case AD:
                getHandler().removeMessages(HANDLE_AD_TIME_OUT);
                if (pendingShow) {
                    showFullAd(adPosition);
                }
                break;
            case Video:
                getHandler().removeMessages(HANDLE_VIDEO_TIME_OUT);
                if (pendingShow) {
                    showVideo(videoPosition);
                }
                break;
        }

        clearPendingShow(type);


    }

    protected void reportEventById(int eventType, AdType type, String adName) {
        // Sends the ad name as the placement field and maps all four types to labels; any other
        // type gets an empty label.
        String adTypeStr = "";
        if (type == AdType.Banner)
            adTypeStr = "banner";
        if (type == AdType.Video)
            adTypeStr = "video";
        if (type == AdType.AD)
            adTypeStr = "full";

        if (type == AdType.Native)
            adTypeStr = "native";
        AnalyticsEvent event = new AnalyticsEvent();
        event.setEventType(eventType);
        event.setPlacement(adName);
        event.setAdType(adTypeStr);
        event.setPosition(getPosition(type) + "");
        AnalyticsSender.send(event);
    }

    protected void onAdBlocked(AdType type) {
        AdState state = getAdState(type);
        // 100 is far above the limit of 3 checked by isFailureLimitReached, so the type stays over
        // the limit until a successful load resets the count.
        state.failureCount = 100;
        clearPendingShow(type);
        onInitFinished(type, false);
    }

    private boolean isPendingShow(AdType type) {
        return getAdState(type).pendingShow;
    }

    public void clearPendingShow(AdType type) {
        getAdState(type).pendingShow = false;
    }

    public boolean isFailureLimitReached(AdType type) {
        // True at three or more failures since the last successful load; onAdBlocked forces this
        // state.
        return getAdState(type).failureCount >= 3;
    }

    private int getPosition(AdType type) {
        // Returns the last position stored for the type, or 0 for a type that has no position
        // field.
        int display = 0;
        if (type == AdType.Banner)
            display = bannerPosition;
        if (type == AdType.Video)
            display = videoPosition;
        if (type == AdType.AD)
            display = adPosition;
        if (type == AdType.Native)
            display = nativePosition;
        return display;
    }

    protected int getGravity(int alignment) {
        // Codes 0, 8 and any other value not listed keep the default bottom-centre. For example, 3
        // gives TOP | RIGHT and 6 gives CENTER_VERTICAL | RIGHT.
        int gravity = BOTTOM | CENTER_HORIZONTAL;
        switch (alignment) {
            case 1:
                gravity = LEFT | TOP;
                break;
            case 2:
                gravity = TOP | CENTER_HORIZONTAL;
                break;
            case 3:
                gravity = TOP | RIGHT;
                break;
            case 4:
                gravity = LEFT | CENTER_VERTICAL;
                break;
            case 5:
                gravity = CENTER;
                break;
            case 6:
                gravity = CENTER_VERTICAL | RIGHT;
                break;
            case 7:
                gravity = BOTTOM | LEFT;
                break;
            case 9:
                gravity = BOTTOM | RIGHT;
                break;
        }
        return gravity;
    }

    private Handler getHandler() {
        // Creates one handler per controller, bound to the main looper, so every message it
        // handles, and every state change that follows, runs on the main thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {

                    switch (msg.what) {
                        case HANDLE_AD_TIME_OUT:
                            // A load time-out goes through the normal failure path, adding to the
                            // failure count and settling the init as failed.
                            onAdFailed(AdType.AD, "load-time-out");
                            clearPendingShow(AdType.AD);
                            break;
                        case HANDLE_VIDEO_TIME_OUT:
                            onAdFailed(AdType.Video, "load-time-out");
                            clearPendingShow(AdType.Video);
                            break;
                        case HANDLE_VIDEO_INIT_TIME_OUT:
                            // Each init time-out marks the type as timed out, settles it as failed
                            // and reports it to AdConfig with that type's last position; if
                            // onInitFinished already ran, the settle step only logs.
                            AdType videoType = AdType.Parse(msg.arg1);
                            getAdState(videoType).timedOut = true;
                            DebugLogger.logStatus("[Video]" + getPlacement().GetName() + " > " + videoType.name() + " 初始化超时");
                            onInitFinished(videoType, false);
                            AdConfig.getInstance().reportTimeout(getPlacement(), videoPosition, videoType.name() + " Init Timeout(30s)");
                            break;
                        case HANDLE_SHOW_OVERLAY:
                            if (overlayLayout != null)
                                overlayLayout.setVisibility(VISIBLE);
                            break;
                        case HANDLE_HIDE_OVERLAY:
                            if (overlayLayout != null)
                                overlayLayout.setVisibility(GONE);
                            break;
                        case HANDLE_RELEASE_BANNER:
                            if (overlayLayout != null) {
                                // A release removes the banner views from the shared overlay as
                                // well as hiding it.
                                overlayLayout.removeAllViews();
                                overlayLayout.setVisibility(GONE);
                            }
                            clearBannerActive();
                            break;
                        case HANDLE_AD_INIT_TIME_OUT:
                            AdType adType = AdType.Parse(msg.arg1);
                            getAdState(adType).timedOut = true;
                            DebugLogger.logStatus("[Ad]" + getPlacement().GetName() + " > " + adType.name() + " 初始化超时");
                            onInitFinished(adType, false);
                            AdConfig.getInstance().reportTimeout(getPlacement(), adPosition, adType.name() + " Init Timeout(30s)");
                            break;
                        case HANDLE_BANNER_INIT_TIME_OUT:
                            AdType bannerType = AdType.Parse(msg.arg1);
                            getAdState(bannerType).timedOut = true;
                            DebugLogger.logStatus("[Banner]" + getPlacement().GetName() + " > " + bannerType.name() + " 初始化超时");
                            onInitFinished(bannerType, false);
                            AdConfig.getInstance().reportTimeout(getPlacement(), bannerPosition, bannerType.name() + " Init Timeout(30s)");
                            break;
                        case HANDLE_SHOW_NATIVE:
                            showNative(nativePosition);
                            break;
                        case HANDLE_REFRESH:
                            onRefresh();
                            break;
                        case HANDLE_NATIVE_INIT_TIME_OUT:
                            AdType nativeType = AdType.Parse(msg.arg1);
                            getAdState(nativeType).timedOut = true;
                            DebugLogger.logStatus("[Banner]" + getPlacement().GetName() + " > " + nativeType.name() + " 初始化超时");
                            onInitFinished(nativeType, false);
                            AdConfig.getInstance().reportTimeout(getPlacement(), nativePosition, nativeType.name() + " Init Timeout(30s)");
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return handler;
    }

    public void scheduleTimeout(AdType type) {
        // Posts the load time-out without delay, so AD or Video fails on the main thread's next
        // turn unless onAdRequested or onAdLoaded2 removes the message first; other types are
        // ignored.
        switch (type) {
            case AD:
                getHandler().sendEmptyMessage(HANDLE_AD_TIME_OUT);
                break;
            case Video:
                getHandler().sendEmptyMessage(HANDLE_VIDEO_TIME_OUT);
                break;
        }
    }

    /**
     * As an inner class, each AdState belongs to one controller instance. The loading and
     * initFinished flags drive isReady, and failureCount drives isFailureLimitReached.
     */
    public class AdState {
        public boolean pendingShow = false;
        public int failureCount = 0;
        public boolean initSuccess = false;
        public boolean timedOut = false;
        public boolean initFinished = false;
        public boolean loading = false;
    }
}
