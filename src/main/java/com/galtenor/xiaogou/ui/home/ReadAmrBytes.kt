/*
 * Waits up to 500 ms for the recording thread to end, then reads the file on IO; a missing file
 * yields empty bytes.
 */
package com.galtenor.xiaogou.ui.home

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun HomeFragment.readAmrBytes(amrFile: File): ByteArray = withContext(Dispatchers.IO) {
    recordingThread?.join(500)
    if (amrFile.exists()) amrFile.readBytes() else ByteArray(0)
}
