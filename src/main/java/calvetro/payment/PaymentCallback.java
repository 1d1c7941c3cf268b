package calvetro.payment;

/**
 * Callers pass 1 for success and 2 for any failure or refusal.
 */
public interface PaymentCallback {

	/**
	 * Receives a result code and the paid item's info (point, pay string and so on).
	 */

	public void onResult(int result, String[] payinfo);
}
