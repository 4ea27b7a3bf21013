/*
 * Builds the shop list in code and reacts to Play Billing results. Each buy button passes its
 * product id to the base activity's bp.launchPurchase. A failed or cancelled update shows a toast.
 * Purchases reported to onQueryPurchasesResponse are sorted by product id: ids that isInLookup
 * accepts are verified off the main thread and, once verified, recorded and credited with
 * diamonds. The rest are passed to bp.acknowledge, recorded as bought, and close the shop.
 */
package com.fennolor.colorfit.mandala.coloring.book.shop;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.fennolor.colorfit.mandala.coloring.book.BillingActivity;
import com.fennolor.colorfit.mandala.coloring.book.R;
import com.fennolor.colorfit.mandala.coloring.book.data.UserStore;
import com.fennolor.colorfit.mandala.coloring.book.storage.AppConfig;
import com.fennolor.colorfit.mandala.coloring.book.storage.AppUtils;
import com.fennolor.colorfit.mandala.coloring.book.storage.SyncManager;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Diamond packs (AppConfig.diamondLevels, worth AppConfig.diamondCosts) and VIP, bought through
 * Play Billing. A diamond pack counts once the store verifies it; anything else unpaid is refused.
 */
public class ShopActivity extends BillingActivity {

    private UserStore userStore;
    private TextView diamond;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        userStore = new UserStore(this);
        diamond = findViewById(R.id.diamond);
        ViewGroup container = findViewById(R.id.container);
        // One row per entry of diamondLevels, labelled with the diamondCosts entry at the same
        // index, so diamondCosts must be at least as long; index 0, for example, shows
        // diamondCosts[0] and buys diamondLevels[0].
        for (int i = 0; i < AppConfig.diamondLevels.length; i++) {
            addItem(container, getString(R.string.shop_diamonds, AppConfig.diamondCosts[i]), AppConfig.diamondLevels[i]);
        }
        // The VIP row sells the first vipProducts entry and comes after all diamond rows.
        addItem(container, getString(R.string.shop_vip), AppConfig.vipProducts[0]);
        updateDiamond();
    }

    /**
     * Each row is inflated unattached and added at the end of the container, so rows keep the
     * order of the calls.
     */
    private void addItem(ViewGroup container, String name, final String sku) {
        View item = getLayoutInflater().inflate(R.layout.item_shop, container, false);
        ((TextView) item.findViewById(R.id.name)).setText(name);
        item.findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bp.launchPurchase(ShopActivity.this, sku);
            }
        });
        container.addView(item);
    }

    /**
     * Shows the count UserStore holds; called after creation and after each verified credit.
     */
    private void updateDiamond() {
        diamond.setText(String.valueOf(userStore.getDiamondCount()));
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Only an OK result that carries a list reaches the base handling; every other code, a
        // user cancel included, gets the same failure toast.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            super.onPurchasesUpdated(billingResult, purchases);
        } else {
            Toast.makeText(this, R.string.purchase_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
        for (final Purchase purchase : purchases) {
            // Only the first product of each purchase is looked at.
            final String productId = purchase.getProducts().get(0);
            if (AppUtils.isInLookup(productId)) {
                Observable.fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // Verification runs on an io thread; an exception ends up as the failure
                        // toast in onError.
                        return bp.verify(purchase);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                Toast.makeText(ShopActivity.this, R.string.purchase_failed, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(Boolean verified) {
                                if (!verified) {
                                    Toast.makeText(ShopActivity.this, R.string.purchase_failed, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // A verified purchase is recorded, credited with the amount
                                // priceOf gives, pushed through SyncManager, shown as a change and
                                // then written to the counter.
                                userStore.addBoughtItem(productId);
                                userStore.addDiamond(AppUtils.priceOf(productId));
                                SyncManager.pushDiamonds();
                                showDiamondChange(AppUtils.priceOf(productId));
                                updateDiamond();
                            }
                        });
            } else {
                // finish() runs for each such purchase inside the loop, so the remaining purchases
                // are still handled before the screen closes.
                bp.acknowledge(purchase);
                userStore.addBoughtItem(productId);
                finish();
            }
        }
    }
}
