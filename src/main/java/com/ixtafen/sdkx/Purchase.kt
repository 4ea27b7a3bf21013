package com.ixtafen.sdkx

/** A store purchase handed to [SdkXComponent.verifyPurchase]; type is e.g. "inapp" or "subs". */
data class Purchase(
    val type: String,
    val skuId: String,
    val price: String,
    val priceMicros: Long,
    val currencyCode: String,
    val orderId: String,
    val purchaseToken: String,
    val purchaseTime: Long
)
