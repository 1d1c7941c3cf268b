/*
 * Abstract payment channel: set up once with an activity, then take payment requests.
 */
package calvetro.payment.channel;

import android.app.Activity;

public abstract class PayChannel {

	public abstract boolean initChannel(Activity act);
	
	public abstract void pay(Activity act, Object... paras);
}
