/* Outline shadow tint of a view (API 28+): clearShadow restores the default black, applyShadow tints it. */
package effects

import android.graphics.Color
import android.view.View

object ElevationHelper {
    fun clearShadow(view: View) {
        view.outlineAmbientShadowColor = Color.BLACK
        view.outlineSpotShadowColor = Color.BLACK
    }

    fun applyShadow(view: View) {
        view.outlineAmbientShadowColor = 0x33C49B68
        view.outlineSpotShadowColor = 0x66C49B68
    }
}
