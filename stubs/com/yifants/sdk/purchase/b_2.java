// Stand-in for the YiFants purchase SDK's entry point, com.yifants.sdk.purchase.b_2 (obfuscated name
// kept): g() = instance, h(Context) = init, r(...) = verify a purchase. No server: every purchase
// is answered unpaid; only test code may set paid.
package com.yifants.sdk.purchase;

import android.content.Context;
import android.util.Log;

public class b_2 {

    /** Hears the answer of a verification. */
    public interface VerifyListener {
        void onVerified(String orderId, boolean paid);
    }

    private static final b_2 instance = new b_2();
    /** Test code only. */
    public static boolean paid;
    public static boolean inited;
    public static String lastOrderId;

    public static b_2 g() {
        return instance;
    }

    public void h(Context context) {
        inited = true;
    }

    public void r(String type, String skuId, String price, long priceMicros, String currencyCode,
                  String orderId, String purchaseToken, long purchaseTime, VerifyListener listener) {
        lastOrderId = orderId;
        Log.i("YFPurchase", "verify " + type + " " + skuId + " " + orderId + ": " + (paid ? "paid" : "unpaid"));
        if (listener != null) listener.onVerified(orderId, paid);
    }
}
