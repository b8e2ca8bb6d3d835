/*
 * String constants naming the two payment channels; the private constructor allows only INSTANCE.
 */
package com.galtenor.xiaogou.data.cloud;

/** 支付渠道。 */
public final class PayChannel {
    public static final PayChannel INSTANCE = new PayChannel();
    public static final String ALIPAY = "alipay";
    public static final String WECHAT = "wechat";

    private PayChannel() {
    }
}
