/*
 * Renders the ledger picker as a list of RowBase items, diffed by ITEM_CALLBACK: section headers,
 * one personal-ledger card for EmptyRow, and one card per collaborative ledger. Headers use
 * HeaderViewHolder. Both card kinds share the item_collab_ledger_card layout and a
 * DatePickerCardHolder. onBindViewHolder fills each card from its row and from LedgerModeStore,
 * which decides which card shows the active marker and the highlight stroke. Long presses on the
 * personal card reach onLongPress through LedgerLongClickListener. Other taps go to listener
 * objects that hold this adapter.
 */
package com.galtenor.xiaogou.ui.collab

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.google.android.material.card.MaterialCardView
import app.databinding.ItemCollabLedgerCardBinding
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.CollabLedger
import com.galtenor.xiaogou.data.collab.CollabUtil
import com.galtenor.xiaogou.data.collab.LedgerModeManager
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.ui.add.ItemDiffCallback

class CollabLedgerAdapter(
    val onOpen: (CollabLedger?) -> Unit,
    val onEdit: (CollabLedger) -> Unit,
    val onLongPress: () -> Unit,
) : ListAdapter<Any, RecyclerView.ViewHolder>(ITEM_CALLBACK) {

    companion object {
        val ITEM_CALLBACK = ItemDiffCallback(6)
    }

    /**
     * This when has no else, so RowBase must be sealed with exactly these three subtypes. Adding a
     * subtype breaks compilation here until it gets a view type.
     */
    override fun getItemViewType(i: Int) = when (getItem(i)) {
        is SectionItem -> 0
        is EmptyRow -> 1
        else -> 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every type other than 0 gets a card, so EmptyRow and CollabItem rows share one holder
        // class and only binding tells them apart.
        return if (viewType == 0) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_section_header, parent, false)
            HeaderViewHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_collab_ledger_card, parent, false)
            // Same lookup pattern as the other views: missingId tracks the view being checked, so
            // the error names the first one absent from the card layout.
            var missingId = 2131296738
            val icon = e4.a(v, 2131296738) as ImageView?
            if (icon != null) {
                missingId = 2131297285
                val activeIndicator = e4.a(v, 2131297285) as TextView?
                if (activeIndicator != null) {
                    missingId = 2131297301
                    val nameText = e4.a(v, 2131297301) as TextView?
                    if (nameText != null) {
                        missingId = 2131297302
                        val subtitleText = e4.a(v, 2131297302) as TextView?
                        if (subtitleText != null) {
                            missingId = 2131297306
                            val memberCountText = e4.a(v, 2131297306) as TextView?
                            if (memberCountText != null) {
                                missingId = 2131297344
                                val roleText = e4.a(v, 2131297344) as TextView?
                                if (roleText != null) {
                                    missingId = 2131297647
                                    val colorBar = e4.a(v, 2131297647)
                                    if (colorBar != null) {
                                        // The card layout's root must itself be a
                                        // MaterialCardView, otherwise this cast throws
                                        // ClassCastException.
                                        val card = v as MaterialCardView
                                        return DatePickerCardHolder(
                                            ItemCollabLedgerCardBinding(card, icon, activeIndicator, nameText, subtitleText, memberCountText, roleText, colorBar)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(missingId))
        }
    }

    /**
     * Maps known ledger colour strings to the bar colour that is drawn instead. Keys are uppercase
     * "#RRGGBB", so a ledger colour has to be normalised before lookup.
     */
    private val colorMap = mapOf(
        "#FFC200" to -5208753,
        "#FF6B6B" to -4170931,
        "#4ECDC4" to -11629686,
        "#45B7D1" to -10780762,
        "#96CEB4" to -10515862,
        "#DDA0DD" to -8030296,
        "#FF8C42" to -3569077,
        "#6C5CE7" to -9740640,
        "#3399FF" to -10780762,
    )

    override fun onBindViewHolder(h: RecyclerView.ViewHolder, i: Int) {
        val item = getItem(i)
        // If the holder and item don't match, for example a header holder given a card row,
        // nothing is bound and the view keeps its old contents.
        if (h is HeaderViewHolder && item is SectionItem) {
            val title = item.title
            h.titleView.text = title
        } else if (h is DatePickerCardHolder && item is EmptyRow) {
            val b = h.binding
            val titleView = b.d as TextView
            // The personal card's title is the stored personal name, or the bill_list_section
            // string when that name is blank.
            var title: CharSequence = LedgerModeStore.personalNameFlow.value
            val otherRoot = b.a as MaterialCardView
            if (title.isBlank()) title = otherRoot.context.getString(R.string.bill_list_section)
            titleView.text = title
            (b.e as TextView).setText("仅自己可见，长按可重命名")
            (b.g_2 as TextView).visibility = View.GONE
            (b.f as TextView).visibility = View.GONE
            // The personal card shows the active marker only when the pinned mode is PERSONAL.
            val activeVisible = if (LedgerModeStore.getPinnedMode() == LedgerModeManager.Mode.PERSONAL) View.VISIBLE else View.GONE
            (b.c as TextView).visibility = activeVisible
            (b.b as ImageView).setImageResource(R.drawable.ic_person)
            (b.h as View).setBackgroundColor(-10515862)
            // Both listeners are replaced on every bind, so a recycled card never keeps the
            // handlers of the row it showed before.
            otherRoot.setOnClickListener(ActionClickListener(3, this))
            otherRoot.setOnLongClickListener(LedgerLongClickListener(this))
            // The stroke logic is the reverse of the collaborative cards: the personal card is
            // outlined whenever collaborative mode is off, whatever ledger is active.
            val isSelected = LedgerModeStore.isCollaborative()
            otherRoot.setStrokeColor(if (isSelected) 0 else -5208753)
            otherRoot.setStrokeWidth(if (isSelected) 0 else 3)
        } else if (h is DatePickerCardHolder && item is CollabItem) {
            val ledger = item.ledger
            val b = h.binding
            (b.d as TextView).setText(ledger.name)
            (b.e as TextView).setText(CollabUtil.concat("创建者：", ledger.ownerName))
            val roleView = b.g_2 as TextView
            // Role and member-count views are set back to VISIBLE (0) because an EmptyRow bind on
            // the same recycled holder hides them.
            roleView.setVisibility(0)
            var roleText = ledger.myRole
            // Known role keys are replaced by Chinese labels. Any other value, such as an unknown
            // role string, is shown unchanged.
            when (roleText) {
                "member" -> roleText = "成员"
                "viewer" -> roleText = "访客"
                "admin" -> roleText = "管理员"
                "owner" -> roleText = "创建者"
                else -> {}
            }
            roleView.setText(roleText)
            val memberCountView = b.f as TextView
            memberCountView.setVisibility(0)
            memberCountView.setText((item.memberCount.toString() + "人"))
            // The marker needs collaborative pinned mode and a pinned ledger id equal to this one.
            // The isNotBlank test keeps a ledger without an id from ever showing as active.
            val activeVisible = if (LedgerModeStore.getPinnedMode() == LedgerModeManager.Mode.COLLABORATIVE && ledger.id.isNotBlank() && LedgerModeStore.getPinnedLedgerId() == ledger.id) View.VISIBLE else View.GONE
            (b.c as TextView).visibility = activeVisible
            (b.b as ImageView).setImageResource(R.drawable.ic_people)
            val ledgerColor = ledger.color
            // Normalize "#AARRGGBB" to "#RRGGBB" before looking up the palette
            var colorKey = ledgerColor.trim().uppercase()
            // Worked case: "#80ffc200" becomes "#80FFC200", then "#FFC200", which is found in the
            // palette. Six-digit values such as " #4ecdc4" only need the trim and uppercase.
            if (colorKey.length == 9) colorKey = "#" + colorKey.substring(3)
            // A palette miss parses the original, untrimmed string. Anything Color.parseColor
            // rejects falls back to the same default used for the highlight stroke.
            val barColor = colorMap[colorKey] ?: try {
                Color.parseColor(ledgerColor)
            } catch (_: Exception) {
                -5208753
            }
            (b.h as View).setBackgroundColor(barColor)
            val openListener = CollabClickListener(this, 2, ledger)
            val mainRoot = b.a as MaterialCardView
            mainRoot.setOnClickListener(openListener)
            mainRoot.setOnLongClickListener(CollabLongClickListener(this, ledger, 1))
            // The highlight compares against activeLedgerId, while the marker above compares
            // against the pinned id, so a card can show one without the other.
            val isSelected = LedgerModeStore.isCollaborative() && LedgerModeStore.ledgerIdFlow.value == ledger.id
            mainRoot.setStrokeColor(if (isSelected) -5208753 else 0)
            mainRoot.setStrokeWidth(if (isSelected) 3 else 0)
        }
    }
}
