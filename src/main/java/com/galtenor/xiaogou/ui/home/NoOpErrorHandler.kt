/*
 * A cancellation handler for resume that ignores the cause, shared as one instance.
 */
package com.galtenor.xiaogou.ui.home

    object NoOpErrorHandler : (Throwable) -> Unit {
        override fun invoke(cause: Throwable) {
            // 忽略取消原因
        }
    }
