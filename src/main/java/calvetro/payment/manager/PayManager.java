/*
 * Single entry point that picks a payment channel from the config and forwards purchase requests
 * to it. setupChannel must run first: until it has created a channel, pay and payWithExtra report
 * failure (result 2) through the caller's callback. Channel results go through PayAlloyOff's
 * payment callback instead, and the two callbacks here turn a result into a comma-joined string
 * for Unity.
 */
package calvetro.payment.manager;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import calvetro.payment.PaymentCallback;
import calvetro.payment.channel.PayChannel;
import calvetro.payment.core.config.ConfigProvider;
import calvetro.payment.gp.GpPayChannel;
import calvetro.payment.core.ui.MessageToaster;
import calvetro.sdecohioff.PayAlloyOff;

public class PayManager {
	/**
	 * Read by GpPayChannel.pay: "03" makes it take the last two arguments as issubs and pay
	 * position.
	 */
	public static String channelCode = "02";

	public static String unityObjectName;

	/**
	 * Joins result and payinfo with commas, e.g. 1 and {"100", "abc"} give "1,100,abc", and sends
	 * it to handleResult on both the named Unity object and JavaInterface; nothing is sent while
	 * unityObjectName is null or empty.
	 */
	public static PaymentCallback unityCallback = new PaymentCallback() {
		@Override
		public void onResult(int result, String[] payinfo) {
			Log.e("PaymentGpPay", " unity payresult");
			String resultToSend = "" + result;
			if (payinfo != null && payinfo.length > 0) {
				for (int i = 0; i < payinfo.length; i++) {
					resultToSend += "," + payinfo[i];
				}
			}

			Log.i("PaymentGpPay", "result is " + resultToSend);
			if (unityObjectName != null && !unityObjectName.equals("")) {
				UnityPlayer.UnitySendMessage(unityObjectName,
						"handleResult", resultToSend);
				// Send to JavaInterface Object either
				UnityPlayer.UnitySendMessage("JavaInterface",
						"handleResult", resultToSend);
			}
		}
	};

	/**
	 * Builds and logs the same string as unityCallback but forwards nothing.
	 */
	public static PaymentCallback silentCallback = new PaymentCallback() {
		@Override
		public void onResult(int result, String[] payinfo) {
			Log.e("PaymentGpPay", " unity payresult");
			String resultToSend = "" + result;
			if (payinfo != null && payinfo.length > 0) {
				for (int i = 0; i < payinfo.length; i++) {
					resultToSend += "," + payinfo[i];
				}
			}
			Log.i("PaymentGpPay", "result is " + resultToSend);
			if (unityObjectName != null && !unityObjectName.equals("")) {
				// The result is not forwarded to Unity here.
			}
		}
	};

	private static PayManager spareInstance = null;// 可忽略

	private static PayManager instance = null;// 实例

	private PayChannel channel = null;// 计费通道

	private PayChannel fallbackChannel = null;

	private PayManager() {
	}

	/**
	 * Lazily created on first call; the instance keeps the channel chosen by setupChannel for all
	 * later calls.
	 */
	public static PayManager getInstance() {
		if (instance == null)
			instance = new PayManager();
		return instance;
	}



	/**
	 * 初始化计费渠道
	 * 
	 */
	public void setupChannel(Activity act) {
		Log.d("PaymentGpPay", "游戏界面初始化计费");
		try {
			ConfigProvider config = ConfigProvider.getInstance(act);

			String channelName = config.getChannel();

			if (channelName == null || "".equals(channelName)) {
				MessageToaster.getInstance()
						.showMessage(act,
								"请确认配置文件Channel值");
				return;
			}

			// Only the exact name "GP" creates a channel; any other name leaves the current
			// channel, which is null on first use.
			if (channelName.equals("GP")) {
				channel = new GpPayChannel();
			}

			if (channel != null)
				channel.initChannel(act);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 计费调用
	 * 
	 * @param act
	 * @param callback
	 * @param point
	 * @param issubs
	 */
	public void pay(Activity act, final PaymentCallback callback, int point,
			boolean issubs) {
		try {

			// The callback is used only when no channel exists or the call throws; otherwise the
			// channel reports through PayAlloyOff's callback.
			if (channel != null)
				channel.pay(act, point, PayAlloyOff.PayStr, issubs);
			else
				callback.onResult(
						2,
						new String[] { String.valueOf(point),
								PayAlloyOff.PayStr });
		} catch (Exception e) {
			e.printStackTrace();
			callback.onResult(2,
					new String[] { String.valueOf(point), PayAlloyOff.PayStr });
		}
	}

	public void payWithExtra(Activity act, final PaymentCallback callback,
			int point, boolean issubs, String extra) {
		try {

			// The extra goes last, so GpPayChannel reads it as the pay position when channelCode
			// is "03".
			if (channel != null)
				channel.pay(act, point, PayAlloyOff.PayStr, issubs, extra);
			else
				callback.onResult(
						2,
						new String[] { String.valueOf(point),
								PayAlloyOff.PayStr });
		} catch (Exception e) {
			e.printStackTrace();
			callback.onResult(2,
					new String[] { String.valueOf(point), PayAlloyOff.PayStr });
		}
	}

	
}
