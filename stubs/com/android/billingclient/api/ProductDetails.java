// Stand-in for com.android.billingclient.api.ProductDetails (Play Billing Library 5, not served
// here): the store's offer for a product. The stand-in store offers none.
package com.android.billingclient.api;

public final class ProductDetails {

    private ProductDetails() {
    }
}
