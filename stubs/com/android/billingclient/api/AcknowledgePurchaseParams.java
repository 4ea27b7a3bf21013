// Stand-in for com.android.billingclient.api.AcknowledgePurchaseParams (Play Billing Library 5).
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {

    public static final class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }

    /**
     * Stored but unreadable here; the library's class has getPurchaseToken().
     */
    private final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
