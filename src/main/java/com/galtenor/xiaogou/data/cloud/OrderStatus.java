/*
 * Holds the order status names as string constants. Compare them with equals, since strings from
 * elsewhere need not be the same objects.
 */
package com.galtenor.xiaogou.data.cloud;

/** 云端订单状态（字符串常量） */
public final class OrderStatus {
    public static final OrderStatus INSTANCE = new OrderStatus();
    public static final String PENDING = "PENDING";
    public static final String PAID = "PAID";
    public static final String CLOSED = "CLOSED";
    public static final String FAILED = "FAILED";
    public static final String SUSPECT = "SUSPECT";

    private OrderStatus() {
    }
}
