package com.google.android.gms.internal.mlkit_vision_common

import android.content.Context
import android.content.Intent
import com.galtenor.xiaogou.ui.add.AddRecordActivity

/** Opens AddRecordActivity filled with a recognised bill (the voice_* extras it forwards). */
object i3 {
    @JvmStatic
    fun a(context: Context, amount: Double, type: String, category: String, note: String?, date: String?) {
        context.startActivity(
            Intent(context, AddRecordActivity::class.java)
                .putExtra("voice_amount", amount)
                .putExtra("initial_type", type)
                .putExtra("voice_category", category)
                .putExtra("voice_note", note)
                .putExtra("voice_date", date)
        )
    }
}
