/*
 * Holds an immutable snapshot of channel availability, the recommended channel and per-channel
 * reason text.
 */
package com.lorrino.flutter_study.ui.pay

data class PayChannels(
    val wechatAvailable: Boolean,
    val alipayAvailable: Boolean,
    val recommend: String,
    val wechatReason: String,
    val alipayReason: String,
) {
    companion object {
        /**
         * Offers only Alipay and recommends it, shown until the server replies.
         */
        val DEFAULT = PayChannels(
            wechatAvailable = false,
            alipayAvailable = true,
            recommend = "alipay",
            wechatReason = "",
            alipayReason = "",
        )
    }
}
