/*
 * Process-wide static holder of one shared flow, created at class load, and a volatile latest
 * ChannelEvent that stays null until set.
 */
package com.galtenor.xiaogou.data.member;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

/** 进程级事件通道 */
public abstract class EventChannelHolder {
    public static final MutableSharedFlow<ChannelEvent> events =
            SharedFlowKt.MutableSharedFlow(0, 8, BufferOverflow.SUSPEND);
    public static volatile ChannelEvent latestEvent;
}
