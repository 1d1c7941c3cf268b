// Stand-in for Google Play in-app billing (not available here): snapshot of owned purchases.
package calvetro.sdecohioff.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    private final List<Purchase> purchases;

    public Inventory(List<Purchase> purchases) {
        this.purchases = new ArrayList<>(purchases);
    }

    /** A copy of the purchases owned and not yet consumed. */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchases);
    }
}
