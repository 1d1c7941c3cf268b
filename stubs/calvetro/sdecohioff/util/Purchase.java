// Stand-in for Google Play in-app billing (not available here): a purchase owned by the account.
package calvetro.sdecohioff.util;

public class Purchase {
    private final String itemType;
    private final String sku;
    private final String token;

    public Purchase(String itemType, String sku, String token) {
        this.itemType = itemType;
        this.sku = sku;
        this.token = token;
    }

    public String getItemType() { return itemType; }

    public String getSku() { return sku; }

    public String getToken() { return token; }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + ", sku:" + sku + ", token:" + token + ")";
    }
}
