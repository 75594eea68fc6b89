// Stand-in for Google Play Billing 3.x SkuDetails (not served): the SKU id, with no prices (empty).
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Always empty, whereas the library returns the formatted price.
     */
    public String getPrice() {
        return "";
    }

    public String getOriginalPrice() {
        return "";
    }
}
