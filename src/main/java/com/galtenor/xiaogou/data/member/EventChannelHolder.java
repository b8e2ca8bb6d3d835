/*
 * Process-wide static holder of one shared flow, created at class load, and a volatile latest
 * ChannelEvent that stays null until set.
 */
package com.galtenor.xiaogou.data.member;

import kotlinx.coroutines.flow.J0_2;

/** 进程级事件通道 */
public abstract class EventChannelHolder {
    public static final J0_2 events =
            kotlinx.coroutines.flow.i_2.b(0, 8, null, 5);
    public static volatile ChannelEvent latestEvent;
}
