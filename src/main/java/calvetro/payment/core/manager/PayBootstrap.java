package calvetro.payment.core.manager;

import calvetro.payment.manager.PayManager;
import calvetro.sdecohioff.PayAlloyOff;

/**
 * The first steps of starting the payment core, before the pay channel is set up.
 */
public class PayBootstrap {

    /**
     * Binds the payment handler, which runs the loading dialog, to the main looper.
     */
    public static void init() {
        // Called only for its side effect; the returned handler is not kept.
        PayAlloyOff.GetHandler();
    }

    /**
     * Creates the payment manager that the channel is set up on and charges go through.
     */
    public static void register() {
        // Called only for its side effect; the returned manager is dropped here.
        PayManager.getInstance();
    }
}
