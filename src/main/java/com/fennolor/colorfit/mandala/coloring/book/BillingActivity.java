package com.fennolor.colorfit.mandala.coloring.book;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * A screen connected to Play Billing through {@link #bp}. Once the connection is set up, the
 * user's purchases are queried when {@link #queryHistory()} says so, and they and any new purchase
 * reach {@link #onQueryPurchasesResponse}.
 */
public abstract class BillingActivity extends BasePresenterActivity
        implements BillingClientStateListener, PurchasesResponseListener, PurchasesUpdatedListener {

    protected BillingHelper bp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bp = new BillingHelper(this, this);
        bp.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                BillingActivity.this.onBillingSetupFinished(billingResult);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && queryHistory()) {
                    bp.queryPurchasesAsync(BillingActivity.this);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                BillingActivity.this.onBillingServiceDisconnected();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bp.endConnection();
    }

    /** Whether the user's past purchases are queried once billing is set up. */
    protected boolean queryHistory() {
        return false;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (purchases != null) {
            onQueryPurchasesResponse(billingResult, purchases);
        }
    }

    /** Tells the user how many diamonds were just added (or taken). */
    public void showDiamondChange(int count) {
        Toast.makeText(this, getString(R.string.diamond_ok, (count >= 0 ? "+" : "") + count), Toast.LENGTH_SHORT).show();
    }
}
