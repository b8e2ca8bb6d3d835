/*
 * Shows theme choices as cards in a RecyclerView. Each row is inflated from a fixed layout, its
 * required child views are fetched one by one and passed to ItemThemeBinding, and the result is held by
 * MemberCardViewHolder. Binding paints a gradient preview from primary and variant, an accent dot,
 * the name and subtitle, a badge on locked themes, and a check mark and border on the selected
 * one. Selection and membership are fixed vals, so showing a change requires a new adapter.
 */
package com.galtenor.xiaogou.ui.member

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.google.android.material.card.MaterialCardView
import app.databinding.ItemThemeBinding
import com.galtenor.xiaogou.util.ThemeSpec

class ThemeListAdapter(
    private val themes: List<ThemeSpec>,
    private val selectedKey: String?,
    private val hasMembership: Boolean,
    val onSelect: ThemeOrderCallback?
) : RecyclerView.Adapter<MemberCardViewHolder>() {

    /**
     * One row per theme spec; an empty list shows no rows.
     */
    override fun getItemCount(): Int = themes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberCardViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself, while parent
        // still supplies layout params.
        val view = LayoutInflater.from(parent.context).inflate(2131493001, parent, false)
        // The cast requires the layout root to be a MaterialCardView, and this card is passed to
        // ItemThemeBinding twice.
        val card = view as MaterialCardView
        // Id of the first child view that could not be found
        var missingId = 2131296616
        // The checks are nested, so each e4.a call runs only after the previous one returned
        // non-null. missingId is advanced before each call, so it names the call that failed.
        val accentView = e4.a(view, 2131296616)
        if (accentView != null) {
            missingId = 2131297015
            val gradientFrame = e4.a(view, 2131297015) as FrameLayout?
            if (gradientFrame != null) {
                missingId = 2131297269
                val checkText = e4.a(view, 2131297269) as TextView?
                if (checkText != null) {
                    missingId = 2131297303
                    val badgeText = e4.a(view, 2131297303) as TextView?
                    if (badgeText != null) {
                        missingId = 2131297316
                        val titleText = e4.a(view, 2131297316) as TextView?
                        if (titleText != null) {
                            missingId = 2131297354
                            val subtitleText = e4.a(view, 2131297354) as TextView?
                            if (subtitleText != null) {
                                val binding = ItemThemeBinding(
                                    card, card, accentView, gradientFrame,
                                    checkText, badgeText, titleText, subtitleText
                                )
                                return MemberCardViewHolder(this, binding)
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some e4.a call returned null. The exception carries that view's
        // resource name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViewHolder(holder: MemberCardViewHolder, position: Int) {
        val spec = themes[position]
        // Every theme whose key equals selectedKey is drawn as selected.
        val isSelected = spec.key == selectedKey
        // Only member-only themes can be locked, and only for non-members; free themes are never
        // locked.
        val isLocked = spec.memberOnly && !hasMembership

        val b = holder.binding
        val root = b.rootView
        // Density converts dp to pixels: at density 3.0 the 12 dp corner radius becomes 36 px and
        // the 2 dp selected stroke becomes 6 px.
        val d = root.resources.displayMetrics.density

        // 渐变预览块
        val grad = GradientDrawable(
            GradientDrawable.Orientation.TL_BR,
            intArrayOf(spec.primary, spec.variant)
        ).apply { cornerRadius = 12f * d }
        b.gradientFrame.background = grad

        // 装饰色点
        b.accentView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(spec.accent)
            // The stroke width is truncated to whole pixels: 1.5 dp is 3 px at density 2.0 and 2
            // px at density 1.5, since 2.25 is truncated.
            setStroke((1.5f * d).toInt(), 0x66FFFFFF.toInt())
        }

        // 主题名+卖点
        b.titleText.text = spec.name
        b.subtitleText.text = spec.subtitle

        // 会员徽章
        b.badgeText.visibility = if (isLocked) View.VISIBLE else View.GONE

        // 选中态
        b.checkText.visibility = if (isSelected) View.VISIBLE else View.GONE
        val card = b.card
        // An unselected card has stroke width 0, so the fixed stroke color set next shows only on
        // the selected card. Both are set on every bind because holders are recycled.
        card.strokeWidth = if (isSelected) (2 * d).toInt() else 0
        card.strokeColor = 0xFFB0854F.toInt()

        // 锁定态遮罩 —— 降低透明度
        val alpha = if (isLocked) 0.6f else 1.0f
        // Alpha is reset to 1.0 for unlocked themes because a recycled holder may still carry 0.6
        // from a locked theme.
        root.alpha = alpha

        // The listener is replaced on each bind so it captures this position's spec. When onSelect
        // is null, a click does nothing.
        root.setOnClickListener(MemberItemActionListener(this, 2, spec))
    }
}
