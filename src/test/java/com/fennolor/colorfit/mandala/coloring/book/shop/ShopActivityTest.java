/*
 * Opens ShopActivity and checks two things: a purchase the store does not confirm never adds
 * diamonds, and the user sees a failure toast each time. The product list is expected to hold five
 * rows. The first buy click fails at once. A purchase update is then fed straight into
 * onPurchasesUpdated, and the test waits for its toast. UserStore's diamond count is read before
 * and after to confirm nothing was credited.
 */
package com.fennolor.colorfit.mandala.coloring.book.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.fennolor.colorfit.mandala.coloring.book.R;
import com.fennolor.colorfit.mandala.coloring.book.data.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    @Test
    public void buyingEndsUnpaidAndAPurchaseTheStoreDoesNotConfirmAddsNothing() throws Exception {
        ShopActivity shop = Robolectric.setupActivity(ShopActivity.class);
        // Idling the main looper lets the product rows posted during setup be added before they
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, ((ViewGroup) shop.findViewById(R.id.container)).getChildCount());
        UserStore store = new UserStore(shop);
        int before = store.getDiamondCount();

        ((ViewGroup) shop.findViewById(R.id.container)).getChildAt(0).findViewById(R.id.buy).performClick();
        assertEquals(shop.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
        // Clearing the toast record makes the later poll wait for a new toast from the purchase
        // update.
        ShadowToast.reset();

        // The purchase JSON carries product diamonds_level1 and the signature is empty.
        Purchase purchase = new Purchase("{\"productId\":\"diamonds_level1\",\"purchaseToken\":\"t\"}", "");
        // Response code 0 is BillingResponseCode.OK, so the update arrives as a successful
        // purchase list.
        shop.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(purchase));
        // Polls up to 100 times, sleeping 20 ms each time, idling the main looper until a toast
        // appears.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(shop.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(before, store.getDiamondCount());
    }
}
