/*
 * Static bridge that a Unity or HTML5 game calls to start an ad and analytics stack, request ads,
 * show icons and dialogs, and send gameplay logs. init(Activity) should run first: it stores the
 * activity, records start timestamps, marks the first login in SharedPreferences and starts
 * AdController, analytics and reporting, all guarded by isInit so the body runs once per process.
 * showAd(Activity,String) posts the ad id to a main-looper handler with a 500 ms delay, and show
 * then passes the parsed id and the shared callback to AdController.show2. Several entry points
 * drop repeated calls through a boolean flag that a background thread clears after 2 seconds. The
 * callback built by setHandleName sends success results to htmlCallback when one is set and
 * otherwise to Unity through UnitySendMessage on handleName.
 */
package com.vellanor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.valderex.academicflurry.FlurryApiAcademic;
import com.valderex.fbacademic.FacebookAcademic;
import com.dordera.DebugLogger;
import com.mirevel.AdController;
import com.mirevel.AdSettings;
import com.mirevel.analytics.AnalyticsSender;
import com.mirevel.analytics.AnalyticsTracker;
import com.adkit.lib.core.ads.dialog.ListDialog;
import com.adkit.lib.core.ads.icon.LargeIconDialog;
import com.gamesdk.core.common.mirevel.listener.AdListener3;
import com.gamesdk.core.common.mirevel.model.AdTypes.AdType;
import com.ads.slot.AdLoader2;
import com.adkit.lib.core.ads.report.AdReport;
import com.adkit.lib.core.ads.report.EventReporter;
import com.adkit.lib.core.ads.report.GameMessageSender;
import com.adkit.lib.core.ads.startup.StartupManager;
import com.adkit.lib.core.ads.state.AdCounter;
import com.adkit.lib.core.ads.state.EvaluateManager;
import com.adkit.lib.core.ads.state.ShareManager;
import com.adkit.lib.core.ads.state.VideoManager;
import com.unity3d.player.UnityPlayer;
import com.galrotia.ConfigAcademic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class VellaNor {

	/** 延时显示广告 **/
	private static final int DELAY_SHOW_AD = 1;
	public static boolean isVip = false;

	public static int first_start_time = -1;
	public static int next_show_time = -1;

	/**
	 * The large icon dialog currently held, so that showLargeIcon can dismiss the previous one
	 * before it creates a new one, and hiddenLargeIcon can dismiss it.
	 */
	public static LargeIconDialog dialog = null;

	/**
	 * Set to the current time only by the init run that finds no login marker in preferences, so
	 * it stays 0 on every later process start.
	 */
	public static long firstLoginTime = 0;
	public static long adStartTime = 0;
	/**
	 * Set once in init; sendGameMenuCallBack subtracts it from the current time to get the seconds
	 * taken to reach the menu.
	 */
	public static long game_startTimeStamp = 0;
	/**
	 * The activity passed to the most recent init(Activity) call; showAd(int) hands it on, though
	 * showAd(Activity,String) does not use it.
	 */
	public static Activity activ;
	/**
	 * The listener passed to every AdController.show2 call in this class; only
	 * setHandleName(Activity,String) assigns it, so it stays null until that method runs.
	 */
	public static AdListener3 callback;
	public static int index;
	public static String userName;
	public static String vipName;
	public static long videoStartTime = 0;
	public static long video_next_show_time = 0;

	public static long ad_init_amount = 2;
	public static long video_init_amount = 2;
	public static long ad_init_delay = 0;
	public static long video_init_delay = 0;

	public static long shareCount = 1;
	public static long shareDelays = 0;
	public static long evaluate_Delays = 0;

	public static int check_install = 1;
	public static int pop_attention = 1;
	public static int show_atticon_type = 1;
	public static int open_obb = 0;
	public static long ad_video_delay = 0;
	public static int check_install_adpos = 0;
	public static int ad_show_count = 1;
	public static boolean isHasShowAd = false;

	public static long rewardAdStartTime = 0;

	/** 判断是否第一次调用广告接口 */
	private static boolean isInit = false;

	/** html5回调 */
	private static HtmlCallback htmlCallback = null;

	/** 是否显示Banner广告 */
	private static boolean isShowBanner = false;
	/** 是否显示全屏广告 */
	private static boolean isShowAd = false;

	private static boolean isShowVideo = false;

	/** 是否显示分享的广告 */
	private static boolean isShowShare = false;

	/**
	 * Set by the first getNetInfo call and never cleared, so the ad data fetch is started at most
	 * once per process.
	 */
	private static boolean isGetInfo = false;

	/**
	 * Written by showNativeAd just before it requests the ad, so they hold the position and size
	 * of the latest native ad request.
	 */
	public static int nativeWidth = 0, nativeHeight = 0, nativeX = 0, nativeY = 0;
	private static boolean isShowNativeAd = false;
	private static boolean isShowAttention = false;

	/**
	 * Two-second gate for newShowAd, cleared by the thread that newShowAd starts.
	 */
	private static boolean isShowAllAd = false;

	/**
	 * Stays -1 until newShowAd stores the flurryLevel it receives.
	 */
	public static int gameLevel = -1;
	/**
	 * Unity提供的接口
	 */
	public static String handleName = null;
	/**
	 * Bound to the main looper, so show and AdController.show2 run on the UI thread whichever
	 * thread queued the message. Because dispatchMessage is overridden instead of handleMessage, a
	 * Runnable posted to this handler would not run; only DELAY_SHOW_AD messages are acted on.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case DELAY_SHOW_AD:
				// The ad id travels as a string and show parses it to an int.
				String adId = (String) msg.obj;
				show(adId);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The activity is not used; closing the banner releases AdController's native ad, which is the
	 * same call every closeBannerAd overload makes.
	 */
	public static void closeBannerAd(Activity activity) {
		DebugLogger.logStatus("closeBannerAd");
		AdController.releaseNativeAd();
	}

	/**
	 * Hides the native ad, while closeBannerAd releases it.
	 */
	public static void closeNativeAd() {
		DebugLogger.logStatus("closeNativeAd");
		AdController.hideNativeAd();
	}

	/**
	 * 初始化java接口
	 * 
	 * @param context
	 * @param callback
	 */
	public static void initJava(Activity context, HtmlCallback callback) {
		// The callback is stored before setHandleName builds the listener, so onSuccess sends
		// results to the HTML5 side; the handle name is empty because Unity is not the receiver
		// here.
		htmlCallback = callback;
		setHandleName(context, "");
		init(context);
	}

	/**
	 * GamePlay系统初始化接口
	 * 
	 * @param context
	 */
	public static void init(Activity context) {
		// Updated on every call, even after the first, so showAd(int) always uses the latest
		// activity.
		activ = context;
		if (!isInit) {
			isInit = true;
			AdSettings.applyHostConfig();
			AdSettings.initFlurry(context);

			// 初始化数据
			adStartTime = System.currentTimeMillis();
			videoStartTime = System.currentTimeMillis();
			rewardAdStartTime = System.currentTimeMillis();

			// An empty default means the marker was never written; commit writes "true"
			// synchronously, so only the first process start on a device sets firstLoginTime.
			SharedPreferences preferences = context.getSharedPreferences("user_login_file", Context.MODE_PRIVATE);
			// 读取SharedPreferences中需要的数据
			String loginKey = preferences.getString("user_login_key", "");
			if ("".equals(loginKey)) {
				// 对SharedPreferences进行存储
				preferences.edit().putString("user_login_key", "true").commit();
				firstLoginTime = System.currentTimeMillis();
			}

			// An exception in any step is logged and skips the steps after it, but isInit is
			// already true, so a later init call does not retry them.
			try {
				// 发送游戏开始时间和启动时间日志到服务器
				game_startTimeStamp = System.currentTimeMillis();

				// The start time as year-month-day-hour:minute:second in the device's default time
				// zone, stored in the report next to the raw millisecond value.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
				String format = sdf.format(new Date(game_startTimeStamp));

				// A type 1 report with the start time; EventReporter.report sends it after
				// AdController and AnalyticsSender have been started.
				AdReport report = new AdReport();
				report.setType(1);
				report.setStartTime(format);
				report.setStartTimestamp(game_startTimeStamp);

				DebugLogger.initDebugMode(context);
				DebugLogger.logStatus("showNativeAd");
				AdController.initAd(context);
				AnalyticsSender.start(context);
				EventReporter.report(context, report);
				StartupManager.getInstance().init(context);
				AnalyticsTracker.init();

				// Flurry日志
				// 激活用户
				FlurryApiAcademic.reflowUser();
				AdSettings.getInstance().initFirebaseAnalytics(context);

			} catch (Exception e) {
				DebugLogger.logException(e);
			}

		}
	}

	/** 获取下发广告的接口 */
	public static void getNetInfo() {
		// The fetch runs on a new background thread so that the network work stays off the
		// caller's thread; any failure is only logged and, since the flag stays set, is never
		// retried.
		if (!isGetInfo) {
			isGetInfo = true;
			// 下发广告数据
			new Thread() {
				public void run() {
					try {
						DebugLogger.logMessage("获取下发广告数据");
						AdLoader2.fetchAdData();
					} catch (Exception e) {
						DebugLogger.logException(e);
					}
				};
			}.start();
		}
	}

	/** 分享游戏功能 */
	public static void shareFb(final Activity context) {
		// Calls within 2 seconds of an accepted call are ignored: a call at 0 s proceeds, one at
		// 1.5 s is dropped, one at 2.1 s proceeds. On the UI thread, a toast appears only when
		// sharedCount is not zero and toasts are not suppressed, and that toast is the only
		// visible effect.
		if (!isShowShare) {
			isShowShare = true;
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
						isShowShare = false;
					} catch (Exception e) {
						DebugLogger.logException(e);
					}
				}
			}.start();
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!ShareManager.getInstance().isToastSuppressed()) {
						if (ShareManager.sharedCount != 0) {
							toast("Completed today’s sharing!");
						}
					}
				}
			});
		}
	}

	/**
	 * 直接显示广告接口
	 * 
	 * @param adId
	 */
	public static void showAd(int adId) {
		// Relies on activ from init; the int becomes a decimal string that show parses back.
		showAd(activ, "" + adId);
	}

	/**
	 * Banner广告接口
	 */
	public static void showBanner(final Activity context, final String adId) {
		// Same 2-second gate as shareFb, then a hop to the UI thread and the 500 ms handler delay,
		// so the ad is requested at least half a second after the call.
		if (!isShowBanner) {
			isShowBanner = true;
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
						isShowBanner = false;
					} catch (Exception e) {
						DebugLogger.logException(e);
					}
				}
			}.start();
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showAd(context, adId);
				}
			});
		}
	}

	/**
	 * Unlike showBanner, this calls show2 right away on the caller's thread, with no handler
	 * delay, after storing the geometry in the public fields; it is gated for 2 seconds by
	 * isShowNativeAd.
	 */
	public static void showNativeAd(int adId, int x, int y, int width, int height) {
		if (!isShowNativeAd) {
			isShowNativeAd = true;
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
						isShowNativeAd = false;
					} catch (Exception e) {
						DebugLogger.logException(e);
					}
				}
			}.start();
			nativeX = x;
			nativeY = y;
			nativeWidth = width;
			nativeHeight = height;
			DebugLogger.logStatus("showAd() ---> " + adId);
			AdController.show2(adId, callback);
		}

	}

	/**
	 * 全屏广告接口
	 * 
	 * @param context
	 * @param adId
	 */

	public static void showFullAd(final Activity context, final String adId) {
		// Same gate and path as showBanner, using its own isShowAd flag, so full-screen and banner
		// requests do not block each other.
		if (!isShowAd) {
			isShowAd = true;
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
						isShowAd = false;
					} catch (Exception e) {
						DebugLogger.logException(e);
					}
				}
			}.start();
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showAd(context, adId);
				}
			});
		}
	}

	/**
	 * 免费的广告接口
	 * 
	 * @param context
	 * @param adId
	 */
	public static void showVideo(final Activity context, final String adId) {
		// Has no gate, so each call queues one more delayed show.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showAd(context, adId);
			}
		});
	}

	/**
	 * 显示广告
	 * 
	 * @param activity
	 * @param adId
	 */
	public static void showAd(Activity activity, String adId) {
		// The activity is not used. Each call queues its own message and none is removed, so two
		// calls within 500 ms lead to two show2 calls.
		Message msg = new Message();
		msg.obj = adId;
		msg.what = DELAY_SHOW_AD;
		handler.sendMessageDelayed(msg, 500);
	}

	/**
	 * The id must be a decimal integer; a value such as "12a" makes Integer.parseInt throw
	 * NumberFormatException, which nothing here catches.
	 */
	public static void show(String adId) {
		DebugLogger.logStatus("showAd() ---> " + adId);
		AdController.show2(Integer.parseInt(adId), callback);
	}

	/**
	 * Stores the level and calls show2 right away on the caller's thread, with no handler delay;
	 * extra calls within 2 seconds leave both gameLevel and the ad unchanged.
	 */
	public static void newShowAd(int adId, int flurryLevel) {
		if (!isShowAllAd) {
			isShowAllAd = true;
			gameLevel = flurryLevel;
			DebugLogger.logMessage("Flurrylevel" + gameLevel);
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
						isShowAllAd = false;
					} catch (Exception e) {
						DebugLogger.logException(e);
					}
				}
			}.start();
			DebugLogger.logStatus("showAd() ---> " + adId);
			AdController.show2(adId, callback);
		}
	}

	/**
	 * 设置与Unity调用的监听
	 */
	public static void setHandleName(Activity context, String name) {
		// Each call replaces the listener. handleName is the Unity GameObject that receives the
		// "handleResult" message, and it is read when a result arrives, not when the listener is
		// built.
		handleName = name;
		callback = new AdListener3() {

			@Override
			public void onSuccess(int type) {
				DebugLogger.logStatus("success ---> " + type);
				// With rewardOnAnyResult set, any success code delivers the result. Otherwise only
				// a video's does. htmlCallback takes precedence over Unity, and the result is sent to
				// Unity as "1".
				if (VideoManager.getInstance().rewardOnAnyResult) {
					if (htmlCallback != null) {
						htmlCallback.onResult();
					} else {
						UnityPlayer.UnitySendMessage(handleName, "handleResult", "1");
					}
				} else {
					if (type == AdType.Video.value) {
						if (htmlCallback != null) {
							htmlCallback.onResult();
						} else {
							UnityPlayer.UnitySendMessage(handleName, "handleResult", "1");
						}
					}
				}

			}

			@Override
			public void onFail(int type) {
				// Failure, no-data and playing events are only logged, so the game receives
				// nothing for them.
				DebugLogger.logStatus("fail ---> " + type);
			}

			@Override
			public void onNoData(int type) {
				DebugLogger.logStatus("nodata ---> " + type);
			}

			@Override
			public void onPlaying(int type) {
				DebugLogger.logStatus("playing ---> " + type);
			}

			@Override
			public void onLimit(int type) {
				DebugLogger.logStatus("OnLimit ---> " + type);
				// A video's limit shows a retry toast unless toasts are suppressed. Other types
				// produce no visible effect.
				if (type == AdType.Video.value) {
					if (!ShareManager.getInstance().isToastSuppressed()) {
						toast("please try later!");
					}
				} else {
					if (evaluate_Delays == 0 && type == AdType.AD.value && !EvaluateManager.getInstance().isEvaluated()) {

					}
				}
			}
		};
	}

	/**
	 * 游戏主界面返回，记录所用时间
	 */
	public static void sendGameMenuCallBack() {
		// Runs only when no HTML5 callback is set. Integer division gives whole seconds, so 125400
		// ms elapsed is sent as "125"; if init never ran, the start stamp is 0 and the value is
		// the seconds since the epoch.
		if (htmlCallback == null) {
			DebugLogger.logMessage("游戏主界面回调2：");
			String endTime = String.valueOf((System.currentTimeMillis() - game_startTimeStamp) / 1000);
			DebugLogger.logMessage("游戏主界面回调所用时间：" + endTime);
			// 游戏主界面回调时间日志
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("menu_time", endTime);
			FacebookAcademic.sendCommomLog("game_menu_time", map);

		}
	}

	/**
	 * 广告回调到插件警告
	 */
	public static void sendAdCallBack(int callbackType) {
	}

	private static Context mContext = null;
	public static boolean isSuperVip = false;
	public static int vipLevel = 0;

	/**
	 * 退出游戏
	 * 
	 * @param context
	 * @param rebootUrl
	 */
	public static void showExitDialog(Activity context, String rebootUrl) {
		// Stored so that closeApp can finish this activity later; the dialog text is whatever
		// string rebootUrl holds.
		unityActivity = context;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(rebootUrl);
		builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					AnalyticsSender.stop();
					// nextInt(1000) gives 0 to 999, so the pause lasts 1000 to 1999 ms. It runs
					// inside the click handler, on the UI thread, after analytics is stopped and
					// before the activity finishes and the process exits.
					Thread.sleep(new Random().nextInt(1000) + 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				context.finish();
				System.exit(0);

			}
		});

		// Cancel only closes the dialog, which the platform does by itself for button clicks.
		builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// The builder is made on the caller's thread, but show is posted to the UI thread, where
		// dialogs must be displayed.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				builder.show();
			}
		});
	}

	private static Activity unityActivity;

	private static String MoreGame(Activity ctx, String website) {
		return "";
	}

	/**
	 * Every toast overload goes to AdController.showToast with the title alone.
	 */
	public static void toast(String title) {
		AdController.showToast(title);
	}

	public static void showAlertDialog(final String str) {
		// Nothing is shown while no activity is current. The list dialog holds the single
		// message, and tapping it closes the dialog.
		if (AdController.getCurrentActivity() == null) {
			return;
		}
		AdController.getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ArrayList<String> list = new ArrayList<String>();
				list.add(str);

				final ListDialog listDialog = new ListDialog();
				listDialog.show(AdController.getCurrentActivity(), list);

				listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						listDialog.dismiss();
					}
				});
			}
		});
	}

	public static void setVip() {
		isVip = true;
	}

	public static void linkTo(Activity ctx, String website) {
		MoreGame(ctx, website);
	}

	/**
	 * Does nothing unless showExitDialog has stored an activity before; it then finishes it and
	 * ends the process on the main thread, using a new Handler created for each call.
	 */
	public static void closeApp() {
		Handler handler = new Handler(Looper.getMainLooper()) {
		};
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (unityActivity != null) {
					unityActivity.finish();
					System.exit(0);
				}
			}
		});
	}

	public static void showIcon(Context context, int x, int y, int width, int height, boolean isClickable) {

	}

	public static void hiddenIcon() {
	}

	public static void startGameLevels(int level, int flurryLevel) {
	}

	public static void endGameLevels(int level, int flurryLevel) {

	}

	public static void quitGameLevels(int level, int flurryLevel) {

	}

	public static void consumeGoods(String name, int count, String type) {

	}

	public static void buyGoods(String name, int count, String type) {

	}

	public static void homePage() {

	}

	public static void playLevelTime(int time, int flurryTime, int flurryLevel) {

	}

	public static void gameRelive() {

	}

	public static void roleChange() {

	}

	public static void startGameLevels(int level, int flurryLevel, String mModelNumber) {

	}

	/**
	 * 显示大图标
	 * 
	 */
	public static void showLargeIcon(final String url, final String name, final int w, final int h, final int x, final int y) {
		// Nothing happens without a current activity. getIdentifier gives 0 when the named style
		// does not exist, and that value is passed on as the dialog style. The old dialog is
		// dismissed first, so the static field holds only one dialog.
		DebugLogger.logMessage("showVideoIcon");
		if (AdController.getCurrentActivity() != null) {
			AdController.getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int dialogStyle = getResourceIdByName(AdController.getCurrentActivity(), "edit_AlertDialog_style", "style");
					if (dialog != null) {
						dialog.dismiss();
					}
					dialog = new LargeIconDialog(AdController.getCurrentActivity(), url, name, w, h, x, y, dialogStyle);
					dialog.show();
				}
			});

		}
	}

	/**
	 * 隐藏大图标
	 * 
	 */
	public static void hiddenLargeIcon() {
		// Dismisses the dialog but keeps the reference in dialog.
		if (AdController.getCurrentActivity() != null) {
			AdController.getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (dialog != null) {
						dialog.dismiss();
					}

				}
			});

		}
	}

	/**
	 * 视频广告----------------------------------
	 * 
	 * 
	 */
	public static void showVideoIcon(final String url, final String appName, final int width, final int height, final int x, final int y, final boolean isAttention) {
		// Runs the drawing on the UI thread through the per-activity AdCounter; isAttention is
		// passed through unchanged.
		DebugLogger.logMessage("showVideoIcon");
		if (AdController.getCurrentActivity() != null) {
			AdController.getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AdCounter.getInstance(AdController.getCurrentActivity()).showVideoIcon(url, appName, width, height, x, y, isAttention);
				}
			});
		}
	}

	/**
	 * 视频广告----------------------------------
	 * 
	 * 
	 */
	public static void showVideoIcon2(final String url, final String appName, final int width, final int height, final int x, final int y, final boolean isAttention) {
		// The same path as showVideoIcon, ending in AdCounter.showVideoIcon2.
		DebugLogger.logMessage("showVideoIcon2");
		if (AdController.getCurrentActivity() != null) {
			AdController.getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AdCounter.getInstance(AdController.getCurrentActivity()).showVideoIcon2(url, appName, width, height, x, y, isAttention);
				}
			});
		}
	}

	/**
	 * Runs synchronously on the caller's thread; AdCounter does the hit test, and the result is
	 * false when no activity is current.
	 */
	public static boolean checkVideoIconClick(float x, float y) {
		DebugLogger.logMessage("点击区域:[" + x + "," + y + "]");
		if (AdController.getCurrentActivity() != null) {
			return AdCounter.getInstance(AdController.getCurrentActivity()).checkClick(x, y);
		}
		return false;
	}

	/**
	 * Same as checkVideoIconClick, passing the description on to AdCounter's attention check.
	 */
	public static boolean checkVideoIconClickAttention(float x, float y, String description) {
		DebugLogger.logMessage("点击区域:[" + x + "," + y + "]");
		if (AdController.getCurrentActivity() != null) {
			return AdCounter.getInstance(AdController.getCurrentActivity()).checkClickAttention(x, y, description);
		}
		return false;
	}

	/**
	 * Same as checkVideoIconClick, ending in AdCounter.checkClickDouble.
	 */
	public static boolean checkVideoIconClickDouble(float x, float y) {
		DebugLogger.logMessage("点击区域:[" + x + "," + y + "]");
		if (AdController.getCurrentActivity() != null) {
			return AdCounter.getInstance(AdController.getCurrentActivity()).checkClickDouble(x, y);
		}
		return false;
	}

	// ------------------------------------------------------------------------------
	public static void sendReward(String score) {
		// Only logs the score.
		DebugLogger.logMessage("sendReward---->" + score);

	}

	public static void showIntegralWall() {
		DebugLogger.logMessage("showIntegralWall");

	}

	public static void checkIntegralWall(String score) {
		DebugLogger.logMessage("checkIntegralWall --->" + score);

	}

	/**
	 * Hides the icon on the UI thread; does nothing when no activity is current.
	 */
	public static void hiddenVideoIcon() {
		DebugLogger.logMessage("hiddenVideoIcon");
		if (AdController.getCurrentActivity() != null) {
			AdController.getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AdCounter.getInstance(AdController.getCurrentActivity()).hideVideoIcon();
				}
			});
		}
	}

	/**
	 * Answers synchronously from VideoManager's state.
	 */
	public static boolean checkVideoIsReadyToPlay() {
		return VideoManager.getInstance().isVideoReady();
	}

	/**
	 * 关卡日志----------------------------------------------------------------
	 * 
	 */

	public static void gotoGameLevels(final String car, final int point, final int n2o, final int level) {
		// Logs to the Flurry helper, then sends {"level_log":{car,point,n2o,level}} to the
		// configured game-message URL. org.json's put drops a key whose value is null, so a null
		// car is left out; if a put throws, the partly built object is still sent.
		DebugLogger.logMessage("关卡日志");
		FlurryApiAcademic.gotoGameLevels(car, point, n2o, level);
		JSONObject jsonObj = new JSONObject();
		JSONObject value = new JSONObject();
		try {
			jsonObj.put("car", car);
			jsonObj.put("point", point);
			jsonObj.put("n2o", n2o);
			jsonObj.put("level", level);
			value.put("level_log", jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GameMessageSender.getInstance(AdController.getCurrentActivity()).send(ConfigAcademic.getInstance().getURL_SEND_GAME_MESSAGE(), value);

	}

	/**
	 * 获取物品----------------------------------------------------------------
	 * 
	 */
	public static void getGoods(final String name, final int count, final int type, final int level) {
		// Same pattern as gotoGameLevels under "get_goods_log": count is sent as "amount" and type
		// as "position".
		DebugLogger.logMessage("获取物品");
		FlurryApiAcademic.getGoods(name, count, type, level);
		JSONObject jsonObj = new JSONObject();
		JSONObject value = new JSONObject();
		try {
			jsonObj.put("name", name);
			jsonObj.put("amount", count);
			jsonObj.put("position", type);
			jsonObj.put("level", level);
			value.put("get_goods_log", jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GameMessageSender.getInstance(AdController.getCurrentActivity()).send(ConfigAcademic.getInstance().getURL_SEND_GAME_MESSAGE(), value);
	}

	/***
	 * 物品消耗----------------------------------------------------------------
	 * 
	 */

	public static void consumeGoods(final String name, final int count, final int type, final int level) {
		// The int-typed overload; the consumeGoods(String,int,String) overload has an empty body.
		// Builds "consume_goods_log" with the same field mapping as getGoods.
		DebugLogger.logMessage("物品消耗");
		FlurryApiAcademic.consumeGoods(name, count, type, level);
		JSONObject jsonObj = new JSONObject();
		JSONObject value = new JSONObject();
		try {
			jsonObj.put("name", name);
			jsonObj.put("amount", count);
			jsonObj.put("position", type);
			jsonObj.put("level", level);
			value.put("consume_goods_log", jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GameMessageSender.getInstance(AdController.getCurrentActivity()).send(ConfigAcademic.getInstance().getURL_SEND_GAME_MESSAGE(), value);
	}

	/***
	 * 按钮点击----------------------------------------------------------------
	 * 
	 */
	public static void buttonClick(final String name, final int count) {
		// The count argument is sent under the key "position".
		DebugLogger.logMessage("按钮点击");
		FlurryApiAcademic.buttonClick(name, count);
		JSONObject jsonObj = new JSONObject();
		JSONObject value = new JSONObject();
		try {
			jsonObj.put("name", name);
			jsonObj.put("position", count);
			value.put("button_log", jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GameMessageSender.getInstance(AdController.getCurrentActivity()).send(ConfigAcademic.getInstance().getURL_SEND_GAME_MESSAGE(), value);
	}

	/**
	 * 用户日志----------------------------------------------------------------
	 * 
	 */

	public static void userCar(final String car, final int level) {
		// The level is sent as "user_level" inside "user_log".
		DebugLogger.logMessage("玩家日志");
		FlurryApiAcademic.userCar(car, level);
		JSONObject jsonObj = new JSONObject();
		JSONObject value = new JSONObject();
		try {
			jsonObj.put("car", car);
			jsonObj.put("user_level", level);
			value.put("user_log", jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GameMessageSender.getInstance(AdController.getCurrentActivity()).send(ConfigAcademic.getInstance().getURL_SEND_GAME_MESSAGE(), value);

	}

	/***
	 * 操控日志----------------------------------------------------------------
	 * 
	 */
	public static void userControl(final int level, final String gravitePercent, final String gesturePercent) {
		// The percentages are sent as the strings received, without parsing.
		DebugLogger.logMessage("控制日志");
		FlurryApiAcademic.userControl(level, gravitePercent, gesturePercent);
		JSONObject jsonObj = new JSONObject();
		JSONObject value = new JSONObject();
		try {
			jsonObj.put("level", level);
			jsonObj.put("gravite_percent", gravitePercent);
			jsonObj.put("gesture_percent", gesturePercent);
			value.put("control_log", jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GameMessageSender.getInstance(AdController.getCurrentActivity()).send(ConfigAcademic.getInstance().getURL_SEND_GAME_MESSAGE(), value);
	}

	/**
	 * 获取资源，非0表示获取资源对应的ID值
	 * 
	 * @param context
	 * @param resName
	 *            资源的名字
	 * @param type
	 *            资源的类型，例如：R.raw下的文件，type应该写raw,R.drawable下的文件，type应该写drawable
	 * @return
	 */
	private static int getResourceIdByName(Context context, String resName, String type) {
		// Falls back to 0 both when getIdentifier finds no match and when the lookup throws; for
		// example, "edit_AlertDialog_style" of type "style" resolves to 0 if the package has no
		// such style.
		int resId = 0;
		try {
			resId = context.getApplicationContext().getResources().getIdentifier(resName, type, context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resId;
	}

	public void UnityCallOffAcademicStart() {
		int tempValue = 0;
		for (int i = 0; i < 20; i++) {
			tempValue = tempValue + i;
		}
		System.out.println(tempValue);
	}

	public void UnityCallOffAcademicSuccess() {
		String str = "no ";
		str = str + (str + "no ");
		str = str + ("n on ");
		str = str + ("o ");
		System.out.print(str);
	}

	public void UnityCallOffAcademicSkip() {
		String b = "est";
		String a = "t";
		String str = a + b;
		for (int i = 0; i < 60; i++) {
			System.out.print(str);
		}
	}

	/**
	 * All three constructors are private, so no code outside this class can create an instance.
	 */
	private VellaNor() {

	}

	private VellaNor(String c) {

	}

	private VellaNor(Context context) {

	}

	/**
	 * The extra arguments are ignored; this acts exactly like closeBannerAd(Activity).
	 */
	public static void closeBannerAd(Activity activity, String adId) {
		DebugLogger.logStatus("closeBannerAd");
		AdController.releaseNativeAd();
	}

	public static void closeBannerAd(Activity activity, String adId, String position) {
		DebugLogger.logStatus("closeBannerAd");
		AdController.releaseNativeAd();
	}

	public static void closeBannerAd(Activity activity, String adId, String position, String offerid) {
		DebugLogger.logStatus("closeBannerAd");
		AdController.releaseNativeAd();
	}

	/**
	 * Unlike init(Activity), these overloads have no isInit guard and do not set activ, check
	 * preferences or send the start report; each call starts AdController and AnalyticsSender
	 * again, and appId is not read.
	 */
	public static void init(Activity context, String appId) {
		try {
			DebugLogger.initDebugMode(context);
			DebugLogger.logStatus("showNativeAd");
			AdController.initAd(context);
			AnalyticsSender.start(context);
		} catch (Exception e) {
			DebugLogger.logException(e);
		}
	}

	public static void init(Activity context, String appId, String offerId) {
		try {
			DebugLogger.initDebugMode(context);
			DebugLogger.logStatus("showNativeAd");
			AdController.initAd(context);
			AnalyticsSender.start(context);
		} catch (Exception e) {
			DebugLogger.logException(e);
		}
	}

	public static void init(Activity context, String appId, String offerId, String privateKey) {
		try {
			DebugLogger.initDebugMode(context);
			DebugLogger.logStatus("showNativeAd");
			AdController.initAd(context);
			AnalyticsSender.start(context);
		} catch (Exception e) {
			DebugLogger.logException(e);
		}
	}

	/**
	 * The url must be a decimal ad id. These overloads call show2 right away on the caller's
	 * thread, with no gate and no 500 ms delay, and ignore every other argument.
	 */
	public static void showAd(Activity context, String url, String adtype) {
		DebugLogger.logStatus("showAd() ---> " + url);
		AdController.show2(Integer.parseInt(url), callback);
	}

	public static void showAd(Activity context, String url, String adtype, String flurryXml) {
		DebugLogger.logStatus("showAd() ---> " + url);
		AdController.show2(Integer.parseInt(url), callback);
	}

	public static void showAd(Activity context, String url, int flurryXml) {
		DebugLogger.logStatus("showAd() ---> " + url);
		AdController.show2(Integer.parseInt(url), callback);
	}

	/**
	 * Both longer overloads leave handleName and callback as the two-argument version set them, or
	 * null if it never ran.
	 */
	public static void setHandleName(Activity mainUnityContext, String nameCallback, String appId) {

	}

	public static void setHandleName(Activity mainUnityContext, String appName, String offerId, int privateKey) {

	}

	/**
	 * privateKey and any later arguments are ignored.
	 */
	public static void toast(String title, String privateKey) {
		AdController.showToast(title);
	}

	public static void toast(String title, String privateKey, int flurryXml) {
		AdController.showToast(title);
	}

	public static void toast(String title, String privateKey, String flurryXml) {
		AdController.showToast(title);
	}

}
