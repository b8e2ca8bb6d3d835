/*
 * Resumes a waiting String continuation with result.a trimmed, and does nothing once the
 * continuation is no longer active.
 */
package com.galtenor.xiaogou.ui.home

import com.google.mlkit.vision.text.Text
import kotlinx.coroutines.CancellableContinuation

    class TrimmedTextCallback(
        val continuation: CancellableContinuation<String>
    ) : (Text) -> Unit {
        override fun invoke(result: Text) {
            if (continuation.isActive) {
                continuation.resume(result.text.trim(), NoOpErrorHandler)
            }
        }
    }
