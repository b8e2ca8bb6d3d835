/*
 * Marks a sound as loaded once SoundPool reports success: it looks up sampleId in
 * DropSoundPlayer.streamIds and sets the flag at the same index in soundLoaded, so both arrays
 * must line up.
 */
package com.galtenor.xiaogou.util;

import android.media.SoundPool;

/** 音效加载完成后标记对应音效为已加载。 */
public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    @Override
    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
        // A non-zero status leaves the flag unchanged, and only the first matching index is set.
        if (status == 0) {
            for (int i = 0; i < DropSoundPlayer.streamIds.length; i++) {
                if (DropSoundPlayer.streamIds[i] == sampleId) {
                    DropSoundPlayer.soundLoaded[i] = true;
                    break;
                }
            }
        }
    }
}
