/*
 * Handles taps on a collaborative bill's detail screen, where the action code given at
 * construction picks one of five behaviours: adding a receipt image, closing the screen, opening
 * AddRecordActivity for the bill, confirming deletion, or writing a comment. Every branch reads
 * state held by its CollabBillDetailActivity, such as imagePaths, bill and memberNames. The
 * branches that need the bill do nothing while bill is null. The image and delete choices are
 * passed on to CollabDialogClickListener and CollabConfirmClickListener.
 */
package com.galtenor.xiaogou.ui.collab

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.ui.add.AddRecordActivity

class CollabBillDetailClickListener(
    private val activity: CollabBillDetailActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val a = activity
                // With three or more stored paths only a toast appears, so the camera and gallery
                // choices are offered only while fewer than three images exist.
                if (a.imagePaths.size >= 3) {
                    Toast.makeText(a, R.string.collab_bill_image_limit, Toast.LENGTH_SHORT)
                        .show()
                } else {
                    val builder = MaterialAlertDialogBuilder(a)
                    builder.setTitle(R.string.collab_bill_image_add_title)
                    builder.setItems(
                        arrayOf<CharSequence>(
                            a.getString(R.string.checkin_photo_camera),
                            a.getString(R.string.checkin_photo_gallery)
                        ),
                        CollabDialogClickListener(2, a)
                    )
                    builder.setNegativeButton(R.string.common_cancel, null)
                    builder.show()
                }
            }
            1 -> activity.finish()
            2 -> {
                activity.bill?.let { b ->
                    val a = activity
                    // The bill id goes out under the "collab_bill_id" extra, so AddRecordActivity
                    // has to read that same key.
                    a.startActivity(Intent(a, AddRecordActivity::class.java).putExtra("collab_bill_id", b.id))
                }
            }
            3 -> {
                val a = activity
                a.bill?.let { b ->
                    val msg = if (b.createdBy.isNotBlank() && b.createdBy != LedgerModeStore.userId)
                        "您即将删除的不是本人创建的账单，请谨慎操作" else "确定删除这条协同账单？小票图片将一并删除，且不可恢复。"
                    val builder = MaterialAlertDialogBuilder(a)
                    builder.setTitle("删除账单")
                    builder.setMessage(msg)
                    // CollabConfirmClickListener gets code 0 and the captured bill, so the
                    // deletion acts on the bill that was current when the dialog was built, even
                    // if activity.bill changes later.
                    builder.setPositiveButton(R.string.common_confirm, CollabConfirmClickListener(a, 0, b))
                    builder.setNegativeButton(R.string.common_cancel, null)
                    builder.show()
                }
            }
            else -> {
                activity.bill?.let { b ->
                    val density = activity.resources.displayMetrics.density

                    val container = android.widget.LinearLayout(activity).apply {
                        orientation = android.widget.LinearLayout.VERTICAL
                        // Padding is given in dp and scaled by density, so at density 2.0 each
                        // side gets 32 px and the top gets 16 px.
                        setPadding((16 * density).toInt(), (8 * density).toInt(), (16 * density).toInt(), 0)
                    }

                    val input = EditText(activity).apply {
                        hint = "写评论，可点击下方成员 @ 他"
                        minLines = 3
                        gravity = android.view.Gravity.TOP
                    }
                    container.addView(input)

                    val memberRow = android.widget.LinearLayout(activity).apply {
                        orientation = android.widget.LinearLayout.HORIZONTAL
                    }
                    // Only the first six values of memberNames, in the map's iteration order,
                    // become chips, and any further members cannot be inserted by tap.
                    val memberNames = activity.memberNames.values.toList().take(6)
                    for (name in memberNames) {
                        val chip = android.widget.TextView(activity).apply {
                            text = "@$name"
                            textSize = 12f
                            setPadding((10 * density).toInt(), (6 * density).toInt(), (10 * density).toInt(), (6 * density).toInt())
                            // Each chip appends "@name " with a trailing space, so several taps in
                            // a row stay separated.
                            setOnClickListener { input.append("@$name ") }
                        }
                        memberRow.addView(chip)
                    }

                    val scrollView = android.widget.HorizontalScrollView(activity).apply {
                        isHorizontalScrollBarEnabled = false
                        addView(memberRow)
                    }
                    container.addView(scrollView)

                    val builder = MaterialAlertDialogBuilder(activity)
                    builder.setTitle("账单评论")
                    builder.setView(container)
                    builder.setPositiveButton("发送") { _, _ ->
                        val content = input.text.toString().trim()
                        // Input made only of whitespace trims to empty and is dropped without
                        // calling addComment.
                        if (content.isNotEmpty()) activity.addComment(b.id, content)
                    }
                    builder.setNegativeButton(R.string.common_cancel, null)
                    builder.show()
                }
            }
        }
    }
}
