package com.galtenor.xiaogou.util

import java.text.SimpleDateFormat
import java.util.Locale

/** Shared date formats: rule dates are yyyy-MM-dd strings. */
object DateFormats {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
}
