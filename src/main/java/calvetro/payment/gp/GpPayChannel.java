/*
 * Runs Google Play in-app billing for the payment layer and reports outcomes to PayAlloyOff's
 * payment callback. initChannel reads the key and product list, then builds and sets up IabHelper
 * on the UI thread and, once setup succeeds, queries the inventory. pay checks and records a
 * request, saves its pay string under the product id, and opens the GpPayAcademicOff activity with
 * the purchase details. Owned one-time purchases found by an inventory query (at setup, on a
 * purchases-updated broadcast, or every 20 seconds once polling starts) are consumed, and each
 * consume result is reported with the point and the saved pay string. The SharedPreferences file
 * "pay_file" is the state that pay and the consume listener share.
 */
package calvetro.payment.gp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valderex.academicflurry.FlurryApiAcademic;
import com.valderex.fbacademic.FacebookAcademic;
import com.firebase.analytics.FirebaseTracker;
import com.galrotia.ConfigAcademic;

import java.util.ArrayList;
import java.util.List;

import calvetro.payment.channel.PayChannel;
import calvetro.payment.core.config.ConfigProvider;
import calvetro.payment.core.config.ConfigProvider.ProductEntry;
import calvetro.payment.manager.PayManager;
import calvetro.payment.core.stats.ChargeRecorder;
import calvetro.payment.core.ui.MessageToaster;
import calvetro.sdecohioff.GpPayAcademicOff;
import calvetro.sdecohioff.PayAlloyOff;
import calvetro.sdecohioff.util.IabBroadcastReceiver;
import calvetro.sdecohioff.util.IabHelper;
import calvetro.sdecohioff.util.IabResult;
import calvetro.sdecohioff.util.Inventory;
import calvetro.sdecohioff.util.Purchase;

public class GpPayChannel extends PayChannel implements IabBroadcastReceiver.IabBroadcastListener {

	/**
	 * Static, so it is shared by every instance; startPolling sets it before starting its thread
	 * and nothing in this class clears it.
	 */
	public static boolean queryScheduled = false;
	
	private Activity activity = null;
	
	/**
	 * License key from the config; a null or empty key stops setup in initChannel.
	 */
	private String gpKey;
	
	/**
	 * Created on the UI thread in initChannel; it stays null when the key is missing, and pay then
	 * reports failure.
	 */
	private IabHelper billingHelper;
	
	/**
	 * 0 before setup finishes, 1 when setup failed, 2 when it succeeded; pay opens the purchase
	 * screen only at 2.
	 */
	private int setupState = 0;// 初始计费服务状态
	
	/**
	 * Config product entries: pay maps a point to product id and price, and the consume listener
	 * maps a product id back to point and price.
	 */
	private ArrayList<ProductEntry> products = null;

	/**
	 * Receives each inventory query result and consumes every owned purchase whose item type is
	 * not a subscription. The loop runs on a new thread, and consumePurchase posts each consume to
	 * the UI thread, so results arrive later through consumeListener.
	 */
	IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (billingHelper == null) {
				return;
			}

			if (result.isFailure()) {
				Log.i("PaymentGpPay", "Failed to query inventory: "
						+ result);
				return;
			} else {
				Log.i("PaymentGpPay", "Query inventory was successful.");
			}

			final List<Purchase> purchases = inventory.getAllPurchases();

			Log.d("PaymentGpPay", "mpurchases: " + purchases.toString());
			if (purchases == null || purchases.isEmpty()) {
				return;
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							for (Purchase purchase : purchases) {
								// A subscription stays owned: only one-time products are consumed.
								if (!IabHelper.ITEM_TYPE_SUBS.equals(purchase.getItemType())) {
									consumePurchase(purchase);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
		// Finds point and price by the purchase's product id, plus the pay string pay saved for
		// it, then reports result 1 on success or 2 on failure as {point, payStr}. A product id
		// missing from the products list leaves point 0 and price empty, giving e.g. {"0",
		// payStr}.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.i("PaymentGpPay", "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			if (billingHelper == null) {
				return;
			}

			try {
				String productId = purchase.getSku();

				SharedPreferences prefs = activity
						.getSharedPreferences("pay_file", Context.MODE_PRIVATE);
				// Pay string that pay stored under this product id; empty when none was saved.
				String paystr = prefs.getString(productId, "");

				int point = 0;
				
				String price = "";
				
				for (int i = 0; i < products.size(); i++) {
					if (productId.equals(products.get(i).productId)) {
						point = Integer.parseInt(products.get(i).point);

						price = products.get(i).price;
						break;
					}
				}
				
				if (result.isSuccess()) {
					
					try {
						// Success record of type 2 with flag 1, matching the type 1, flag 0 record
						// pay writes when the request starts.
						ChargeRecorder.getInstance(activity).record(
								2, point, price, 1);
						FacebookAcademic
								.chargeSuccess(point, price, "0");

						// Firebase is only reported when the records above succeeded
						try {
							Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
							Log.i("Logger", "AnalyticsSdk chargeSuccess");
							FirebaseTracker.logChargeSuccess(point, price, "0");
						} catch (Exception | Error e) {
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (PayAlloyOff.getPaymentCb() != null) {
						if (!"".equals(paystr)) {
							PayAlloyOff.getPaymentCb().onResult(
									1,
									new String[] { String.valueOf(point),
											paystr });
						} else {
							PayAlloyOff.getPaymentCb().onResult(
									1,
									new String[] { String.valueOf(point), "" });
						}
					}
					// Sent when the ad_loading preference is on, after both success and failure
					// results.
					if (ConfigAcademic.isopenLoding()) {
						PayAlloyOff.GetHandler().sendEmptyMessage(PayAlloyOff.MSG_SET_CAN_CLOSE);
					}
					
					return;
				} else {

					if (PayAlloyOff.getPaymentCb() != null) {
						if (!"".equals(paystr)) {
							PayAlloyOff.getPaymentCb().onResult(
									2,
									new String[] { String.valueOf(point),
											paystr });
						} else {
							PayAlloyOff.getPaymentCb().onResult(
									2,
									new String[] { String.valueOf(point), "" });
						}
					}
					if (ConfigAcademic.isopenLoding()) {
						PayAlloyOff.GetHandler().sendEmptyMessage(PayAlloyOff.MSG_SET_CAN_CLOSE);
					}
					
					return;
				}

			} catch (Exception e) {
				// An exception here, such as an unparsable point in the config, ends the listener
				// without reporting a result.
				e.printStackTrace();
				return;
			}
		}
	};

	/**
	 * Held for 2 seconds after each accepted pay call; a pay arriving while it is set is reported
	 * as failure without starting a purchase.
	 */
	private boolean chargeLocked = false;

	/**
	 * Returns true at once: the helper is built and set up asynchronously on the UI thread, so
	 * billingHelper and setupState are usable only after onIabSetupFinished succeeds, and a pay
	 * call before then reports failure.
	 */
	@Override
	public boolean initChannel(Activity act) {
		Log.i("PaymentGpPay", "initPay");
		
		this.activity = act;
		
		ConfigProvider config = ConfigProvider.getInstance(activity);
		gpKey = config.getGpKey();
		products = config.getProducts();
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Without a key no helper is created; the toast is shown and the channel stays
				// unusable.
				if (gpKey == null || "".equals(gpKey)) {
					MessageToaster.getInstance().showMessage(
							act, "请检查配置文件的gpKey值");
					return;
				}
				
				billingHelper = new IabHelper(activity, gpKey);
				billingHelper.enableDebugLogging(true, "PaymentGpPay");// 开启Debug
				
				billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
							public void onIabSetupFinished(IabResult result) {
								if (!result.isSuccess()) {
									Log.i("PaymentGpPay", "initPay failed");
									setupState = 1;
									return;
								}
								if (billingHelper == null) {
									return;
								}
								Log.i("PaymentGpPay", "initPay success");

								setupState = 2;

								// Registered only after a successful setup, so receivedBroadcast
								// re-queries whenever purchases-updated broadcasts arrive.
								IabBroadcastReceiver broadcastReceiver = new IabBroadcastReceiver(GpPayChannel.this);
								
								IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
								
								activity.registerReceiver(broadcastReceiver,
										broadcastFilter);
								
								// Immediate query so purchases already owned at setup are consumed
								// and reported.
								try {
									billingHelper
											.queryInventoryAsync(inventoryListener);
								} catch (Exception e) {
									e.printStackTrace();
								} catch (Error e) {
								}
							}
						});
			}
		});
		return true;
	}
	
	/**
	 * Called from the inventory worker thread; consumeAsync is posted to the UI thread, where the
	 * helper was created.
	 */
	private void consumePurchase(final Purchase purchase) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					billingHelper.consumeAsync(purchase,
							consumeListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Expects paras as {point, payStr, ..., issubs}, or {point, payStr, ..., issubs, payPosition}
	 * when PayManager.channelCode is "03". Failures before the purchase screen opens go to
	 * PayAlloyOff's callback as result 2 with {point, payStr}.
	 */
	@Override
	public void pay(Activity act, Object... paras) {

		if (paras != null) {

			// Parsed before the try below, so a first argument whose string form is not an integer
			// throws to the caller.
			int point = Integer.parseInt(String.valueOf(paras[0]));

			String productId = "";
			String paystr = "";
			String price = "";
			String payposition = "";
			boolean issubs = false;

			try {
				// Takes the first product whose configured point equals the requested one; if none
				// matches, productId and price stay empty.
				for (int i = 0; i < products.size(); i++) {
					if (point == Integer.parseInt(products.get(i).point)) {
						productId = products.get(i).productId;

						price = products.get(i).price;
						break;
					}
				}

				paystr = String.valueOf(paras[1]);
				// Example: with "03" and {100, "s", true, "shop"}, issubs is true and payposition
				// is "shop"; otherwise, with {100, "s", true}, issubs comes from paras[2].
				if ("03".equals(PayManager.channelCode)) {
					issubs = (boolean) paras[paras.length - 2];
					payposition = String.valueOf(paras[paras.length - 1]);
				} else {
					issubs = (boolean) paras[paras.length - 1];
				}

				if (chargeLocked) {
					if (PayAlloyOff.getPaymentCb() != null) {

						PayAlloyOff.getPaymentCb().onResult(
								2,
								new String[] { String.valueOf(point), paystr });
					}
					return;
				} else {
					// The lock is taken before the analytics calls and readiness checks, so even a
					// request that later fails blocks pay for the next 2 seconds.
					chargeLocked = true;
					new Thread() {
						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								chargeLocked = false;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();

					// The request is recorded (type 1, flag 0) and sent to analytics before the
					// helper's readiness is checked below.
					ChargeRecorder.getInstance(act).record(
							1, point, price, 0);
					// A payLevel of -1 sends the point-based Flurry charge; any other level sends
					// the product id, position and level instead.
					if (PayAlloyOff.payLevel == -1) {
						FlurryApiAcademic.doCharge(point, price,
								PayAlloyOff.payPosition);
					} else {
						Log.i("PaymentGpPay", "Flurry支付请求");
						FlurryApiAcademic.chargeRep(
								PayAlloyOff.payProductId,
								PayAlloyOff.Payposition,
								PayAlloyOff.payLevel);
					}
					FacebookAcademic.doCharge(
							point, price, "0");

					// Firebase is reported only when its analytics class is on the classpath;
					// catching Error also covers a class that fails to link inside
					// FirebaseTracker.
					try {
						Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
						Log.i("Logger", "AnalyticsSdk doCharge");
						FirebaseTracker.logCharge(point, price, "0");
					} catch (Exception | Error e) {
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				PayAlloyOff.getPaymentCb().onResult(
						2,
						new String[] { String.valueOf(point), paystr });
				return;
			}

			try {

				Log.d("PaymentGpPay", "初始化" + productId + " " + paystr + " "
						+ issubs);
				
				SharedPreferences prefs = act.getSharedPreferences(
						"pay_file", Context.MODE_PRIVATE);
				String oldPaystr = prefs.getString(productId, "");

				// Saves payStr under productId when it is non-empty and differs from the stored
				// value, so the consume listener can report it later; an empty payStr never
				// overwrites a stored one.
				if (("".equals(oldPaystr) || !paystr.equals(oldPaystr))
						&& !"".equals(paystr)) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(productId, paystr);
					editor.commit();
				}

				// Setup not finished or failed: report failure without opening the purchase
				// screen.
				if (billingHelper == null || setupState != 2) {
					if (PayAlloyOff.getPaymentCb() != null) {
						PayAlloyOff.getPaymentCb().onResult(
								2,
								new String[] { String.valueOf(point), paystr });
					}
					return;
				}

				// GpPayAcademicOff receives the shared helper and callback before its activity
				// starts.
				GpPayAcademicOff.initHelper(billingHelper,
						PayAlloyOff.getPaymentCb());
				// Polling begins with the first purchase attempt; later calls change nothing.
				startPolling();

				Intent intent = new Intent(act,
						GpPayAcademicOff.class);

				// ItemType picks a subscription or a one-time purchase; the other extras carry the
				// request details to the purchase activity.
				if (issubs) {
					intent.putExtra("ItemType", "subs");
				} else {
					intent.putExtra("ItemType", "inapp");
				}

				intent.putExtra("point", point);
				intent.putExtra("productId", productId);
				intent.putExtra("payStr", paystr);
				intent.putExtra("price", price);
				intent.putExtra("payPosition", payposition);
				act.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				PayAlloyOff.getPaymentCb().onResult(
						2,
						new String[] { String.valueOf(point), paystr });

			}
		}

	}
	
	// 定时查询库存，并消费其中已有的购买
	Handler pollHandler = new Handler() {
		// Message 1 from the polling thread re-queries the inventory on the looper of the thread
		// that constructed this channel, so construction needs a thread with a Looper. A query
		// that throws, for example while another async operation runs, is skipped until the next
		// tick.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					if (billingHelper != null) {
						billingHelper.queryInventoryAsync(inventoryListener);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Starts one endless thread that posts message 1 to pollHandler every 20 seconds, the first
	 * after 20 seconds. The check and set of queryScheduled happen under this instance's lock.
	 */
	private synchronized void startPolling() {
		if (!queryScheduled) {
			queryScheduled = true;
			new Thread() {
				@Override
				public void run() {
					while (true) {
						try {
							Thread.sleep(20000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						pollHandler.sendEmptyMessage(1);
					}
				}
			}.start();
		}
	}


	/**
	 * Called by IabBroadcastReceiver when purchases are updated; re-queries so new one-time
	 * purchases get consumed. A query already in progress throws IabAsyncInProgressException,
	 * which is caught, leaving the next poll or broadcast to retry.
	 */
	@Override
	public void receivedBroadcast() {
		try {
			if (billingHelper != null) {
				billingHelper.queryInventoryAsync(inventoryListener);
			}
		} catch (IabHelper.IabAsyncInProgressException e) {
			e.printStackTrace();
		} catch (Error e) {
		}
	}
}
