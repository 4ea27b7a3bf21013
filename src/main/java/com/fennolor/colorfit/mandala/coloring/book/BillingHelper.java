/*
 * Wraps one BillingClient for in-app products, built with the caller's PurchasesUpdatedListener so
 * that new purchases and launchPurchase's own failure reach the same place. startConnection must
 * finish before the queries can answer, and endConnection ends it. queryPurchases and verify turn
 * the library's callbacks into blocking calls: each starts the request, waits on a one-count latch
 * that the callback releases, and returns what the callback stored. acknowledge sends the same
 * acknowledgement as verify without waiting for or reading the answer.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The app's side of Play Billing: one BillingClient for in-app products. The blocking calls
 * (queryPurchases, verify, isPurchased) wait for the library's answer and belong on a worker thread.
 */
public class BillingHelper {

    private final BillingClient client;
    /**
     * Kept so that launchPurchase can report a product the store does not list, without the
     * library calling it.
     */
    private final PurchasesUpdatedListener listener;

    public BillingHelper(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
        // enablePendingPurchases lets the client accept purchases whose payment is still pending.
        client = BillingClient.newBuilder(context).setListener(listener).enablePendingPurchases().build();
    }

    public void startConnection(BillingClientStateListener listener) {
        client.startConnection(listener);
    }

    public void endConnection() {
        client.endConnection();
    }

    public void queryPurchasesAsync(PurchasesResponseListener listener) {
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build(), listener);
    }

    /** The user's purchases; empty when the store does not answer OK. */
    public List<Purchase> queryPurchases() throws InterruptedException {
        final List<Purchase> result = new ArrayList<>();
        final CountDownLatch latch = new CountDownLatch(1);
        queryPurchasesAsync(new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                // A non-OK answer adds nothing, so the caller gets an empty list rather than an
                // error.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    result.addAll(purchases);
                }
                // Counted down after the list is filled, so await returns only once result holds
                // the answer.
                latch.countDown();
            }
        });
        latch.await();
        return result;
    }

    /** Whether the store confirms the purchase as the user's own (it acknowledges it). */
    public Boolean verify(Purchase purchase) throws InterruptedException {
        // A one-element array lets the callback set the answer, because the anonymous class can
        // only read final locals.
        final boolean[] owned = new boolean[1];
        final CountDownLatch latch = new CountDownLatch(1);
        client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                // Any response code other than OK gives false.
                owned[0] = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                latch.countDown();
            }
        });
        latch.await();
        return owned[0];
    }

    public boolean isPurchased(Purchase purchase) throws InterruptedException {
        // Gives the same answer as verify, so it also acknowledges the purchase; the Boolean is
        // unboxed here.
        return verify(purchase);
    }

    public void acknowledge(Purchase purchase) {
        // The response is ignored, and the call returns at once.
        client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            }
        });
    }

    /**
     * Starts the store's purchase flow for one in-app product. The result reaches the listener's
     * onPurchasesUpdated; a product the store does not offer ends there at once as unavailable.
     */
    public void launchPurchase(final Activity activity, String sku) {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(sku).setProductType(BillingClient.ProductType.INAPP).build();
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(product)).build(), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> details) {
                // An empty list stands for a product the store does not offer. The listener then
                // gets ITEM_UNAVAILABLE with null purchases, which BillingActivity's
                // onPurchasesUpdated does not pass on.
                if (details.isEmpty()) {
                    listener.onPurchasesUpdated(BillingResult.newBuilder()
                            .setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE).build(), null);
                    return;
                }
                // Only the first details entry is used, the one product asked for.
                client.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams
                                .newBuilder().setProductDetails(details.get(0)).build())).build());
            }
        });
    }
}
