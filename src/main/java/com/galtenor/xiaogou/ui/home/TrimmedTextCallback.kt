/*
 * Resumes a waiting String continuation with result.a trimmed, and does nothing once the
 * continuation is no longer active.
 */
package com.galtenor.xiaogou.ui.home

import kotlinx.coroutines.CancellableContinuation

    class TrimmedTextCallback(
        val continuation: CancellableContinuation<String>
    ) : (S1.e_2) -> Unit {
        override fun invoke(result: S1.e_2) {
            if (continuation.isActive) {
                continuation.resume(result.a.trim(), NoOpErrorHandler)
            }
        }
    }
