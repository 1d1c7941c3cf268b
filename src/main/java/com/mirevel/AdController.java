/*
 * Routes ad requests from game code to the loaders and AdConfig through static state shared on the
 * main thread. initAd stores the activity and posts a one-time run that starts loading for each
 * network except Null, then queues config loading if nothing is ready. show2 looks up the
 * placement for a position and passes the request through the server show cap, a random draw,
 * network availability and cooldowns before handing it to a type-specific show method. One
 * main-looper Handler runs loading-dialog, timeout, toast and config work through message codes 1
 * to 6.
 */
package com.mirevel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valderex.fbacademic.FacebookAcademic;
import com.firebase.analytics.FirebaseTracker;
import com.dordera.DebugLogger;
import com.gamesdk.core.common.mirevel.listener.AdListener3;
import com.gamesdk.core.common.mirevel.listener.impl.AdEventTracker;
import com.gamesdk.core.common.mirevel.manager.AdConfig;
import com.gamesdk.core.common.mirevel.manager.RemoteConfig;
import com.gamesdk.core.common.mirevel.manager.SessionGuard;
import com.gamesdk.core.common.mirevel.model.AdPlacement;
import com.gamesdk.core.common.mirevel.model.AdRequest2;
import com.gamesdk.core.common.mirevel.model.AdTypes.AdType;
import com.ads.slot.AdLoader2;
import com.ads.slot.AdNetwork;
import com.gamesdk.core.common.mirevel.util.AdPrefs;
import com.gamesdk.core.common.mirevel.util.JsonUtil;
import com.vellanor.ConfigCallback;
import com.vellanor.VellaNor;
import com.galrotia.ConfigAcademic;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告控件，由此类进行广告请求，流程控制
 * 
 */
public class AdController {


	/**
	 * Set by initAd and used as the context for dialogs and toasts, so initAd must run before any
	 * of them.
	 */
	private static Activity currentActivity = null;
	public static String channelId = "235";
	/**
	 * Read by AdSettings to pick the host group; "03" also starts Flurry and "06" is what isHost06
	 * tests.
	 */
	public static String hostIndex = "02";
	public static boolean isAdShowing = false;
	public static boolean isDefaultEnabled = true;
	private static String loadingMessage = "";
	private static String closeButtonText = "";

	public static Activity getCurrentActivity() {
		if (currentActivity != null) {
			return currentActivity;
		}
		return null;
	}

	public static void loadRemoteConfig() {
		// Drops a queued code-4 message so config is not applied a second time from the queue.
		getHandler().removeMessages(4);
		if (AdSettings.isFirebaseAdEnabled()) {
			RemoteConfig.getInstance().fetch(new ConfigCallback() {
				@Override
				public void onConfigLoaded(String json) {
					if (!"".equals(json)) {
						//服务端控制开启firebase才覆盖本地数据
						JSONObject object = null;
						try {
							object = new JSONObject(json);
						} catch (JSONException e) {
							e.printStackTrace();
							DebugLogger.logMessage("firebase数据异常");
							AdConfig.getInstance().applyConfig(getCurrentActivity());
						}
						// A non-empty reply is stored and applied only when its status is 1; any
						// other status applies nothing, while an empty reply applies the existing
						// config.
						if (JsonUtil.getInt(object, "status", 0) == 1) {
							AdConfig.getInstance().remoteConfigJson = json;
							AdConfig.getInstance().applyConfig(getCurrentActivity());
						}
					} else {
						AdConfig.getInstance().applyConfig(getCurrentActivity());
					}
				}
			});
		} else {
			AdConfig.getInstance().applyConfig(getCurrentActivity());
		}
	}

	public static void initAd(Activity activity) {
		// Only the first call takes effect; later calls keep the first activity.
		if (isInitStarted)
			return;
		isInitStarted = true;
		DebugLogger.logMessage("initAd");

		currentActivity = activity;
		loadingMessage = "Loading...";
		closeButtonText = "close";
		// Posting defers loader startup to a later turn of the main looper instead of running it
		// inside the caller.
		getHandler().postDelayed(initRunnable , 1);
	}

	private static Runnable initRunnable = new Runnable() {
		@Override
		public void run() {
			// One tracker instance is shared by every loader started here.
			AdEventTracker tracker = new AdEventTracker();
			AdNetwork[] arr = AdNetwork.values();
			for (int i = 0; i < arr.length; i++) {
				if (arr[i] != AdNetwork.Null) {
					AdLoader2.getLoader(arr[i]).loadAds(tracker);
				}
			}
			// Remote config is fetched through code 4 only when AdConfig reports nothing loaded
			// for AdType.Null.
			if (!AdConfig.getInstance().isLoaded(AdType.Null)) {
				getHandler().sendEmptyMessage(4);
			}

		}
	};
	
	/**
	 * Each flag drops further calls of its show method for about one second; a plain thread sleeps
	 * 1000 ms and clears it.
	 */
	private static boolean isAdThrottled = false;
	private static boolean isVideoThrottled = false;
	private static boolean isBannerThrottled = false;
	private static boolean isNativeThrottled = false;


	private static void showInterstitial(final AdRequest2 request) {
		if (isAdThrottled) {
			return;//屏避双击
		}
		isAdThrottled = true;
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(1000);
					isAdThrottled = false;
				} catch (Exception e) {
					DebugLogger.logException(e);
				}
			}
		}.start();
		// The type is set here so showAd sees AD whether show2 built the request normally or from
		// a missing placement.
		request.type = AdType.AD;
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AdConfig.getInstance().showAd(request);
			}
		} , 1);

	}

	private static void showVideo(final AdRequest2 request) {
		if (isVideoThrottled) {
			return;//屏避双击
		}
		isVideoThrottled = true;
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(1000);
					isVideoThrottled = false;
				} catch (Exception e) {
					DebugLogger.logException(e);
				}
			}
		}.start();
		request.type = AdType.Video;
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AdConfig.getInstance().playVideo(request);
			}
		} , 1);
	}

	public static void show2(int pos, AdListener3 listener) {
		final AdPlacement placement = AdConfig.getInstance().getPlacement(pos);
		DebugLogger.logMessage( "show()" );
		// Each branch that rejects the request with a return calls VellaNor.sendAdCallBack(0);
		// result code 1 means blocked by the server, 2 means cooling down.
		if (placement == null) {
			final AdRequest2 request = new AdRequest2();
			request.listener = listener;
			request.position = pos;
			request.fallback = false;
			request.network = AdNetwork.Null;
			// A missing placement at a negative position still shows an interstitial, skipping
			// caps, probability and cooldowns; at zero or above it is reported as blocked.
			if (pos>=0) {
					DebugLogger.logInfo(String.format("位置%d的广告不能显示(服务器控制)", pos));
					AdConfig.getInstance().reportResult(1,request.position, null);
					if (listener != null) {
						listener.onNoData(AdType.AD.value);
					}
					VellaNor.sendAdCallBack(0);
			} else {
				showInterstitial(request);
			}
			return;
		}
		
		//服务器定义最大显示次数，判断是否超过最大显示次数
		if (placement.maxShows > 0) {
			// Only a positive maxShows caps showing; with maxShows 3, a request is refused once
			// the stored count for the position reaches 3.
			if (AdConfig.getInstance().getShowCount(pos) >= placement.maxShows) {
				//超过最大显示次数，则不请求广告
				if (listener != null) {
					listener.onLimit(placement.type.value);
				}
				VellaNor.sendAdCallBack(0);
				return;
			}
		}

		final AdRequest2 request = new AdRequest2();
		request.listener = listener;
		request.position = pos;
		request.fallback = false;
		request.network = AdNetwork.Null;

		// A negative fallbackIndex on an interstitial placement marks the request as fallback.
		if (placement.type == AdType.AD && placement.fallbackIndex < 0) {
			request.fallback = true;
		}

		//通过概率控制广告
		if (placement.type == AdType.AD) {
			// Probability is out of 1000: with 250, draws 0 to 249 pass and 250 to 999 reject,
			// about 25% shown; 1000 or more always passes, 0 or less never does.
			int probability_show = new Random().nextInt(1000);
			if (probability_show >= placement.probability) {
				if (listener != null) {
					DebugLogger.logStatus("概率控制不显示");
					listener.onNoData(placement.type.value);
				}
				VellaNor.sendAdCallBack(0);
				return;
			}
		}

			// A network that lacks this type, checked first, or has hit its failure limit is
			// replaced by Null so the default ad is used.
			request.network = placement.network;
			if( request.network != AdNetwork.Null )
			{
				//	如果广告不可显示则切换到默认广告
				if( AdLoader2.getLoader(request.network).isAvailable( placement.type ) == false)
				{
					DebugLogger.logStatus(request.network+" 没有 "+placement.type+" 广告");
					request.network = AdNetwork.Null;

				}
				else if (AdLoader2.getLoader(request.network).isFailureLimitReached(placement.type)) {
					//失败次数达到上限，切换到默认广告
					DebugLogger.logStatus(request.network+" 的 "+placement.type+" 广告播放失败次数太多，切换为默认广告");
					request.network = AdNetwork.Null;
				}
			}
		
		if (placement.type == AdType.AD) {
			//插屏广告冷却时间
			long delays = VellaNor.evaluate_Delays;
			long now = System.currentTimeMillis();
			if ((now - VellaNor.game_startTimeStamp) < (delays * 1000) ||
					!SessionGuard.getInstance().isSessionValid()) {
				// Before any ad has shown the wait is first_start_time seconds since adStartTime,
				// afterwards next_show_time; with next_show_time 60, any request within 60,000 ms
				// is refused with code 2.
				if (!VellaNor.isHasShowAd) {//从未显示过广告
					if ((System.currentTimeMillis() - VellaNor.adStartTime) > (VellaNor.first_start_time * 1000)) {
						//超过新玩家广告显示时间，判断非vip显示
						
					} else {
						DebugLogger.logMessage("新玩家游戏时间未超过" + VellaNor.first_start_time + "秒，不弹广告");
						AdConfig.getInstance().reportResult(2, request.position, null);
						VellaNor.sendAdCallBack(0);
						return;
					}
				} else {//显示过广告
					if ((System.currentTimeMillis() - VellaNor.adStartTime) > (VellaNor.next_show_time * 1000)) {
						//超过插屏广告冷却时间，判断非vip显示
						
					} else {
						DebugLogger.logMessage("插屏广告冷却中,冷却时间" + VellaNor.next_show_time);
						AdConfig.getInstance().reportResult(2, request.position, null);
						VellaNor.sendAdCallBack(0);
						return;
					}
				}
				// VIP users pass the checks above but get no interstitial.
				if (!VellaNor.isVip) {
					showInterstitial(request);
				}
			}
		} else if (placement.type == AdType.Video) {
			//Firebase统计
			FacebookAcademic.clickVideoButton(String.valueOf(pos));
			try {
				// Probes for Firebase Analytics on the classpath; when absent, the exception or
				// linkage Error is swallowed and only the FacebookAcademic click above is
				// recorded.
				Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
				Log.i("Logger", "AnalyticsSdk clickVideoButton");
				FirebaseTracker.logVideoClick(String.valueOf(pos));
			} catch (Exception e) {
			} catch (Error e) {
			}
			//视频广告冷却时间
			if ((System.currentTimeMillis() - VellaNor.videoStartTime) <= (VellaNor.video_next_show_time * 1000L)) {
				DebugLogger.logMessage("视频广告冷却中,冷却时间" + VellaNor.video_next_show_time);
				AdConfig.getInstance().reportResult(2, request.position, null);
				VellaNor.toast("please try later!");
				VellaNor.sendAdCallBack(0);
			} else {
				showVideo(request);
			}
		} else if (placement.type == AdType.Native) {
			if (!VellaNor.isVip) {
				AdController.showNative(pos, listener);
			}
		} else {
			if (!VellaNor.isVip) {
				AdController.showBanner(pos, listener);
			}
		}
	}
	
	/**
	 * Public entry that skips show2's checks; banners are throttled separately from the other
	 * types.
	 */
	public static void showBanner(int pos, AdListener3 listener) {
		if (isBannerThrottled) {
			//屏避双击
			return;
		}
		isBannerThrottled = true;
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(1000);
					isBannerThrottled = false;
				} catch (Exception e) {
					DebugLogger.logException(e);
				}
			}
		}.start();

		final AdRequest2 request = new AdRequest2();
		request.listener = listener;
		request.position = pos;
		request.fallback = false;
		request.network = AdNetwork.Null;
		request.type = AdType.Banner;
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs on the main looper a tick later, after the throttle thread has started.
				AdConfig.getInstance().showBannerAd(request);
			}
		} , 1);
	}
	
	public static void showNative(int pos, AdListener3 listener) {
		if (isNativeThrottled) {
			//屏避双击
			return;
		}
		isNativeThrottled = true;
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(1000);
					isNativeThrottled = false;
				} catch (Exception e) {
					DebugLogger.logException(e);
				}
			}
		}.start();

		final AdRequest2 request = new AdRequest2();
		request.listener = listener;
		request.position = pos;
		request.fallback = false;
		request.network = AdNetwork.Null;
		request.type = AdType.Native;
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AdConfig.getInstance().showNativeAd(request);
			}
		} , 1);
	}
	
	public static void releaseNativeAd() {
		// Acts on bannerOwner, calling hideOverlay when it is set.
		if (null != com.ads.slot.AdController.bannerOwner) {
			com.ads.slot.AdController.bannerOwner.hideOverlay();
		}
	}

	public static void hideNativeAd() {
		if (null != com.ads.slot.AdController.nativeOwner) {
			// Calls refreshAd on nativeOwner; releaseBannerAd does the same on bannerOwner.
			com.ads.slot.AdController.nativeOwner.refreshAd();
		}
	}
	
	public static void releaseBannerAd() {
		if (null != com.ads.slot.AdController.bannerOwner) {
			com.ads.slot.AdController.bannerOwner.refreshAd();
		}		
	}

	private static ProgressDialog progressDialog = null;
	private static Handler mainHandler = null;
	private static boolean isInitStarted = false;
	/**
	 * These two identify which loader and ad type own the current dialog; code 5 uses them to tell
	 * that loader to time out.
	 */
	private static AdNetwork loadingPlacement = null;
	private static AdType loadingAdType = AdType.Video;

	public static void showLoading(AdNetwork network, AdType type) {
		// With the loading switch off, neither show nor hide does anything, so no dialog and no
		// timeout are queued.
		if (!ConfigAcademic.isopenLoding()) {
			return;
		}
		loadingPlacement = network;
		loadingAdType = type;
		getHandler().sendEmptyMessage(1);
	}

	public static void hideLoading(AdNetwork network, AdType type) {
		if (!ConfigAcademic.isopenLoding()) {
			return;
		}
		// Calls for a different network or type are ignored, so one loader cannot close another's
		// dialog.
		if (loadingPlacement != network || loadingAdType != type) {
			return;
		}
		// Drops a queued timeout so a finished load is not timed out later; resetting the pair to
		// Null makes a repeated hide a no-op.
		getHandler().removeMessages(5);
		getHandler().sendEmptyMessage(2);
		loadingAdType = AdType.Null;
		loadingPlacement = AdNetwork.Null;
	}

	public static void showToast(String msg) {
		Message message = new Message();
		message.what = 6;
		// The text rides in obj so case 6 can show it on the main thread.
		message.obj = msg;
		getHandler().sendMessage(message);
	}

	private static Handler getHandler() {
		if (mainHandler == null) {
			// Created lazily and bound to the main looper, so handleMessage runs on the UI thread
			// whichever thread sends.
			mainHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case 1: // show the loading dialog
							AdPrefs.loadingVisible = true;
							progressDialog = new ProgressDialog(currentActivity);
							progressDialog.setCancelable(false);
							progressDialog.setMessage(loadingMessage);
							progressDialog.setCanceledOnTouchOutside(false);
							progressDialog.show();
							// If loading lasts 20 s, code 3 replaces the dialog with one that has
							// a close button.
							getHandler().sendEmptyMessageDelayed(3, 20000L);
							break;

						case 3: // loading takes too long, offer a close button
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							progressDialog = new ProgressDialog(currentActivity);
							progressDialog.setMessage(loadingMessage);
							progressDialog.setCancelable(false);
							progressDialog.setCanceledOnTouchOutside(false);
							progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, closeButtonText,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int which) {
									progressDialog.dismiss();
									// Pressing close is treated the same as a timeout, so the
									// loader is told to give up, once: the queued timeout goes.
									getHandler().removeMessages(5);
									getHandler().sendEmptyMessage(5);
									progressDialog = null;
								}
							});
							progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									// Dismissing drops any queued hide so code 2 does not run
									// after this dialog is gone.
									getHandler().removeMessages(2);
									AdPrefs.loadingVisible = false;
								}
							});
							progressDialog.show();
							// If the closable dialog stays up 10 s more, code 5 times out the
							// load, about 30 s after it first showed.
							getHandler().sendEmptyMessageDelayed(5, 10000L);
							break;
						case 2: // hide the loading dialog
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							AdPrefs.loadingVisible = false;
							// Drops the pending close-button swap so a dialog hidden within 20 s
							// is not shown again.
							getHandler().removeMessages(3);
							getHandler().removeMessages(2);
							break;

						case 5: // loading timed out
							// Tells the owning loader to give up, then hides the dialog through
							// code 2.
							AdLoader2.getLoader(loadingPlacement).scheduleTimeout(loadingAdType);
							getHandler().sendEmptyMessage(2);
							break;

						case 6: // show a toast
							Toast.makeText(getCurrentActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
							break;

						case 4: // load the remote config
							loadRemoteConfig();
							break;
					}
					super.handleMessage(msg);
				}
			};
		}
		return mainHandler;
	}
}
