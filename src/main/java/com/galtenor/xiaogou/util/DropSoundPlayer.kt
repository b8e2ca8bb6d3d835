/*
 * Plays the short sounds for recording an entry through one shared SoundPool. soundEffects maps a
 * stored setting type to a raw resource. loadSounds() builds the pool once and starts loading
 * every resource. SoundLoadListener marks each load as done, and until then playSound() returns
 * false for that sound.
 */
package com.galtenor.xiaogou.util

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import com.galtenor.xiaogou.R

/**
 * 记账音效播放器
 */
object DropSoundPlayer {
    private var soundPool: SoundPool? = null
    @Volatile private var loaded = false

    data class SoundSpec(
        val type: Int,
        val displayName: String,
        val description: String,
        val resId: Int,
        val loop: Boolean,
    )

    val soundEffects: List<SoundSpec> = listOf(
        SoundSpec(0, "经典水滴", "清脆的一声水滴，久听不腻", R.raw.drop_water, false),
        SoundSpec(7, "气泡啵", "轻盈气泡音，活泼俏皮", R.raw.drop_bubble, true),
        SoundSpec(5, "金币入账", "双音金币碰撞，收获感十足", R.raw.drop_coins, true),
    )

    /**
     * These arrays are indexed by position in soundEffects, not by type.
     */
    private val soundResIds: IntArray = soundEffects.map { it.resId }.toIntArray()
    @JvmField val streamIds = IntArray(soundResIds.size)
    @JvmField val soundLoaded = BooleanArray(soundResIds.size)

    fun playSavedType(context: Context) {
        // The stored type defaults to 0 when the setting is missing.
        playSound(context, context.applicationContext
            .getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            .getInt("record_sound_type", 0), true)
    }

    fun playSound(
        context: Context,
        type: Int,
        checkEnabled: Boolean,
    ): Boolean {
        if (checkEnabled) {
            val appContext = context.applicationContext
            val enabled = appContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .getBoolean("drop_sound_enabled", true)
            if (!enabled) return false
        }
        // type is matched as a key, not used as an index, so type 5 finds position 2.
        val index = soundEffects.indexOfFirst { it.type == type }
        if (index < 0) return false
        // The first call starts the loading. Loading is asynchronous, so that call normally ends
        // at the loaded check and returns false.
        val localPool = soundPool ?: run {
            loadSounds(context)
            soundPool ?: return false
        }
        if (soundLoaded[index] && streamIds[index] != 0) {
            // Plays at full volume on both sides with priority 1, no repeat and normal rate. A
            // stream ID of 0 means playback failed.
            return localPool.play(streamIds[index], 1f, 1f, 1, 0, 1f) != 0
        }
        return false
    }

    fun loadSounds(context: Context) {
        if (loaded) return
        val attrs = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        val pool = SoundPool.Builder()
            .setMaxStreams(4)
            .setAudioAttributes(attrs)
            .build()
        pool.setOnLoadCompleteListener(SoundLoadListener())
        soundPool = pool
        val appContext = context.applicationContext
        soundResIds.forEachIndexed { index, resId ->
            streamIds[index] = pool.load(appContext, resId, 1)
        }
        loaded = true
    }

    fun findByType(type: Int): SoundSpec? = soundEffects.firstOrNull { it.type == type }
    fun findSound(type: Int): SoundSpec? = findByType(type)

    private class SoundLoadListener : SoundPool.OnLoadCompleteListener {
        override fun onLoadComplete(soundPool: SoundPool, sampleId: Int, status: Int) {
            if (status == 0) {
                // Converts the sample ID back to a list position by subtracting 1, so sample 1
                // marks position 0.
                soundLoaded[sampleId - 1] = true
            }
        }
    }
}
