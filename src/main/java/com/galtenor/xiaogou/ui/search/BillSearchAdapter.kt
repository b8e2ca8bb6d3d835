/*
 * Shows search results as rows whose category name and note highlight the keyword. Each SearchRow
 * carries its own keyword, so the diff treats the same bill under a new keyword as a different
 * item and rebinds it. A tap on a row passes its bill to the callback given at construction.
 */
package com.galtenor.xiaogou.ui.search

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.galtenor.xiaogou.data.collab.CollabUtil
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.ColorResolver
import app.databinding.SwipeItemBinding
import java.util.Locale

/**
 * 账单搜索结果适配器，把关键词在分类名 / 备注中高亮。
 */
class BillSearchAdapter(
    val onItemClick: SearchCallback
) : ListAdapter<SearchRow, SearchResultViewHolder>(SEARCH_DIFF) {

    override fun onCreateViewHolder(decor: ViewGroup, i: Int): SearchResultViewHolder {
        val inflater = LayoutInflater.from(decor.context)
        val binding = SwipeItemBinding.inflate(inflater, decor)
        return SearchResultViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SearchResultViewHolder, index: Int) {
        val row = getItem(index)
        val bill = row.bill
        // The highlight colour is looked up from the active palette on every bind.
        val highlightColor = ColorResolver.getActivePalette(holder.itemView.context)
        holder.binding.let { binding ->
            binding.firstImage.setImageResource(bill.categoryIconRes)
            // Reuses the icon's existing GradientDrawable background so that only its colour
            // changes, and creates a new one if there is none.
            val shape = binding.firstImage.background as? GradientDrawable ?: CollabUtil.createShapeDrawable(1)
            shape.setColor(bill.categoryColor)
            binding.firstImage.background = shape
            binding.firstImage.setColorFilter(Color.WHITE)
            val highlightedName = highlight(highlightColor, bill.categoryName, row.keyword)
            binding.thirdText.text = highlightedName
            // An empty note hides the note view entirely. The account text below is hidden the
            // same way when empty.
            if (bill.note.isNotEmpty()) {
                val highlightedNote = highlight(highlightColor, bill.note, row.keyword)
                binding.ninthText.text = highlightedNote
                binding.ninthText.isVisible = true
            } else {
                binding.ninthText.isVisible = false
            }
            val amountText = bill.displayAmount
            binding.secondText.text = amountText
            binding.secondText.setTextColor(AppUtils.resolveCategoryIcon(binding.root.context, bill.amountColor))
            val accountText = bill.accountText
            binding.firstText.text = accountText
            binding.firstText.isVisible = bill.accountText.isNotEmpty()
            binding.itemLayout.setOnClickListener { onItemClick(bill) }
        }
    }

    companion object {
        val SEARCH_DIFF: DiffUtil.ItemCallback<SearchRow> = object : DiffUtil.ItemCallback<SearchRow>() {
            // Because the keyword is part of identity, a new query makes every row a new item
            // rather than a content change.
            override fun areItemsTheSame(old: SearchRow, new: SearchRow): Boolean =
                old.bill.id == new.bill.id && old.keyword == new.keyword

            // Data class equality compares both the bill and the keyword.
            override fun areContentsTheSame(old: SearchRow, new: SearchRow): Boolean = old == new
        }

        /**
         * Highlights every case-insensitive, non-overlapping match in colour and bold. An empty
         * keyword returns the text unstyled.
         */
        fun highlight(accentColor: Int, content: String, keyword: String): SpannableString {
            val spanText = SpannableString(content)
            if (keyword.isEmpty()) return spanText
            val lowered = content.lowercase(Locale.getDefault())
            val term = keyword.lowercase(Locale.getDefault())
            var start = lowered.indexOf(term)
            while (start >= 0) {
                val end = start + term.length
                spanText.setSpan(ForegroundColorSpan(accentColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanText.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The search resumes at the end of the last match. For example, content "Tea tea"
                // with keyword "TEA" gets spans at 0 to 3 and 4 to 7.
                start = lowered.indexOf(term, end)
            }
            return spanText
        }
    }
}
