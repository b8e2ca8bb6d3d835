package com.galtenor.xiaogou

import android.util.TypedValue
import androidx.appcompat.app.AppCompatActivity
import com.galtenor.xiaogou.util.ThemeManager
import com.google.android.material.button.MaterialButton
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourceLiteralsTest {
    class PlainActivity : AppCompatActivity()

    private val types = mapOf(0x04 to "attr", 0x06 to "color", 0x08 to "drawable", 0x13 to "string", 0x14 to "style")

    @Test
    fun everyLiteralIdInTheCodeResolvesToItsType() {
        val res = RuntimeEnvironment.getApplication().resources
        val ids = File("src/main/java").walk().filter { it.extension == "kt" || it.extension == "java" }
            .flatMap { Regex("""\b(0x7f[0-9a-fA-F]{6}|21[34]\d{7})\b""").findAll(it.readText()).map { m -> m.value } }
            .map { if (it.startsWith("0x")) it.substring(2).toLong(16).toInt() else it.toLong().toInt() }
            .filter { it ushr 24 == 0x7f && (it ushr 16 and 0xff) in types }.toSet()
        assertTrue(ids.size > 140)
        for (id in ids) {
            val type = types.getValue(id ushr 16 and 0xff)
            assertEquals(Integer.toHexString(id), type, res.getResourceTypeName(id))
            when (type) {
                "color" -> res.getColor(id, null)
                "string" -> assertTrue(res.getString(id).isNotBlank())
                "drawable" -> res.getDrawable(id, null)
            }
        }
    }

    @Test
    fun everyAppThemeAppliesToAnAppCompatActivity() {
        val app = RuntimeEnvironment.getApplication()
        for (spec in ThemeManager.themes) {
            ThemeManager.applyTheme(app, spec.key)
            val controller = Robolectric.buildActivity(PlainActivity::class.java)
            val activity = controller.get()
            activity.setTheme(ThemeManager.getThemeStyleRes(activity))
            controller.setup()
            activity.setContentView(MaterialButton(activity))
            assertEquals(spec.key, spec.key in setOf("deep", "star", "galaxy"), ThemeManager.isDarkMode(activity))
            assertEquals(spec.key, spec.primary, ThemeManager.getPrimaryColor(activity))
            val tv = TypedValue()
            // the text colour AppUtils.resolveCategoryIcon maps text_primary to
            assertTrue(spec.key, activity.theme.resolveAttribute(2130969761, tv, true))
        }
    }
}
