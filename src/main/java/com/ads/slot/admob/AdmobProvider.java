/*
 * Connects Google Mobile Ads to the AdController base class for four slots: interstitial, rewarded
 * video, banner and native. Each init method reads its unit id from AdPrefs and also reads the app
 * id if that is still unset, calling MobileAds.initialize when it does so. It then registers a
 * listener that turns SDK callbacks into base-class hooks such as onAdLoaded2, onAdFailed and
 * onAdDisplayed, and starts the first load. Retries and deferred work all go through one
 * main-looper Handler selected by message codes 1 to 6. The native views are created from the
 * current activity when the singleton is first built.
 */
package com.ads.slot.admob;

import static com.dordera.DebugLogger.logException;
import static com.dordera.DebugLogger.logMessage;
import static com.dordera.DebugLogger.logStatus;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ads.slot.AdController;
import com.ads.slot.AdLoader2;
import com.ads.slot.AdNetwork;
import com.ads.slot.view.drawable.DrawableLoader;
import com.gamesdk.core.common.mirevel.model.AdTypes.AdType;
import com.gamesdk.core.common.mirevel.manager.AdConfig;
import com.adkit.lib.core.ads.state.AdCounter;
import com.mirevel.util.DialogHelper;
import com.mirevel.util.ScreenInfo;
import com.gamesdk.core.common.mirevel.util.AdPrefs;
import com.mirevel.Styles;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.vellanor.VellaNor;

@SuppressWarnings("ALL")
public class AdmobProvider extends AdController {

    /**
     * Created lazily by getInstance with no locking. The constructor is private, so this field
     * holds the only instance this class makes.
     */
    private static AdmobProvider instance = null;
    /**
     * An empty value means the app id has not been read yet. Each init method reads it from the
     * "admobId" pref and calls MobileAds.initialize while it is still empty. If the pref is also
     * empty, the next init call repeats both steps.
     */
    private String admobAppId = "";
    /**
     * Empty until initVideo reads the "admobVideo" pref. Once it is set, initVideo returns early,
     * so the video listener and first load are set up at most once. isEnabled treats an empty
     * value as not ready.
     */
    private String videoAdUnitId = "";
    /**
     * Filled from the "admobAd" pref by initAd. While it is non-empty, later initAd calls return
     * before creating another interstitial.
     */
    private String interstitialAdUnitId = "";
    /**
     * Filled from the "admobBanner" pref by initBanner. showBanner uses an empty value to decide
     * whether to run initBanner or just recreate the view.
     */
    private String bannerAdUnitId = "";
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Null until initAd gets past the app id and unit id checks. reloadInterstitial and isEnabled
     * check for null before using it.
     */
    private static PublisherInterstitialAd interstitialAd;
    /**
     * Null until message 4 runs createBannerView. clearBannerActive destroys the view and sets
     * this back to null, so the next showBanner recreates it.
     */
    private PublisherAdView bannerView = null;

    /**
     * The most recently loaded native ad. The load callback destroys the previous one before
     * replacing it, and showNative reads its icon when rebuilding the layout.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * These asset views are made once from the activity that is current when the singleton is
     * built, and they are reused by every showNative call. The containers holding them are rebuilt
     * each time, so the old containers must release them first.
     */
    private UnifiedNativeAdView nativeAdView = new UnifiedNativeAdView(com.mirevel.AdController.getCurrentActivity());
    private LinearLayout nativeContainer = new LinearLayout(com.mirevel.AdController.getCurrentActivity());
    private TextView headlineView = new TextView(com.mirevel.AdController.getCurrentActivity());
    private TextView bodyView = new TextView(com.mirevel.AdController.getCurrentActivity());
    private MediaView mediaView = new MediaView(com.mirevel.AdController.getCurrentActivity());
    private TextView titleView = null;
    private TextView subtitleView = null;
    private Button callToActionView = new Button(com.mirevel.AdController.getCurrentActivity());
    private ImageView iconView = new ImageView(com.mirevel.AdController.getCurrentActivity());
    private TextView advertiserView = new TextView(com.mirevel.AdController.getCurrentActivity());
    private RatingBar ratingBar = null;
    /**
     * These containers are rebuilt on every showNative call. A non-null nativeRoot tells
     * showNative that an earlier layout exists and must be taken apart first.
     */
    private LinearLayout topRow = null;
    private FrameLayout nativeRoot = null;
    private LinearLayout textColumn = null;
    private LinearLayout contentColumn = null;
    private LinearLayout advertiserRow = null;
    private LinearLayout buttonRow = null;
    private LinearLayout adLabelRow = null;
    private TextView adLabel = null;

    private String nativeAdUnitId = "";
    /**
     * Built by initNative and reused by reloadNative. While it is null, reloadNative does nothing.
     */
    private AdLoader adLoader = null;


    private AdmobProvider(){
    }

    /**
     * Returns the shared instance, creating it on the first call. The first call therefore decides
     * which activity the native views belong to.
     */
    public static AdmobProvider getInstance(){
        if (instance == null){
            instance = new AdmobProvider();
        }
        return instance;
    }

    @Override
    public void initVideo() {
        super.initVideo();

        // When config disables AdMob video, the SDK is never touched and init is reported as
        // unsuccessful.
        if(!AdConfig.getInstance().isEnabled(AdNetwork.admob, AdType.Video)){
            logStatus("AdmobVideo根据配置，无需初始化");
            onInitFinished(AdType.Video, false);
            return;
        }
        // 首次初始化，获取admobId
        if ("".equals(admobAppId)) {
            admobAppId = AdPrefs.getString("admobId", "");
            MobileAds.initialize(com.mirevel.AdController.getCurrentActivity(), admobAppId);
        }

        if ("".equals(admobAppId)) {
            logStatus("[InitAd]AdMob 插屏没有配置cha.chg");
            onInitFinished(AdType.Video, false);
            return;
        }
        // A non-empty unit id means an earlier call already did the setup. Returning here prevents
        // a second listener and a duplicate load.
        if ("".equals(videoAdUnitId)){
            videoAdUnitId = AdPrefs.getString("admobVideo", "");
        }else{
            return;
        }

        if ("".equals(videoAdUnitId)) {
            logStatus("[InitAd]AdMob 视频没有配置cha.chg");
            onInitFinished(AdType.Video, false);
            return;
        }

        logStatus("AdMob 视频开始初始化 :" + videoAdUnitId);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(com.mirevel.AdController.getCurrentActivity());
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                logStatus("AdMobVideo onRewardedVideoAdLoaded");
                onAdLoaded2(AdType.Video,"admob");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                logStatus("AdMobVideo onRewardedVideoAdOpened");
                // Opening the video counts as both a request and a display for the base-class
                // statistics.
                onAdRequested(AdType.Video);
                onAdDisplayed(AdType.Video,"admob");
            }

            @Override
            public void onRewardedVideoStarted() {
                logStatus("AdMobVideo onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                logStatus("AdMobVideo onRewardedVideoAdClosed");
                // After the video closes, message 2 is queued with no delay so the next video
                // starts loading at once. reloadVideo runs only if AdMob video is still enabled in
                // config.
                onAdCompleted(AdType.Video);
                getReloadHandler().sendEmptyMessage(2);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                logStatus("AdMobVideo onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewarded(RewardItem reward) {
                logStatus("AdMobVideo onRewarded :" + reward.getType() + " , " + reward.getAmount());
                // The reward callback is what reports the video as played and dismissed. A video
                // closed before the reward therefore only reaches onAdCompleted.
                onAdPlayed(AdType.Video);
                onAdDismissed(AdType.Video,"admob");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                logStatus("AdMobVideo onRewardedVideoAdFailedToLoad : " + i);
                // A no-fill result is reported as blocked and every other code as failed. Both
                // cases are also passed to onAdErrorSimple with the raw code.
                if(i == AdRequest.ERROR_CODE_NO_FILL){
                    onAdBlocked(AdType.Video);
                }else{
                    onAdFailed(AdType.Video, "" +i);
                }
                onAdErrorSimple(AdType.Video, "admob", i);
                // Only internal, network and no-fill errors schedule a retry, sent as message 2
                // after 60 s, and only while the failure count in the base-class state is below 3.
                // For example, counts of 0, 1 and 2 each allow one more retry, and a count of 3
                // stops them.
                if ((i == AdRequest.ERROR_CODE_INTERNAL_ERROR
                        || i == AdRequest.ERROR_CODE_NETWORK_ERROR
                        || i == AdRequest.ERROR_CODE_NO_FILL) && getAdState(AdType.Video).failureCount < 3) {

                    getReloadHandler().sendEmptyMessageDelayed(2, 60000);
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                logStatus("AdMobVideo onRewardedVideoCompleted");
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        rewardedVideoAd.loadAd(videoAdUnitId, adRequest);
    }

    @Override
    public void initAd() {
        super.initAd();

        if(!AdConfig.getInstance().isEnabled(AdNetwork.admob, AdType.AD)){
            logStatus("AdmobAD根据配置，无需初始化");
            com.mirevel.AdController.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Thread(){
                        public void run(){
                            try{
                                Thread.sleep(20000);
                                onAdLoaded2(AdType.AD, "admob");
                            }catch (Exception ex){
                                logException(ex);
                            }
                        }
                    }.start();
                }
            });
            return;
        }
        // 首次初始化，获取admobId
        if ("".equals(admobAppId)) {
            admobAppId = AdPrefs.getString("admobId", "");
            MobileAds.initialize(com.mirevel.AdController.getCurrentActivity(), admobAppId);
        }

        if ("".equals(admobAppId)) {
            logStatus("[InitAd]AdMob 插屏没有配置cha.chg");
            onInitFinished(AdType.AD, false);
            return;
        }
        // As in initVideo, a unit id that is already set makes the call a no-op. This keeps the
        // static interstitial from being replaced.
        if ("".equals(interstitialAdUnitId)){
            interstitialAdUnitId = AdPrefs.getString("admobAd", "");
        }else{
            return;
        }

        logStatus("AdMob 插屏开始初始化 :" + interstitialAdUnitId);
        if ("".equals(interstitialAdUnitId)) {
            logStatus("[InitAd]AdMob 插屏没有配置cha.chg");
            onInitFinished(AdType.AD, false);
            return;
        }

        interstitialAd = new PublisherInterstitialAd(com.mirevel.AdController.getCurrentActivity());
        interstitialAd.setAdUnitId(interstitialAdUnitId);
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                logStatus(getPlacement().GetName() + " : onAdClosed");
                // Message 1 is queued before the played and completed hooks run, so the next load
                // is already requested when they do. reloadInterstitial may still postpone it
                // while AdLoader2 has pending AD loads.
                getReloadHandler().sendEmptyMessage(1);
                onAdPlayed(AdType.AD);
                onAdCompleted(AdType.AD);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                logStatus(getPlacement().GetName() + " : onAdFailedToLoad : " + errorCode);
                onAdFailed(AdType.AD, "" +errorCode);
                // An invalid-request error is reported with the app id and unit id joined by a
                // comma as detail. Other codes are reported with the code alone.
                if(errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    onAdError(AdType.AD, "admob", errorCode, admobAppId + "," + interstitialAdUnitId);
                }else{
                    onAdErrorSimple(AdType.AD, "admob", errorCode);
                }
                // Transient codes retry via message 1 after 60 s while the failure count is below
                // 3. When the count is exactly 2, AdLoader2.reset also runs. Any other code skips
                // the retry and resets AdLoader2 immediately. For example, a no-fill error at
                // count 2 both schedules a retry and resets AdLoader2.
                if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR
                        || errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR
                        || errorCode == AdRequest.ERROR_CODE_NO_FILL) {

                    AdController.AdState state = getAdState(AdType.AD);
                    if (state.failureCount < 3) {
                        getReloadHandler().sendEmptyMessageDelayed(1, 60000);
                    }
                    if (state.failureCount == 2) {
                        AdLoader2.reset();
                    }

                } else {
                    AdLoader2.reset();
                }
            }

            @Override
            public void onAdLeftApplication() {
                logStatus(getPlacement().GetName() + " : onAdLeftApplication");
                // Leaving the app is reported as a click, and so is the explicit click callback
                // below. A single user action can therefore reach onAdClicked2 twice.
                onAdClicked2(AdType.AD,"admob");
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                logStatus(getPlacement().GetName() + " : onAdLoaded");
                super.onAdLoaded();
                onAdLoaded2(AdType.AD,"admob");
            }

            @Override
            public void onAdOpened() {
                logStatus(getPlacement().GetName() + " : onAdOpened");
                super.onAdOpened();
                onAdRequested(AdType.AD);
                onAdDisplayed(AdType.AD,"admob");
            }

            @Override
            public void onAdClicked() {
                onAdClicked2(AdType.AD,"admob");
            }
        });

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void initBanner() {
        super.initBanner();

        if(!AdConfig.getInstance().isEnabled(AdNetwork.admob, AdType.Banner)){
            logStatus("FacebookVideo根据配置，无需初始化");
            onInitFinished(AdType.Banner, false);
            return;
        }
        // 首次初始化，获取admobId
        if ("".equals(admobAppId)) {
            admobAppId = AdPrefs.getString("admobId", "");
            MobileAds.initialize(com.mirevel.AdController.getCurrentActivity(), admobAppId);
        }

        if ("".equals(admobAppId)) {
            logStatus("[InitAd]AdMob 插屏没有配置cha.chg");
            onInitFinished(AdType.Banner, false);
            return;
        }
        if ("".equals(bannerAdUnitId)){
            bannerAdUnitId = AdPrefs.getString("admobBanner", "");
        }else{
            return;
        }

        logStatus("AdMob Banner开始初始化 :" + bannerAdUnitId);
        if ("".equals(bannerAdUnitId)) {
            logStatus("[InitAd]AdMob 插屏没有配置cha.chg");
            onInitFinished(AdType.Banner, false);
            return;
        }

        getReloadHandler().sendEmptyMessage(4);
    }

    /**
     * Creates a new PublisherAdView with the stored unit id and a listener, sizes it from prefs,
     * and adds it to the base-class overlay. Every call creates and adds another view and replaces
     * the bannerView reference.
     */
    private void createBannerView(){

        bannerView = new PublisherAdView(com.mirevel.AdController.getCurrentActivity());
        bannerView.setAdSizes(AdSize.BANNER);
        bannerView.setAdUnitId(bannerAdUnitId);
        bannerView.setAdListener(new AdListener(){
            @Override
            public void onAdClicked() {
                super.onAdClicked();

                onAdClicked2(AdType.Banner,"admob");
            }

            @Override
            public void onAdClosed() {
                logStatus(getPlacement().GetName() + " Banner onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                logStatus(getPlacement().GetName() + " Banner onAdFailedToLoad : " + errorCode);
                onAdFailed(AdType.Banner, "" +errorCode);
                onAdErrorSimple(AdType.Banner, "admob", errorCode);

                // Transient banner errors retry via message 3 after 30 s, half the interstitial
                // and video delay, while the failure count is below 3.
                if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR
                        || errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR
                        || errorCode == AdRequest.ERROR_CODE_NO_FILL) {

                    if (getAdState(AdType.Banner).failureCount < 3) {
                        getReloadHandler().sendEmptyMessageDelayed(3, 30000);
                    }
                }
            }

            @Override
            public void onAdLeftApplication() {
                logStatus(getPlacement().GetName() + " Banner onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                // Opening the banner is reported both as a display and as a click.
                logStatus(getPlacement().GetName() + " Banner onAdOpened");
                onAdDisplayed(AdType.Banner,"admob");

                onAdClicked2(AdType.Banner,"admob");
            }

            @Override
            public void onAdLoaded() {
                logStatus(getPlacement().GetName() + " Banner onAdLoaded");
                // A loaded banner is reported as loaded and as played in the same callback.
                onAdLoaded2(AdType.Banner,"admob");
                onAdPlayed(AdType.Banner);
            }
        });

        float density = com.mirevel.AdController.getCurrentActivity().getResources().getDisplayMetrics().density;
        // The banner width comes from prefs in dp, 320 when unset. The height keeps the 320x50
        // ratio, for example a width of 360 gives a height of 56 after integer division, and both
        // are scaled by the screen density for the layout params.
        int bannerWidth = Integer.parseInt(AdPrefs.getString("bannerWidth", "320"));
        // 按 320x50 的横幅比例计算高度。
        int bannerHeight = bannerWidth * 50 / 320;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(bannerWidth * density), (int)(bannerHeight * density));
        // The "bannerPos" pref, "8" when unset, is turned into layout gravity by the base class
        // getGravity. A value that is not an integer makes parseInt throw here.
        lp.gravity = getGravity(Integer.parseInt(AdPrefs.getString("bannerPos", "8")));
        // This replaces the sizes set when the view was created. The view now accepts the standard
        // banner and the custom size computed above.
        bannerView.setAdSizes(AdSize.BANNER, new AdSize(bannerWidth, bannerHeight));
        getOverlay().addView(bannerView, lp);
    }

    /**
     * Loads the next interstitial only when AdLoader2 has no pending AD loads. Otherwise it
     * re-queues message 1 after 10 s and keeps polling until that queue empties. If the check
     * throws, it falls back to loading directly.
     */
    private void reloadInterstitial(){
        try {
            if (AdLoader2.pendingLoads.get(AdType.AD).size() == 0) {
                if (interstitialAd != null) {
                    PublisherAdRequest mAdRequest = new PublisherAdRequest.Builder().build();
                    interstitialAd.loadAd(mAdRequest);
                }
            } else {
                getReloadHandler().sendEmptyMessageDelayed(1, 10000);
            }
        }catch (Exception ex){
            logException(ex);
            if (interstitialAd != null) {
                PublisherAdRequest mAdRequest = new PublisherAdRequest.Builder().build();
                interstitialAd.loadAd(mAdRequest);
            }
        }
    }

    /**
     * Works like reloadInterstitial for the rewarded video: it loads when AdLoader2 has no pending
     * Video loads and otherwise re-queues message 2 every 10 s.
     */
    private void reloadVideo(){
        try {
            if (AdLoader2.pendingLoads.get(AdType.Video).size() == 0) {
                if (rewardedVideoAd != null) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    rewardedVideoAd.loadAd(videoAdUnitId, adRequest);
                }
            } else {
                getReloadHandler().sendEmptyMessageDelayed(2, 10000);
            }
        }catch (Exception ex){
            logException(ex);
            if (rewardedVideoAd != null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                rewardedVideoAd.loadAd(videoAdUnitId, adRequest);
            }
        }
    }

    /**
     * Builds the native layout from the shared asset views and hands it to AdCounter for display.
     * x and y are percentages of the free space left once the ad size is taken from the screen
     * size. For example, with scrW 1920, width 975 and x 50, adW = 975*1920/1950 = 960 and startX
     * = 0.5*(1920-960) = 480, which centres the ad horizontally.
     */
    public void showNative(int x, int y, int width, int height) {

        // Event id 1 is reported for every show request, before anything is built.
        reportEventById(1, AdType.Native,"admob");

        Point point = ScreenInfo.getInstance().getScreenSize();
        int scrW = point.x;
        int scrH = point.y;
        logMessage("X:" + scrW + "Y:" + scrH);
        // Android lets a view have only one parent, and addView throws if the child still has one.
        // Every old container is therefore emptied so the reused asset views can be added to the
        // new tree below. The icon is refreshed from the current native ad, or cleared when there
        // is none.
        if (nativeRoot != null) {

            topRow.removeAllViews();
            textColumn.removeAllViews();
            advertiserRow.removeAllViews();
            contentColumn.removeAllViews();
            buttonRow.removeAllViews();
            adLabelRow.removeAllViews();
            nativeAdView.removeAllViews();
            nativeContainer.removeAllViews();
            nativeRoot.removeAllViews();
            iconView.setImageDrawable(nativeAd != null && nativeAd.getIcon() != null ? nativeAd.getIcon().getDrawable() : null);
            //原生广告控件，顺着下面的代码进行构建，所以这就跟正常写add布局文件时候一个道理
        }
        nativeRoot = new FrameLayout(com.mirevel.AdController.getCurrentActivity());

        FrameLayout.LayoutParams nativeRootLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        nativeAdView.setLayoutParams(nativeRootLp);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nativeContainer.setLayoutParams(lParams);
        nativeContainer.setBackgroundDrawable(DrawableLoader.getInstance(com.mirevel.AdController.getCurrentActivity()).load(Styles.BackgroundStyles.DEFAULT));
        nativeContainer.setGravity(Gravity.CENTER);
        nativeContainer.setOrientation(LinearLayout.VERTICAL);


        adLabelRow = new LinearLayout(com.mirevel.AdController.getCurrentActivity());
        LinearLayout.LayoutParams adLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Sizes throughout scale linearly with the requested width against fixed reference widths.
        // For example, with width 1500 this margin is 5 px left and 10 px top, and the "Ad" label
        // below is 50*1500/1200 = 62 px square.
        adLabelParams.setMargins((int)(5*(width * 1.0/1500)),(int) (10 * (width * 1.0/1500)), 0, 0);
        adLabelRow.setLayoutParams(adLabelParams);
        adLabel = new TextView(com.mirevel.AdController.getCurrentActivity());
        LinearLayout.LayoutParams adLabelParams2 = new LinearLayout.LayoutParams((int)(50 * (width * 1.0/1200)), (int)(50 * (width * 1.0/1200)));
        adLabel.setText("Ad");
        adLabel.setTextSize((float)(15 * (width * 1.0/1500)));
        adLabel.setBackgroundColor(Color.YELLOW);
        adLabel.setLayoutParams(adLabelParams2);
        adLabelRow.addView(adLabel);
        nativeContainer.addView(adLabelRow);

        LinearLayout topRowWrap = new LinearLayout(com.mirevel.AdController.getCurrentActivity());
        LinearLayout.LayoutParams topRowWrapParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topRowWrapParams2.setMargins((int)(50 * (width * 1.0/1500)), (int)(20 * (width * 1.0/1500)),(int)(30 * (width * 1.0/1500)), 0);
        topRowWrap.setOrientation(LinearLayout.VERTICAL);
        topRowWrap.setLayoutParams(topRowWrapParams2);


        topRow = new LinearLayout(com.mirevel.AdController.getCurrentActivity());
        LinearLayout.LayoutParams topRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topRow.setOrientation(LinearLayout.HORIZONTAL);
        topRow.setLayoutParams(topRowParams);
        topRowWrap.addView(topRow);
        // The icon is square at 100*width/1400 px, which is 100 px when width is 1400.
        // setAdjustViewBounds keeps the drawable's aspect ratio inside that box.
        LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams((int)(100 * (width * 1.0/1400)), (int)(100 * (width * 1.0/1400)));
        iconView.setAdjustViewBounds(true);
        iconViewParams.setMargins(0, (int)(5 * (width * 1.0/1500)), 0, 0);
        iconView.setLayoutParams(iconViewParams);
        topRow.addView(iconView);

        textColumn = new LinearLayout(com.mirevel.AdController.getCurrentActivity());
        LinearLayout.LayoutParams textColumnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textColumn.setLayoutParams(textColumnParams);
        topRow.addView(textColumn);

        LinearLayout.LayoutParams headLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headlineView.setTextColor(Color.BLUE);
        headlineView.setTextSize((float)(16 * (width * 1.0/1400)));
        headLineParams.setMargins((int)(30 * (width * 1.0/1500)), (int)(25 * (width * 1.0/1500)), 0, 0);
        headlineView.setLayoutParams(headLineParams);
        textColumn.addView(headlineView);

        advertiserRow = new LinearLayout(com.mirevel.AdController.getCurrentActivity());
        LinearLayout.LayoutParams advertiserRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        advertiserRow.setLayoutParams(advertiserRowParams);
        textColumn.addView(advertiserRow);

        LinearLayout.LayoutParams advertiserViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        advertiserView.setTextSize((float)(14 * (width * 1.0/1400)));
        advertiserViewParams.setMargins(0, (int)(5 * (width * 1.0/1500)), 0, 0);
        advertiserView.setLayoutParams(advertiserViewParams);

        advertiserRow.addView(advertiserView);



        contentColumn = new LinearLayout(com.mirevel.AdController.getCurrentActivity());
        LinearLayout.LayoutParams contentColumnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentColumn.setOrientation(LinearLayout.VERTICAL);
        contentColumn.setGravity(Gravity.CENTER_HORIZONTAL);
        contentColumn.setLayoutParams(contentColumnParams);


        LinearLayout.LayoutParams bodyViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyView.setTextSize((float)(15 * (width * 1.0/1400)));
        bodyViewParams.setMargins((int)(48 *  (width * 1.0/1500)), 0, 0, 0);
        bodyView.setLayoutParams(bodyViewParams);
        contentColumn.addView(bodyView);

        // The media area scales width by 1000/1150 and height by 400/1350. For example, width 1150
        // gives 1000 by 340 px, since 400*1150/1350 = 340.7 is truncated.
        LinearLayout.LayoutParams mediaViewParams = new LinearLayout.LayoutParams((int)(1000 *  (width *1.0/1150)), (int)(400 *  (width * 1.0/1350)));
        mediaViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        mediaView.setLayoutParams(mediaViewParams);
        contentColumn.addView(mediaView);


        buttonRow = new LinearLayout(com.mirevel.AdController.getCurrentActivity());
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.END);
        buttonRow.setLayoutParams(buttonRowParams);
        contentColumn.addView(buttonRow);

        // The call-to-action height is 130*width/900 px, so it grows faster than the text size,
        // which uses width/1600.
        LinearLayout.LayoutParams callToActionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(130 * (width * 1.0/900)));
        callToActionView.setTextSize((float)(12 * (width * 1.0/1600)));
        callToActionParams.setMargins(0, (int)(10 * (width * 1.0/1800)), 0, 0);
        callToActionView.setLayoutParams(callToActionParams);
        buttonRow.addView(callToActionView);


        // The final tree is nativeRoot, then nativeAdView, then nativeContainer. nativeContainer
        // holds the label row, the top row wrapper (icon plus headline and advertiser) and the
        // content column (body, media and button row).
        nativeContainer.addView(topRowWrap);
        nativeContainer.addView(contentColumn);

        nativeAdView.addView(nativeContainer);
        nativeRoot.addView(nativeAdView);

        // The ad is sized from reference screen units: width against 1950 and height against 1200,
        // both scaled by the real screen size. For example, height 600 on a 1080 px tall screen
        // gives adH = 540. With y 50 that places startY at 0.5*(1080-540) = 270.
        int adW = width * scrW / 1950;
        int adH = height * scrH / 1200;
        int startX = (int)(x/100.0 * (scrW - adW));
        int startY = (int)(y/100.0 * (scrH - adH));
        // The size passed to the display is recomputed after the origin, with the same divisors,
        // so the ad fits in the space the origin left.
        adW = width * scrW / 1950;
        adH = height * scrH / 1200;

        // AdCounter receives the finished root together with the pixel size and top-left origin
        // computed above.
        AdCounter.getInstance(com.mirevel.AdController.getCurrentActivity()).displayAt(nativeRoot, adW, adH, startX,startY);
    }

    @Override
    public void initNative() {
        super.initNative();
        nativeAdUnitId = AdPrefs.getString("admobNativeId", "");


        if ("".equals(nativeAdUnitId)) {
            logStatus("[InitNative]AdMob 原生没有配置cha.chg");
            onInitFinished(AdType.Native, false);
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(com.mirevel.AdController.getCurrentActivity(), nativeAdUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            //原生广告回调
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The previous native ad is destroyed before the reference is replaced, so only
                // the newest one is kept.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                logStatus(getPlacement().GetName() + " : onAdLoaded");
                nativeAd = unifiedNativeAd;
                onAdLoaded2(AdType.Native,"admob");
                // The new ad is bound to the shared nativeAdView right away. showNative later
                // rebuilds the containers around that same view, so the bound assets carry into
                // the next display.
                bindNativeAd(unifiedNativeAd, nativeAdView);
            }
        });
        // Native video starts muted. Multiple images are requested, and the AdChoices marker goes
        // in the top right corner.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions options = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setRequestMultipleImages(true)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .build();
        builder.withNativeAdOptions(options);
        // A native load failure only reports the error and does not schedule a retry. The next
        // native load comes from message 6, which onRefresh sends.
        adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                logStatus(getPlacement().GetName() + " Banner onNativeFailedToLoad : " + errorCode);
                onAdFailed(AdType.Native, "" +errorCode);
                onAdErrorSimple(AdType.Native, "admob", errorCode);
            }

        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }
    /**
     * Registers each shared asset view with the SDK view, fills them from the ad, and calls
     * setNativeAd last, once every asset view is in place. A missing body or call to action is
     * made INVISIBLE so its space is kept, while a missing icon is made GONE so its space
     * collapses. The parameters shadow the fields of the same names.
     */
    private void bindNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView nativeAdView) {
        nativeAdView.setMediaView(mediaView);
        nativeAdView.setHeadlineView(headlineView);
        nativeAdView.setBodyView(bodyView);
        nativeAdView.setCallToActionView(callToActionView);
        nativeAdView.setIconView(iconView);
        nativeAdView.setAdvertiserView(advertiserView);

        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());


        if (nativeAd.getBody() == null) {
            nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) nativeAdView.getCallToActionView())
                    .setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);

        }


        nativeAdView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getVideoController();

        // The end-of-video callback only passes through to the default implementation.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
    }

    @Override
    public void showNative(int pos) {
        super.showNative(pos);
        showNative(VellaNor.nativeX, VellaNor.nativeY, VellaNor.nativeWidth, VellaNor.nativeHeight);
    }

    /**
     * Reuses the loader built by initNative for a fresh request. If initNative never got that far,
     * this does nothing.
     */
    private void reloadNative() {

        AdRequest adRequest = new AdRequest.Builder().build();
        if (adLoader != null) {
            adLoader.loadAd(adRequest);
        }


    }
    @Override
    public void onRefresh() {

        if (nativeRoot != null) {
            nativeRoot.removeAllViews();
            nativeRoot.setVisibility(View.GONE);
        }
        if (iconView != null) {
            iconView.setImageDrawable(null);
            iconView.setVisibility(View.GONE);
        }

        if (DialogHelper.getInstance().dialog != null && DialogHelper.getInstance().dialog.isShowing()) {
            DialogHelper.getInstance().dialog.dismiss();
            DialogHelper.getInstance().dialog = null;
        }

        getReloadHandler().sendEmptyMessageDelayed(6, 10);
    }

    @Override
    public void showVideo(int pos){
        super.showVideo(pos);
        reportEventById(1, AdType.Video,"admob");

        if(rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }else{
            logStatus("admob视频还没有加载成功");
            // 当调用了广告，没有拿到数据时，去掉loading
            com.mirevel.AdController.hideLoading(AdNetwork.admob, AdType.Video);
        }
    }

    @Override
    public void showFullAd(int pos){
        super.showFullAd(pos);
        reportEventById(1, AdType.AD,"admob");

        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }

    @Override
    public void showBanner(int pos){
        super.showBanner(pos);
        reportEventById(1, AdType.Banner,"admob");

        // A banner that has not been created is initialised first, and one that clearBannerActive
        // destroyed is created again through message 4. The reload on message 3 runs after the
        // creation message because both go through the same main-looper queue, and the 10 ms
        // delay places the reload later in that queue.
        if(bannerView == null){
            if ("".equals(bannerAdUnitId)) {
                initBanner();
            } else {
                getReloadHandler().sendEmptyMessage(4);
            }
        }

        getReloadHandler().sendEmptyMessageDelayed(3, 10);

    }

    @Override
    public void clearBannerActive(){
        super.clearBannerActive();
        if(bannerView != null){
            bannerView.destroy();
            bannerView = null;
        }
    }

    /**
     * 广告可使用状态。
     * */
    @Override
    public boolean isAvailable(AdType adType){
        boolean rVal = true;
        switch (adType){
            case AD:
            case Video:
            case Banner:
            case Native:
                break;
            default:
                rVal = false;
                break;
        }
        return rVal;
    }

    /**
     * 广告是否可用。
     * */
    @Override
    public boolean isEnabled(AdType adType){
        boolean rVal = true;
        switch (adType){
            case AD:
                if("".equals(interstitialAdUnitId)
                        || isFailureLimitReached(adType)
                        || interstitialAd == null
                        || !interstitialAd.isLoaded()
                        ){
                    rVal = false;
                }
                break;
            case Video:
                if("".equals(videoAdUnitId)
                        || isFailureLimitReached(adType)
                        || rewardedVideoAd == null
                        || !rewardedVideoAd.isLoaded()
                        ){
                    rVal = false;
                }
                break;
            case Banner:
                if("".equals(bannerAdUnitId)
                        || isFailureLimitReached(adType)
                        ){
                    rVal = false;
                }
                break;
            case Native:
                if("".equals(nativeAdUnitId)
                        || isFailureLimitReached(adType)){
                    rVal = false;
                }
                break;
            default:
                rVal = false;
                break;
        }
        return rVal;
    }

    /**
     * Sends a new request to the existing banner view. Before message 4 has created one, or after
     * clearBannerActive, the request is dropped.
     */
    private void reloadBanner(){
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        if(bannerView != null) {
            bannerView.loadAd(adRequest);
        }
    }

    @Override
    public AdNetwork getPlacement() {
        return AdNetwork.admob;
    }

    private Handler reloadHandler = null;
    /**
     * The handler is created once and bound to the main looper, so every reload, creation and init
     * runs on the UI thread whichever thread sent the message. Codes 1, 2, 3, 5 and 6 first check
     * the config switch for their slot. Code 4 builds the banner view without that check.
     */
    private Handler getReloadHandler(){
        if(reloadHandler == null){

            reloadHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what){
                        case 1:
                            if(AdConfig.getInstance().isEnabled(AdNetwork.admob, AdType.AD)) {
                                reloadInterstitial();
                            }
                            break;
                        case 2:
                            if(AdConfig.getInstance().isEnabled(AdNetwork.admob, AdType.Video)) {
                                reloadVideo();
                            }
                            break;
                        case 3:
                            if(AdConfig.getInstance().isEnabled(AdNetwork.admob, AdType.Banner)) {
                                reloadBanner();
                            }
                            break;
                        case 4:
                            createBannerView();
                            break;
                        case 5:
                            if(AdConfig.getInstance().isEnabled(AdNetwork.admob, AdType.AD)) {
                                initAd();
                            }
                            break;
                        case 6:
                            if(AdConfig.getInstance().isEnabled(AdNetwork.admob, AdType.Native)) {
                                reloadNative();
                            }
                            break;

                    }

                    // The default dispatch still runs afterwards, so Runnables posted to this
                    // handler execute, and handleMessage is called for every message.
                    super.dispatchMessage(msg);
                }
            };
        }
        return reloadHandler;
    }
}
