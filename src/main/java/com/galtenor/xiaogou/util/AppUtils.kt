/*
 * Collects app-wide helpers in one singleton: parsing of typed or spoken amounts and imported bill
 * CSV text, JSON round-trips of settings kept in several SharedPreferences files, image
 * compression and share-card drawing, haptic feedback, app-lock PIN hashing, password-based
 * encryption and the daily reminder alarm. Most persistence is paired: each load function reads
 * exactly the keys its save counterpart writes. Mutators such as addCommonNote,
 * toggleHiddenCategory and updateRecurringRule load the whole stored value, change it and write
 * all of it back. saveCategories both persists category settings and passes them to
 * CategoryCatalog. A few @Volatile fields hold process-wide flags read across threads.
 */
package com.galtenor.xiaogou.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.media.ExifInterface
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.speech.tts.TextToSpeech
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.galtenor.xiaogou.XiaogouApp
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.service.PaymentNotifyListener
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedHashMap
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import app.ledger.model.RecurringRule

typealias BillCsvParser = AppUtils

object AppUtils {
    @Volatile
    var lastRefreshTime: Long = 0L

    private val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA)

    
    /**
     * Sets the day of month without rolling into the next month. The request is first forced into
     * 1..31 and then capped at the month's actual length, so in a 30-day month 31 gives day 30 and
     * 0 gives day 1. getActualMaximum reads the calendar's current year and month, so those must
     * be set before this call.
     */
    fun setDayOfMonthClamped(calendar: Calendar, dayOfMonth: Int) {
        val safe = dayOfMonth.coerceIn(1, 31)
        val lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        calendar.set(Calendar.DAY_OF_MONTH, minOf(safe, lastDay))
    }


    /**
     * Eight opaque ARGB colors with alpha FF. The literals are Long because they exceed
     * Int.MAX_VALUE, and toInt() keeps the same 32 bits as the negative Int that Android color
     * APIs expect.
     */
    val categoryColors = intArrayOf(
        0xFFE57373.toInt(),
        0xFF64B5F6.toInt(),
        0xFF81C784.toInt(),
        0xFFFFB74D.toInt(),
        0xFFBA68C8.toInt(),
        0xFF4DD0E1.toInt(),
        0xFFFF8A65.toInt(),
        0xFFAED581.toInt()
    )

    /**
     * Nullable shared TextToSpeech instance. ttsReady is kept apart from it, so a non-null
     * instance alone does not show that it is ready.
     */
    @JvmField var textToSpeech: TextToSpeech? = null

    @JvmField var ttsReady = false

    @Volatile
    var app: XiaogouApp? = null

    @Volatile
    var initialized = false

    @Volatile
    var appLocked = false

    /**
     * Turns imported bytes into text. A leading UTF-8 byte-order mark (EF BB BF) is dropped first,
     * and the rest is decoded as strict UTF-8, which throws on malformed input instead of
     * substituting. GBK is tried only after that fails. If the GBK charset is unavailable, the
     * bytes are decoded as lenient UTF-8 with replacement characters. Any U+FEFF still leading the
     * text is also removed.
     */
    fun decodeImportedText(bytes: ByteArray): String {
        val b = if (bytes.size >= 3 && bytes[0] == 0xEF.toByte() && bytes[1] == 0xBB.toByte() && bytes[2] == 0xBF.toByte()) {
            bytes.copyOfRange(3, bytes.size)
        } else {
            bytes
        }
        val utf8 = runCatching {
            val dec =
                Charsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT)
            dec.decode(ByteBuffer.wrap(b)).toString()
        }.getOrNull()
        return if (utf8 != null) {
            utf8.removePrefix("\ufeff")
        } else {
            val gbk = runCatching { String(b, Charset.forName("GBK")) }.getOrElse { b.toString(Charsets.UTF_8) }
            gbk.removePrefix("\ufeff")
        }
    }

    /** 中文数字（零一二三...千万）转阿拉伯数字 */
    fun parseChineseNumber(str: String): Int {
        val map = mapOf('零' to 0, '一' to 1, '二' to 2, '两' to 2,
            '三' to 3, '四' to 4, '五' to 5, '六' to 6, '七' to 7,
            '八' to 8, '九' to 9, '十' to 10, '百' to 100, '千' to 1000, '万' to 10000)
        // result gathers completed unit groups, temp holds the pending digit, and lastUnit
        // remembers the latest unit so a trailing bare digit can be scaled by it. For 三百五: 三 sets
        // temp to 3; 百 adds 3×100 and sets lastUnit to 100; 五 sets temp to 5. The return line then
        // gives 100/10×5+300 = 350. For 十二 the result is 10 + 10/10×2 = 12.
        var result = 0; var temp = 0; var lastUnit = 1
        for (ch in str) {
            val v = map[ch] ?: continue
            when {
                // 万 scales everything gathered before it, so 二十万 gives 20 × 10000 = 200000.
                v == 10000 -> { result = maxOf(result + temp, 1) * v; lastUnit = v; temp = 0 }
                // A unit with no digit before it counts as one of that unit, so 十 alone adds 10.
                // Characters that are not in the map are passed over by the continue above.
                v >= 10 -> { if (temp == 0) temp = 1; result += temp * v; lastUnit = v; temp = 0 }
                // 零 resets lastUnit to 1, so a digit after it counts as plain ones: 一百零五 gives 100
                // + 5 = 105, while 一百五 gives 150.
                v == 0  -> lastUnit = 1
                else    -> temp = v
            }
        }
        // 口语省略末位单位，如“三百五”按 350 计
        return if (temp > 0 && lastUnit > 1) lastUnit / 10 * temp + result else result + temp
    }

    /**
     * Extracts a yuan amount by trying patterns in a fixed order and returning on the first that
     * yields a value. The order is: Arabic digits with 元/块 plus optional 毛/角 and 分; Arabic digits
     * with 毛/角 only; Chinese numerals with the same units; Chinese numerals with 毛/角 only; a bare
     * numeral run worth at least 10; and finally the first plain number anywhere. Returns 0.0 when
     * nothing matches.
     */
    fun parseAmount(text: String): Double {
        // Maps 快 to 块, 云/员/圆 to 元 and 猫 to 毛 before matching, so text that uses those characters
        // in place of the units still hits the unit patterns.
        val t = text.replace("快", "块").replace(Regex("[云员圆]"), "元").replace("猫", "毛")

        // 阿拉伯数字格式
        Regex("(\\d+(?:\\.\\d+)?)\\s*(?:块(?:钱)?|元|块钱|rmb|￥|RMB)\\s*(?:零\\s*)?(?:(\\d)\\s*(?:毛|角))?\\s*(?:零\\s*)?(?:(\\d)\\s*(分)?)?").find(t)?.let { m ->
            var value = m.groupValues[1].toDoubleOrNull() ?: 0.0
            // Group 2 is the digit before 毛/角 and group 3 is a trailing digit with optional 分. An
            // optional group that did not match yields an empty string, which toIntOrNull turns
            // into 0.
            val jiao = m.groupValues.getOrNull(2)?.toIntOrNull() ?: 0
            val fen = m.groupValues.getOrNull(3)?.toIntOrNull() ?: 0
            // A lone digit after the yuan unit is read as tenths, not cents: 12块5 gives 12 + 0.5 =
            // 12.5, while 3元2毛5 gives 3 + 0.2 + 0.05 = 3.25.
            if (jiao > 0 || fen > 0) value += if (jiao > 0 || m.groupValues[4].isNotEmpty()) jiao / 10.0 + fen / 100.0 else fen / 10.0
            return value
        }
        Regex("(\\d+(?:\\.\\d+)?)\\s*(?:毛|角)\\s*(?:(\\d)\\s*分?)?").find(t)?.let { m ->
            val value = m.groupValues[1].toDoubleOrNull() ?: 0.0
            val fen = m.groupValues.getOrNull(2)?.toIntOrNull() ?: 0
            // Here the leading number counts in 毛, so 5毛 gives 0.5 and 5毛3分 gives 0.53.
            return fen / 100.0 + value / 10.0
        }

        // 中文数字格式
        val chineseNum = "零一二两三四五六七八九十百千万"
        // take(11) keeps the numerals 零 through 九 and drops 十百千万, so each 毛/角 or 分 slot takes a
        // single numeral. As in the Arabic branch, 三块五 yields 3 + 0.5 = 3.5.
        Regex("([${chineseNum}]+)\\s*(?:块(?:钱)?|元|块钱)\\s*(?:零\\s*)?(?:([${chineseNum.take(11)}])\\s*(?:毛|角))?\\s*(?:零\\s*)?(?:([${chineseNum.take(11)}])\\s*(分)?)?").find(t)?.let { m ->
            val yuan = parseChineseNumber(m.groupValues[1])
            val jiao = m.groupValues.getOrNull(2)?.let { if (it.isNotEmpty()) parseChineseNumber(it) else 0 } ?: 0
            val fen = m.groupValues.getOrNull(3)?.let { if (it.isNotEmpty()) parseChineseNumber(it) else 0 } ?: 0
            val decimal = if (jiao > 0 || m.groupValues[4].isNotEmpty()) jiao / 10.0 + fen / 100.0 else fen / 10.0
            // A match that parses to zero yuan and a zero fraction does not return here; control
            // falls through to the later patterns.
            if (yuan > 0) return yuan + decimal
            if (decimal > 0.0) return decimal
        }
        // take(12) also admits 十 in the 毛/角 count, so 十毛 parses as 10/10 = 1.0.
        Regex("([${chineseNum.take(12)}]+)\\s*(?:毛|角)\\s*(?:([${chineseNum.take(11)}])\\s*分?)?").find(t)?.let { m ->
            val jiao = parseChineseNumber(m.groupValues[1])
            val fen = m.groupValues.getOrNull(2)?.let { if (it.isNotEmpty()) parseChineseNumber(it) else 0 } ?: 0
            if (jiao > 0 || fen > 0) return jiao / 10.0 + fen / 100.0
        }

        // 纯中文数字
        Regex("([${chineseNum}]{2,})").find(t)?.let { m ->
            val value = parseChineseNumber(m.groupValues[1])
            // Needs at least two numeral characters and a value of 10 or more, so 二十 returns 20.0.
            // A pair such as 一二 parses to 2, because each digit overwrites temp, and falls through
            // to the plain-number search.
            if (value >= 10) return value.toDouble()
        }

        // 提取数字
        Regex("(\\d+(?:\\.\\d+)?)").find(t)?.let { m -> return m.groupValues[1].toDoubleOrNull() ?: 0.0 }
        return 0.0
    }

    /**
     * Uses the same dateFormat as formatNow, so text produced there parses back here. Empty input
     * and any parse failure both give null rather than throwing.
     */
    fun parseDate(raw: String): Calendar? {
        if (raw.isEmpty()) return null
        val date = runCatching { dateFormat.parse(raw) }.getOrNull() ?: return null
        return Calendar.getInstance().apply { time = date }
    }

    /**
     * Splits a |-joined value and drops blank pieces, so a|b||c and |a|b|c| both give [a, b, c],
     * and an empty string gives an empty list.
     */
    fun splitStoredList(stored: String): ArrayList<String> {
        return stored.split("|").filterTo(ArrayList()) { !it.isBlank() }
    }

    /**
     * Reads the JSON object that saveCategoryKeywords writes, mapping each category id to its
     * keywords. A missing value or any malformed entry gives an empty map for the whole set, never
     * a partial one.
     */
    fun loadCategoryKeywords(ctx: Context): Map<String, List<String>> {
        val p = ctx.getSharedPreferences("category_keywords", Context.MODE_PRIVATE)
        val raw = p.getString("map", null) ?: return emptyMap()
        return try {
            val o = JSONObject(raw)
            val keys = o.keys()
            val map = mutableMapOf<String, List<String>>()
            while (keys.hasNext()) {
                val k = keys.next()
                val arr = o.getJSONArray(k)
                val list = mutableListOf<String>()
                for (i in 0 until arr.length()) {
                    list.add(arr.getString(i))
                }
                map[k] = list
            }
            map
        } catch (_: Exception) {
            emptyMap()
        }
    }

    
        /**
         * Plays the click sound on every call. The haptic tap and the extra 10 ms vibration happen
         * only when haptic_enabled in app_settings is true, which is also assumed when the flag
         * was never stored.
         */
        fun performClickFeedback(view: View) {
            view.playSoundEffect(android.view.SoundEffectConstants.CLICK)
            val prefs = view.context.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            if (prefs.getBoolean("haptic_enabled", true)) {
                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                vibrateShort(view.context, 10)
            }
        }
    
        /**
         * Gated the same way as performClickFeedback, but uses the CONTEXT_CLICK haptic constant
         * and a 20 ms vibration.
         */
        fun performLongPressFeedback(view: View) {
            view.playSoundEffect(android.view.SoundEffectConstants.CLICK)
            val prefs = view.context.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            if (prefs.getBoolean("haptic_enabled", true)) {
                view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                vibrateShort(view.context, 20)
            }
        }
    
        /**
         * Gets the vibrator through VibratorManager on API 31 and above and through
         * VIBRATOR_SERVICE below that. A missing service leaves vibrator null, and nothing
         * happens.
         */
        private fun vibrateShort(context: Context, ms: Long) {
            val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager)?.defaultVibrator
            } else {
                @Suppress("DEPRECATION")
                (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)
            }
            if (vibrator != null) {
                // VibrationEffect exists only from API 26, so older devices use the deprecated
                // millisecond overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    @Suppress("DEPRECATION")
                    vibrator.vibrate(ms)
                }
            }
        }
    
        /**
         * Splits one CSV line into fields. Commas inside double quotes stay in the field, a
         * doubled quote inside quotes becomes one literal quote, and the enclosing quotes are
         * dropped. For a,"b,c","d""e" the result is [a, b,c, d"e]. The last field is always added
         * after the loop, so a trailing comma yields a final empty field and an empty line yields
         * one empty field.
         */
        fun loadStringArgs(line: String): ArrayList<String> {
        val out = ArrayList<String>()
        val cur = StringBuilder()
        var i = 0
        var inQuotes = false
        while (i < line.length) {
            val c = line[i]
            when {
                c == '"' -> {
                    // The extra i++ skips the second quote of the pair, so it is not read again as
                    // a closing quote.
                    if (inQuotes && i + 1 < line.length && line[i + 1] == '"') {
                        cur.append('"')
                        i++
                    } else {
                        inQuotes = !inQuotes
                    }
                }

                c == ',' && !inQuotes -> {
                    out.add(cur.toString())
                    cur.setLength(0)
                }

                else -> cur.append(c)
            }
            i++
        }
        out.add(cur.toString())
        return out
    }

    fun formatNow(): String {
        return dateFormat.format(Calendar.getInstance().time)
    }

    /**
     * Logs an entry with source 系统 through appendPaymentRecord, so it shares that log's
     * deduplication and 30-entry cap. Package and channel stay empty.
     */
    fun logSystemRecord(listener: PaymentNotifyListener, title: String, body: String) {
        appendPaymentRecord(
            listener,
            NotificationRecord(
                source = "系统",
                title = title,
                body = body,
                result = "—",
                pkg = "",
                timeMs = System.currentTimeMillis(),
                channel = ""
            )
        )
    }

    /**
     * Keeps only the file name, so the key is always bill_images/<name> wherever the file lives.
     * deleteStoredFiles resolves such relative keys against filesDir.
     */
    fun getBillImageKey(file: File): String {
        return "bill_images/${file.name}"
    }

    fun toJsonArray(items: List<String>): JSONArray {
        val array = JSONArray()
        items.forEach { array.put(it) }
        return array
    }

    /**
     * Reads a JSON array of strings stored under key. A missing key or malformed JSON gives an
     * empty list.
     */
    fun loadStringList(prefs: android.content.SharedPreferences, key: String): List<String> {
        return try {
            val raw = prefs.getString(key, null) ?: return emptyList()
            val array = JSONArray(raw)
            MutableList(array.length()) { array.getString(it) }
        } catch (_: Throwable) {
            emptyList()
        }
    }

    /**
     * Rebuilds a display order from a stored one. Stored ids that are no longer among the defaults
     * or customs are dropped, and known ids missing from it are appended, defaults first and then
     * customs, each in its given order. With defaults [a, b, c], customs [x] and stored [c, z, a],
     * the merge is [c, a, b, x]. An empty stored order returns defaults followed by customs.
     */
    fun mergeOrder(
        storedOrder: List<String>,
        defaultOrder: List<String>,
        customOrder: List<String>,
        hasCustomOrder: Boolean
    ): ArrayList<String> {
        if (storedOrder.isEmpty()) {
            return ArrayList<String>().apply {
                addAll(defaultOrder + customOrder)
            }
        }
        val allKnown = (defaultOrder + customOrder).toSet()
        val filtered = MutableList(storedOrder.size) { storedOrder[it] }.filter { allKnown.contains(it) }.toMutableList()
        val missingDefaults = defaultOrder.filter { !filtered.contains(it) }.toMutableList()
        val missingCustoms = customOrder.filter { !filtered.contains(it) }.toMutableList()
        val merged = ArrayList<String>().apply {
            addAll(filtered)
            addAll(missingDefaults)
            addAll(missingCustoms)
        }
        // Without hasCustomOrder, a merge whose first item is not the first default is discarded.
        // In the example above, c is not a, so [a, b, c, x] is returned instead.
        return if (!hasCustomOrder && merged.firstOrNull() != defaultOrder.firstOrNull()) {
            ArrayList(defaultOrder + customOrder)
        } else {
            merged
        }
    }

    /**
     * Writes a JPEG of sourceFile to targetFile, with its longer side at most 1600 pixels and
     * turned upright from its EXIF orientation. The first decode reads only the dimensions.
     * inSampleSize then doubles while the halved longer side stays at or above 1600: a 4000-pixel
     * side decodes at 2000 with 2, and a 6400-pixel side decodes at 1600 with 4. If decoding
     * fails, the call returns before targetFile is opened.
     */
    fun compressImage(sourceFile: File, targetFile: File) {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        android.graphics.BitmapFactory.decodeFile(sourceFile.absolutePath, bounds)
        // If the bounds decode fails, both sizes are -1, the loop exits at once and inSampleSize
        // stays 1. The full decode below then returns null and ends the call.
        var maxSide = Math.max(bounds.outWidth, bounds.outHeight)
        var inSampleSize = 1
        while (true) {
            maxSide /= 2
            if (maxSide < 1600) break
            inSampleSize *= 2
        }
        val options = BitmapFactory.Options().apply {
            this.inSampleSize = inSampleSize
        }
        val bitmap = android.graphics.BitmapFactory.decodeFile(sourceFile.absolutePath, options) ?: return
        // A failure to read EXIF counts as normal orientation. Mirrored and transposed
        // orientations also land in the else branch and are not rotated.
        val orientation = runCatching {
            ExifInterface(sourceFile.absolutePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        }.getOrDefault(ExifInterface.ORIENTATION_NORMAL)
        val degree = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> null
        }
        val rotated = if (degree != null) {
            val matrix = android.graphics.Matrix().apply { postRotate(degree) }
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        } else {
            bitmap
        }
        val targetSize = 1600f
        // The sampled decode can still exceed the target, as with 2000 above. The scale is then
        // 1600/2000 = 0.8, so the longer side is resized to 1600, and each dimension is kept at
        // least 1 pixel.
        val scale = targetSize / kotlin.comparisons.maxOf(rotated.width, rotated.height)
        val scaled = if (scale < 1f) {
            val width = (rotated.width * scale).toInt()
            val height = (rotated.height * scale).toInt()
            Bitmap.createScaledBitmap(rotated, if (width < 1) 1 else width, if (height < 1) 1 else height, true).also {
                // The pre-scale bitmap is recycled as soon as a separate scaled copy exists.
                if (it !== rotated) rotated.recycle()
            }
        } else {
            rotated
        }
        // use closes the stream even when compress throws.
        FileOutputStream(targetFile).use { out ->
            scaled.compress(Bitmap.CompressFormat.JPEG, 85, out)
        }
        // Frees what remains: scaled if it is a separate object, then the first decode if it was
        // not already recycled above.
        if (scaled !== bitmap && !scaled.isRecycled) scaled.recycle()
        if (!bitmap.isRecycled) bitmap.recycle()
    }

    /**
     * Absolute paths are used as given, relative ones such as getBillImageKey keys are resolved
     * under filesDir, and paths that do not exist are skipped. Each path has its own runCatching,
     * so one failed deletion does not stop the rest, and failures are not reported.
     */
    fun deleteStoredFiles(context: Context, storedPaths: Collection<String>) {
        for (storedPath in storedPaths) {
            runCatching {
                val file = File(storedPath)
                val toDelete = if (file.isAbsolute) file.takeIf { it.exists() }
                else File(context.filesDir, storedPath).takeIf { it.exists() }
                toDelete?.delete()
            }
        }
    }

    /**
     * Reloads the keywords on every call and matches them against the note as case-insensitive
     * substrings. The first category in the map's iteration order with a matching non-blank
     * keyword wins; null means no match.
     */
    fun matchKeywordCategory(ctx: Context, note: String): String? {
        val lower = note.lowercase()
        val map = loadCategoryKeywords(ctx)
        for ((categoryId, keywords) in map) {
            if (keywords.isEmpty()) continue
            for (kw in keywords) {
                if (kw.isBlank()) continue
                if (lower.contains(kw.lowercase())) return categoryId
            }
        }
        return null
    }

    /**
     * Reads the four values that saveCategories writes. Custom categories are parsed as one block,
     * so a malformed entry or a missing id, name or type empties the whole custom list. The hidden
     * and order lists load independently through loadStringList. A missing sortOrder defaults to
     * 100, and a missing iconName or colorHex to an empty string.
     */
    fun loadCustomCategories(context: Context): CategoryPreferences {
        val prefs = context.getSharedPreferences("custom_categories", Context.MODE_PRIVATE)
        val categoriesSafe = try {
            val raw = prefs.getString("customs_json", null)
            if (raw == null) {
                emptyList<CustomCategory>()
            } else {
                val array = JSONArray(raw)
                MutableList(array.length()) { index ->
                    val obj = array.getJSONObject(index)
                    CustomCategory(
                        categoryId = obj.getString("id"),
                        displayName = obj.getString("name"),
                        iconName = obj.optString("iconName", ""),
                        type = obj.getString("type"),
                        sortOrder = obj.optInt("sortOrder", 100),
                        colorHex = obj.optString("colorHex", "")
                    )
                }
            }
        } catch (_: Throwable) {
            emptyList<CustomCategory>()
        }
        val hiddenSafe = loadStringList(prefs, "hidden_json")
        val orderExpenseSafe = loadStringList(prefs, "order_expense_json")
        val orderIncomeSafe = loadStringList(prefs, "order_income_json")
        return CategoryPreferences(
            categoriesSafe,
            hiddenSafe,
            orderExpenseSafe,
            orderIncomeSafe
        )
    }


    /**
     * True only when the lock flag is on and a PIN hash has been saved, so enabling the flag
     * without a PIN leaves the app unlocked.
     */
    fun isAppLockEnabled(ctx: Context): Boolean {
        val prefs = ctx.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        return prefs.getBoolean("app_lock_enabled", false) &&
            prefs.getString("app_lock_pin_hash", "").orEmpty().isNotBlank()
    }

    /**
     * Rehashes the entered PIN with the same fixed suffix that saveAppLockPin appends and compares
     * the hex strings. With no stored hash, every PIN is rejected. Changing the suffix in only one
     * of the two functions makes every saved PIN fail.
     */
    fun verifyAppLockPin(ctx: Context, pin: String): Boolean {
        val stored = ctx.applicationContext
            .getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            .getString("app_lock_pin_hash", "")
            .orEmpty()
        if (stored.isBlank()) return false
        return stored == sha256Hex(pin + "xiaogou_app_lock_v1")
    }

    /**
     * Stores only the hex hash. It leaves app_lock_enabled unchanged, and isAppLockEnabled
     * requires that flag as well.
     */
    fun saveAppLockPin(ctx: Context, pin: String) {
        val hash = sha256Hex(pin + "xiaogou_app_lock_v1")
        ctx.applicationContext
            .getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            .edit()
            .putString("app_lock_pin_hash", hash)
            .apply()
    }

    /**
     * Returns 64 lowercase hex characters. %02x on a Byte prints negative values in their unsigned
     * two-digit form, so each byte gives exactly two characters.
     */
    fun sha256Hex(input: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        return digest.digest(input.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    }

    /**
     * Encrypts with AES-GCM. The key comes from PBKDF2-HMAC-SHA256 with 12000 iterations and a
     * 256-bit length, over a fresh random 16-byte salt, and the nonce is a fresh random 12 bytes.
     * The output is the five ASCII bytes XGBK1, then the salt, the nonce and the ciphertext with
     * its 16-byte GCM tag at the end: 100 input bytes give 5+16+12+100+16 = 149. Decryption must
     * split at these offsets and rerun PBKDF2 with the same iteration count.
     */
    fun encryptWithPassword(plainText: ByteArray, password: CharArray): ByteArray {
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val nonce = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val spec = PBEKeySpec(password, salt, 12000, 256)
        val key = try {
            SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
        } finally {
            // Wipes the password copy held in the spec even when key derivation throws. The
            // caller's array is not cleared here.
            spec.clearPassword()
        }

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, nonce))
        val cipherText = cipher.doFinal(plainText)
        return "XGBK1".toByteArray(Charsets.US_ASCII) + salt + nonce + cipherText
    }


    /**
     * Creates an empty, timestamp-named JPEG file under filesDir/bill_images and returns it with
     * its getBillImageKey key, which deleteStoredFiles can resolve later.
     */
    fun createCollabImageFile(context: Context): Pair<String, File> {
        val dir = File(context.filesDir, "bill_images").apply { mkdirs() }
        val file = File(dir, "collab_${System.currentTimeMillis()}.jpg")
        file.createNewFile()
        return getBillImageKey(file) to file
    }

    /**
     * Removes the id from the custom, hidden and both order lists, then saves through
     * saveCategories, so the stored values and CategoryCatalog change together.
     */
    fun removeCustomCategory(context: Context, id: String) {
        val pref = loadCustomCategories(context)
        val updated = pref.customCategories.filter { it.categoryId != id }
        val hidden = pref.hiddenCategories.filter { it != id }
        val order = pref.expenseOrder.filter { it != id }
        val orderIncome = pref.incomeOrder.filter { it != id }
        saveCategories(
            context,
            updated,
            hidden,
            order,
            orderIncome
        )
    }

    /**
     * Adds the id to the hidden list if it is absent and removes it if it is present. All other
     * values are written back unchanged.
     */
    fun toggleHiddenCategory(context: Context, id: String) {
        val pref = loadCustomCategories(context)
        val hidden = pref.hiddenCategories
        val updatedHidden = if (hidden.contains(id)) hidden - id else hidden + id
        saveCategories(
            context,
            pref.customCategories,
            updatedHidden,
            pref.expenseOrder,
            pref.incomeOrder
        )
    }

    /**
     * Writes the same four keys that loadCustomCategories reads, in a single edit. It then passes
     * the same data to CategoryCatalog.setConfig, converting each icon name through
     * CategoryCatalog.resolveIconRes and the hidden ids into a set.
     */
    fun saveCategories(
        context: Context,
        customs: List<CustomCategory>,
        hidden: List<String>,
        order: List<String>,
        orderIncome: List<String>
    ) {
        val customsArray = JSONArray()
        for (custom in customs) {
            val o = JSONObject()
                .put("id", custom.categoryId)
                .put("name", custom.displayName)
                .put("iconName", custom.iconName)
                .put("type", custom.type)
                .put("sortOrder", custom.sortOrder)
                .put("colorHex", custom.colorHex)
            customsArray.put(o)
        }
        context.getSharedPreferences("custom_categories", Context.MODE_PRIVATE)
            .edit()
            .putString("customs_json", customsArray.toString())
            .putString("hidden_json", toJsonArray(hidden).toString())
            .putString("order_expense_json", toJsonArray(order).toString())
            .putString("order_income_json", toJsonArray(orderIncome).toString())
            .apply()

        CategoryCatalog.setConfig(
            customs.map { c ->
                CategoryDef2(
                    c.categoryId,
                    c.displayName,
                    CategoryCatalog.resolveIconRes(context, c.iconName),
                    c.type,
                    c.sortOrder,
                    false,
                    c.iconName,
                    c.colorHex
                )
            },
            hidden.toSet(),
            order,
            orderIncome
        )
    }

    /**
     * Imports a bill CSV export. It finds the header row, labels the source from its column names,
     * maps columns by name and turns each later row into a Transaction. A row is skipped and
     * counted when its time is bad, its direction is neutral or missing, its status shows a refund
     * or closure, or its amount is not a positive number. Returns null for empty text, no usable
     * header, no time or amount column, or no surviving rows.
     */
    fun parseBillCsv(rawText: String): ImportResult? {
        // Accepts CRLF, LF or CR line endings; one inside a quoted field stays in its record.
        // Trailing tabs are trimmed and blank lines dropped before the lines are indexed.
        val lines = TransactionCsv.splitCsvRecords(rawText)
            .map { it.trimEnd('\t') }
            .filter { it.isNotBlank() }
        if (lines.isEmpty()) return null

        // 找到包含关键列名的表头行（跳过 WeChat 账单头部）
        var headerLine = -1
        for (i in lines.indices) {
            val l = lines[i]
            // The header is the first line that names 交易时间 together with a direction or amount
            // column; all earlier lines are ignored.
            if (l.contains("交易时间") && (l.contains("收/支") || l.contains("收支") || l.contains("金额"))) {
                headerLine = i; break
            }
        }
        if (headerLine < 0) return null

        // Header cells are trimmed and lose any leading U+FEFF, so a byte-order mark left in the
        // first cell does not block matching.
        val head = loadStringArgs(lines[headerLine]).map { it.trim().removePrefix("\ufeff") }

        // 自动识别来源平台
        val isWechat = head.any { it.contains("当前状态") } || head.any { it.contains("金额(元)") } || head.any { it.contains("商品") }
        val isAlipay = head.any { it.contains("交易分类") } || head.any { it.contains("商品说明") }
        val source = if (isAlipay) "支付宝" else if (isWechat) "微信支付" else "账单文件"

        // 列名按优先级查找
        fun col(vararg qs: String): Int {
            // Queries are tried in the given order, each by exact name or substring, and the first
            // column hit by an earlier query wins. For example, col("金额") also finds a header
            // named 金额(元).
            for (q in qs) { val i = head.indexOfFirst { it == q || it.contains(q) }; if (i >= 0) return i }
            return -1
        }

        val timeCol      = col("交易时间", "交易日期")
        val dirCol       = col("收/支", "收支")
        val amountCol    = col("金额")
        val counterCol   = col("交易对方")
        val productCol   = col("商品说明", "商品")
        val statusCol    = col("当前状态", "交易状态")
        val catCol       = col("交易分类")

        // Only the time and amount columns are required. Any other column that is absent resolves
        // to -1 and reads as an empty string.
        if (timeCol < 0 || amountCol < 0) return null

        // Income gets salary when the note contains 工资 or 薪资, and redpacket otherwise. For an
        // expense, the category and note are searched against the keyword lists in order, and the
        // first hit wins: text containing both 外卖 and 超市 becomes food.
        fun categorize(type: String, category: String, note: String): String {
            if (type == "income") {
                return when {
                    listOf("工资","薪资").any { note.contains(it) } -> "salary"
                    listOf("红包","转账").any { note.contains(it) } -> "redpacket"
                    listOf("退款","退款成功").any { note.contains(it) } -> "redpacket"
                    else -> "redpacket"
                }
            }
            val text = "$category $note"
            return when {
                listOf("餐饮","美食","外卖","咖啡","奶茶","餐","饭","面","小吃","烧烤","火锅").any { text.contains(it) } -> "food"
                listOf("交通","出行","打车","地铁","公交","加油","停车","高铁","机票","滴滴").any { text.contains(it) } -> "transport"
                listOf("购物","百货","超市","便利店","服饰","装扮","淘宝","京东","拼多多","数码","家电").any { text.contains(it) } -> "shopping"
                listOf("医疗","健康","药","医院","诊所").any { text.contains(it) } -> "medical"
                listOf("通讯","物流","话费","流量","宽带","快递").any { text.contains(it) } -> "communication"
                listOf("住房","物业","房租","水费","电费","燃气").any { text.contains(it) } -> "housing"
                listOf("文化","休闲","娱乐","电影","游戏","会员","演出").any { text.contains(it) } -> "entertainment"
                listOf("教育","培训","学费","课程","书店").any { text.contains(it) } -> "education"
                listOf("人情","往来","礼金","红包").any { text.contains(it) } -> "social"
                listOf("旅行","旅游","酒店","景区").any { text.contains(it) } -> "travel"
                listOf("宠物").any { text.contains(it) } -> "pet"
                listOf("日用","日用品","生活").any { text.contains(it) } -> "daily"
                else -> "other"
            }
        }

        val result = mutableListOf<Transaction>()
        var skipped = 0

        for (i in (headerLine + 1) until lines.size) {
            val cells = loadStringArgs(lines[i])
            // Rows shorter than the time column are skipped; other missing cells read as empty
            // through getOrNull.
            if (cells.size <= timeCol) { skipped++; continue }
            val dateRaw = cells[timeCol].trim()
            // Accepts - or / separators and ignores anything after the day, then zero-pads month
            // and day. That fixed width is what lets the dates be sorted as plain strings below.
            val dateMatch = Regex("(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2}).*").matchEntire(dateRaw)
            if (dateMatch == null) { skipped++; continue }
            val (year, month, day) = dateMatch.destructured
            val cleanDate = "$year-${month.padStart(2, '0')}-${day.padStart(2, '0')}"
            val dir = if (dirCol >= 0) (cells.getOrNull(dirCol)?.trim() ?: "") else ""

            // An empty direction also skips the row, which covers every row when no direction
            // column was found.
            if (dir == "不计收支" || dir == "/" || dir.isEmpty()) { skipped++; continue }

            // 跳过已退款/已关闭的交易
            val status = if (statusCol >= 0) (cells.getOrNull(statusCol) ?: "") else ""
            if (listOf("已全额退款","交易关闭","退款成功","已退款").any { status.contains(it) }) { skipped++; continue }

            // Strips both forms of the ¥ sign and thousands separators, so 1,234.50 parses as
            // 1234.5.
            val amtStr = (cells.getOrNull(amountCol) ?: "").trim()
                .replace("¥","").replace("￥","").replace(",","")
            val amount = amtStr.toDoubleOrNull()
            if (amount == null || amount <= 0.0) { skipped++; continue }

            // Any direction containing 入 counts as income; every other surviving row is an
            // expense.
            val type = if (dir.contains("收入") || dir.contains("入")) "income" else "expense"
            val counter = if (counterCol >= 0) (cells.getOrNull(counterCol)?.trim() ?: "") else ""
            val product = if (productCol >= 0) (cells.getOrNull(productCol)?.trim() ?: "") else ""
            val category = if (catCol >= 0) (cells.getOrNull(catCol)?.trim() ?: "") else ""
            // Joins counterparty and product with · after dropping blanks and /, then cuts the
            // result to 40 characters. An empty note is replaced by the source label when the
            // Transaction is built.
            val note = listOf(counter, product)
                .filter { it.isNotBlank() && it != "/" }
                .joinToString(" · ")
                .take(40)

            result.add(Transaction(
                amount = amount,
                type = type,
                category = categorize(type, category, note),
                note = if (note.isBlank()) source else note,
                date = cleanDate
            ))
        }

        if (result.isEmpty()) return null
        // Sorting zero-padded yyyy-MM-dd strings gives chronological order, so the first and last
        // entries bound the range. totalExpense sums expense rows only.
        val dates = result.map { it.date }.sorted()
        return ImportResult(
            source = source,
            bills = result,
            skipped = skipped,
            startDate = dates.first(),
            endDate = dates.last(),
            totalExpense = result.filter { it.type == "expense" }.sumOf { it.amount }
        )
    }

    /**
     * Stores one JSON object holding order, the first-seen sequence, and counts, the uses per
     * note. loadCommonNotes reads this shape.
     */
    fun saveCommonNotes(context: Context, notes: OrderCounts) {
        val o = JSONObject()
        val arr = JSONArray()
        for (s in notes.order) arr.put(s)
        val countsJson = JSONObject()
        for ((k, v) in notes.counts) countsJson.put(k, v)
        o.put("order", arr)
        o.put("counts", countsJson)
        context.getSharedPreferences("common_notes", Context.MODE_PRIVATE)
            .edit().putString("notes", o.toString()).apply()
    }

    /**
     * Reads the array that saveRecurringRules writes. id, type, category and amount are required,
     * so one rule missing any of them, or any malformed entry, empties the whole result. Optional
     * fields fall back to monthly, day 1, weekday 1 and enabled. An interval below 1 becomes 1,
     * and monthOfYear is clamped to 1..12.
     */
    fun loadRecurringRules(context: Context): List<RecurringRule> {
        val prefs = context.getSharedPreferences("recurring", Context.MODE_PRIVATE)
        return try {
            val raw = prefs.getString("rules_json", null) ?: return emptyList()
            val array = JSONArray(raw)
            MutableList(array.length()) { i ->
                val obj = array.getJSONObject(i)
                RecurringRule(
                    id = obj.getString("id"),
                    type = obj.getString("type"),
                    category = obj.getString("category"),
                    amount = obj.getDouble("amount"),
                    note = obj.optString("note", ""),
                    dayOfMonth = obj.optInt("dayOfMonth", 1),
                    lastExecuted = obj.optString("lastExecuted", ""),
                    freq = obj.optString("freq", "monthly"),
                    interval = obj.optInt("interval", 1).let { if (it < 1) 1 else it },
                    weekday = obj.optInt("weekday", 1),
                    monthOfYear = obj.optInt("monthOfYear", 1).coerceIn(1, 12),
                    enabled = obj.optBoolean("enabled", true)
                )
            }
        } catch (_: Throwable) {
            emptyList()
        }
    }

    /**
     * Replaces the rule with the same id and rewrites the whole list. A rule whose id is not
     * stored is not added.
     */
    fun updateRecurringRule(context: Context, rule: RecurringRule) {
        val updated = loadRecurringRules(context).map { if (it.id == rule.id) rule else it }
        saveRecurringRules(context, updated)
    }

    fun saveRecurringRule(context: Context, rule: RecurringRule) {
        val rules = loadRecurringRules(context)
        if (rules.any { it.id == rule.id }) updateRecurringRule(context, rule)
        else saveRecurringRules(context, listOf(rule) + rules)
    }

    fun deleteRecurringRule(context: Context, id: String) {
        saveRecurringRules(context, loadRecurringRules(context).filter { it.id != id })
    }

    fun generateId(): String = java.util.UUID.randomUUID().toString()

    fun getTodayString(): String =
        java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(Calendar.getInstance().time)

    val avatarColors get() = categoryColors
    var tts: TextToSpeech?
        get() = textToSpeech
        set(value) { textToSpeech = value }
    var unlocked: Boolean
        get() = initialized
        set(value) { initialized = value }

    fun chineseToNumber(str: String) = parseChineseNumber(str)
    fun loadCategoryPreferences(context: Context) = loadCustomCategories(context)
    fun memberDisplayName(context: Context, ledgerId: String, userId: String, accountName: String) =
        getMemberDisplayName(context, ledgerId, userId, accountName)
    fun performOperatorFeedback(view: View) = performClickFeedback(view)
    fun splitNonBlank(stored: String) = splitStoredList(stored)
    fun decodeText(bytes: ByteArray) = decodeImportedText(bytes)
    @JvmStatic fun resolveCategoryIcon(context: Context, colorRes: Int) = context.resolveCategoryIcon(colorRes)
    fun resolveColor(context: Context, colorRes: Int) = context.resolveCategoryIcon(colorRes)
    fun getColor(context: Context, colorRes: Int) = context.resolveCategoryIcon(colorRes)
    fun getThemeColor(context: Context, colorRes: Int) = context.resolveCategoryIcon(colorRes)

    /**
     * Returns the stored words in saved order. A missing value or malformed JSON gives an empty
     * list.
     */
    fun loadSearchHistory(ctx: Context): ArrayList<String> {
        val raw = ctx.getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("words", null) ?: return arrayListOf()
        return try {
            val arr = JSONArray(raw)
            ArrayList<String>().apply { for (i in 0 until arr.length()) add(arr.getString(i)) }
        } catch (_: Exception) { arrayListOf() }
    }

    /**
     * Missing order or counts read as empty. If the text is not an object, it is read as a bare
     * JSON array of notes with no counts, and anything else gives empty collections.
     */
    fun loadCommonNotes(context: Context): OrderCounts {
        val s = context.getSharedPreferences("common_notes", Context.MODE_PRIVATE).getString("notes", null)
            ?: return OrderCounts(arrayListOf(), hashMapOf())
        return try {
            val o = JSONObject(s)
            val arr = o.optJSONArray("order") ?: JSONArray()
            val cj = o.optJSONObject("counts") ?: JSONObject()
            val order = ArrayList<String>().apply { for (i in 0 until arr.length()) add(arr.getString(i)) }
            val counts = HashMap<String, Int>()
            val keys = cj.keys()
            while (keys.hasNext()) { val k = keys.next(); counts[k] = cj.optInt(k, 0) }
            OrderCounts(order, counts)
        } catch (_: Exception) {
            try {
                val arr = JSONArray(s)
                OrderCounts(ArrayList<String>().apply { for (i in 0 until arr.length()) add(arr.getString(i)) }, HashMap())
            } catch (_: Exception) {
                OrderCounts(arrayListOf(), hashMapOf())
            }
        }
    }

    /**
     * Omits categories whose keyword list is empty, so loadCategoryKeywords never sees them.
     */
    fun saveCategoryKeywords(ctx: Context, map: LinkedHashMap<String, MutableList<String>>) {
        val o = JSONObject()
        for ((k, v) in map) {
            if (v.isNotEmpty()) { val arr = JSONArray(); for (x in v) arr.put(x); o.put(k, arr) }
        }
        ctx.getSharedPreferences("category_keywords", Context.MODE_PRIVATE)
            .edit().putString("map", o.toString()).apply()
    }

    /**
     * Trims the note and ignores it if blank. The note joins order only the first time it is seen,
     * and its count rises on every call; the loaded collections are changed in place and saved
     * back.
     */
    fun addCommonNote(context: Context, note: String) {
        val n = note.trim(); if (n.isBlank()) return
        val notes = loadCommonNotes(context)
        val order = notes.order; val counts = notes.counts
        if (!order.contains(n)) order.add(n)
        counts[n] = (counts[n] ?: 0) + 1
        saveCommonNotes(context, notes)
    }

    /**
     * Replaces the whole stored list; no length limit is applied here.
     */
    fun saveSearchHistory(ctx: Context, items: ArrayList<String>) {
        val arr = JSONArray(); for (s in items) arr.put(s)
        ctx.getSharedPreferences("search_history", Context.MODE_PRIVATE)
            .edit().putString("words", arr.toString()).apply()
    }

    /**
     * Writes every field under the names loadRecurringRules reads. Renaming one key on only one
     * side loses that field on the next load.
     */
    fun saveRecurringRules(context: Context, rules: List<RecurringRule>) {
        val array = JSONArray()
        for (rule in rules) {
            array.put(
                JSONObject()
                    .put("id", rule.id)
                    .put("type", rule.type)
                    .put("category", rule.category)
                    .put("amount", rule.amount)
                    .put("note", rule.note)
                    .put("dayOfMonth", rule.dayOfMonth)
                    .put("lastExecuted", rule.lastExecuted)
                    .put("freq", rule.freq)
                    .put("interval", rule.interval)
                    .put("weekday", rule.weekday)
                    .put("monthOfYear", rule.monthOfYear)
                    .put("enabled", rule.enabled)
            )
        }
        context.getSharedPreferences("recurring", Context.MODE_PRIVATE)
            .edit()
            .putString("rules_json", array.toString())
            .apply()
    }

    /**
     * Arms or cancels the daily reminder broadcast. Both paths build the PendingIntent with the
     * same receiver, action and request code, so the system treats it as one: cancel removes an
     * alarm set by an earlier call, and setting again replaces it. The hour and minute default to
     * 20:00. setInexactRepeating repeats daily, so delivery can drift from the exact minute.
     */
    fun scheduleDailyReminder(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, DailyReminderReceiver::class.java).apply {
            action = "com.galtenor.xiaogou.DAILY_REMINDER"
        }
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            20261125,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        if (!AppPrefs.getPrefs(context).getBoolean("daily_reminder_enabled", false)) {
            runCatching { alarmManager.cancel(pendingIntent) }
            return
        }
        val calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, AppPrefs.getPrefs(context).getInt("daily_reminder_hour", 20))
            set(Calendar.MINUTE, AppPrefs.getPrefs(context).getInt("daily_reminder_minute", 0))
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // 今天的提醒时间已过则从明天开始
        if (calendar.before(Calendar.getInstance())) {
            // At 21:00 with the default 20:00, the first trigger moves to 20:00 on the next day.
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }
        // Scheduling errors are swallowed, so a failure leaves no alarm and no report.
        runCatching {
            alarmManager.setInexactRepeating(
                AlarmManager.RTC_WAKEUP,
                calendar.timeInMillis,
                AlarmManager.INTERVAL_DAY,
                pendingIntent
            )
        }
    }

    /**
     * The coroutine runs in activity's lifecycleScope, so it is cancelled when that activity is
     * destroyed, whichever activity is passed as host.
     */
    fun bindCollabAutoSync(activity: AppCompatActivity, repository: CollabRepository, host: AppCompatActivity) {
        activity.lifecycleScope.launch {
            repository.autoSync(host)
        }
    }

    /**
     * Shares the file through a FileProvider content URI. The packageName.fileprovider authority
     * must match a declared provider, or getUriForFile throws. The read grant lets the receiving
     * app open the URI, and the PNG type matches what saveInviteBitmap writes.
     */
    fun shareImage(context: AppCompatActivity, file: File) {
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            file
        )
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, "分享交易凭证").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Picks a member's label in this order: 我 for the current LedgerModeStore user, then a
     * non-blank remark saved for this ledger and user, then accountName, then 未知成员. A blank userId
     * never counts as the current user.
     */
    fun getMemberDisplayName(context: Context, ledgerId: String, userId: String, accountName: String): String {
        if (userId.isNotBlank() && userId == LedgerModeStore.userId) return "我"
        val prefs = context.getSharedPreferences("member_remarks", Context.MODE_PRIVATE)
        val remark = prefs.getString("remark_${ledgerId}_$userId", null)
        return if (!remark.isNullOrBlank()) remark else accountName.ifBlank { "未知成员" }
    }

    /**
     * Keeps a newest-first diagnostic log. The body is cut to 600 characters before comparison. An
     * entry that matches the newest one in source, title and cut body only refreshes that entry's
     * time and result, so repeated identical notifications take one slot.
     */
    fun appendPaymentRecord(listener: PaymentNotifyListener, record: NotificationRecord) {
        val list = loadPaymentRecords(listener).toMutableList()
        val recordBodyFiltered = record.body.take(600)

        // 与最新一条来源、标题、内容相同则只更新时间和结果
        val last = list.firstOrNull()
        if (last != null && last.source == record.source && last.title == record.title && last.body == recordBodyFiltered) {
            list[0] = last.copy(timeMs = record.timeMs, result = record.result)
        } else {
            list.add(0, record.copy(body = recordBodyFiltered))
        }
        // Caps the log at 30 entries by trimming from the end, which drops the oldest.
        while (list.size > 30) list.removeAt(list.size - 1)
        // The short keys t, s, ti, b, r, p and c must stay in step with loadPaymentRecords.
        val array = JSONArray()
        for (r in list) {
            val obj = JSONObject()
            obj.put("t", r.timeMs)
            obj.put("s", r.source)
            obj.put("ti", r.title)
            obj.put("b", r.body)
            obj.put("r", r.result)
            obj.put("p", r.pkg)
            obj.put("c", r.channel)
            array.put(obj)
        }
        listener.applicationContext.getSharedPreferences("xiaogou_payment_diag", Context.MODE_PRIVATE)
            .edit()
            .putString("records", array.toString())
            .apply()
    }

    /**
     * Missing fields read as empty strings or 0 through the opt getters, and non-object entries
     * are skipped. Only unparsable JSON empties the whole list.
     */
    fun loadPaymentRecords(wrapper: ContextWrapper): List<NotificationRecord> {
        val raw = wrapper.applicationContext.getSharedPreferences("xiaogou_payment_diag", Context.MODE_PRIVATE)
            .getString("records", null) ?: return emptyList()
        return try {
            val array = JSONArray(raw)
            val list = mutableListOf<NotificationRecord>()
            for (i in 0 until array.length()) {
                val obj = array.optJSONObject(i) ?: continue
                list.add(
                    NotificationRecord(
                        source = obj.optString("s"),
                        title = obj.optString("ti"),
                        body = obj.optString("b"),
                        result = obj.optString("r"),
                        pkg = obj.optString("p"),
                        timeMs = obj.optLong("t"),
                        channel = obj.optString("c"),
                    )
                )
            }
            list
        } catch (_: Throwable) {
            emptyList()
        }
    }

    /**
     * Draws a 720 by 1040 card. The dark top card holds the labels, a title chosen by variant (B
     * selects one line, any other value the other) and the code. A white panel below holds a QR
     * code of link, followed by a hint and a footer. The 340-pixel QR starts at x = (720 − 340)/2
     * = 190, so it is centred, and spans y 448 to 788 inside the panel's 404 to 928, above the
     * hint baseline at 842.
     */
    fun drawInviteCard(code: String, variant: String, link: String): Bitmap {
        val width = 720
        val height = 1040
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.parseColor("#F4F1EA"))
        val cardPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#20272F") }
        canvas.drawRoundRect(RectF(40f, 40f, 680f, 380f), 34f, 34f, cardPaint)
        val metaPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#CBA268"); textSize = 24f; typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL); letterSpacing = 0.14f
        }
        canvas.drawText("DOG MEMBER · INVITE", 88f, 108f, metaPaint)
        val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE; textSize = 50f; typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }
        canvas.drawText(if (variant == "B") "一起记账，一起攒钱" else "邀请好友，一起记账", 88f, 186f, titlePaint)
        val subPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#B9C2CC"); textSize = 26f }
        canvas.drawText("新人礼 7 天 + 好友礼 7 天，共 14 天会员", 88f, 238f, subPaint)
        val codeLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#CBA268"); textSize = 22f }
        canvas.drawText("我的好友推荐码", 88f, 292f, codeLabelPaint)
        val codePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE; textSize = 56f; typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL); letterSpacing = 0.12f
        }
        canvas.drawText(code, 88f, 356f, codePaint)

        val qrPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        val qrSize = 340
        val qrLeft = 190f
        val qrTop = 448f
        canvas.drawRoundRect(RectF(40f, 404f, 680f, 928f), 30f, 30f, qrPaint)
        // If encoding fails, for instance when link holds more data than a QR code can carry, the
        // panel is drawn without a code instead of throwing.
        val qrBitmap = runCatching {
            val matrix = QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, qrSize, qrSize, null)
            // Pixels are row-major, with x the column and y the row for each index, matching
            // setPixels with a stride of qrSize.
            val pixels = IntArray(qrSize * qrSize) { index ->
                val x = index % qrSize
                val y = index / qrSize
                if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
            Bitmap.createBitmap(qrSize, qrSize, Bitmap.Config.ARGB_8888).apply { setPixels(pixels, 0, qrSize, 0, 0, qrSize, qrSize) }
        }.getOrNull()
        if (qrBitmap != null) {
            canvas.drawBitmap(qrBitmap, qrLeft, qrTop, null)
        }
        val hintPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#6C7783"); textSize = 26f; textAlign = Paint.Align.CENTER }
        canvas.drawText("长按识别二维码，或复制链接打开 App", width / 2f, 842f, hintPaint)
        val footerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#98A3AE"); textSize = 24f; textAlign = Paint.Align.CENTER }
        canvas.drawText("小狗不记账 · 把每一笔都记清楚", width / 2f, 986f, footerPaint)
        return bitmap
    }

    /**
     * Writes a timestamp-named PNG under cacheDir/share and returns it for use with shareImage.
     * PNG is lossless, so the quality value has no effect.
     */
    fun saveInviteBitmap(bitmap: Bitmap, context: Context): File {
        val dir = File(context.cacheDir, "share").also { it.mkdirs() }
        val file = File(dir, "invite_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { outputStream -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream) }
        return file
    }

}

fun ByteArray.encryptWithPassword(password: CharArray): ByteArray = AppUtils.encryptWithPassword(this, password)

fun loadRecurringRules(context: Context): List<RecurringRule> = AppUtils.loadRecurringRules(context)

fun bindCollabIdentity(activity: AppCompatActivity, repository: CollabRepository, host: AppCompatActivity) =
    AppUtils.bindCollabAutoSync(activity, repository, host)
