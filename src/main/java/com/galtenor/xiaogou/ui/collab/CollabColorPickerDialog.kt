/*
 * Shows a sheet where the user types a name and an optional description and picks one of eight
 * preset colors, then passes all three to onConfirm. A inflates the layout and stores its views in
 * binding, J builds one round dot per preset and wires the buttons, and B clears binding. Any code
 * that uses binding with !! must therefore run between A and B. Clicks on dots and buttons go to
 * separate listener objects that call back into this dialog.
 */
package com.galtenor.xiaogou.ui.collab

import com.google.android.material.bottomsheet.BottomSheetDialog
import android.os.Bundle
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.CollabUtil
import app.databinding.DialogCollabCreateBinding

class CollabColorPickerDialog(val onConfirm: LedgerCreateCallback) : com.google.android.material.bottomsheet.BottomSheetDialogFragment() {

    /**
     * Non-null only from A until B; J, highlightSelectedColor and DialogButtonListener all
     * dereference it with !!.
     */
    var binding: DialogCollabCreateBinding? = null

    val colorOptions = arrayOf(
        "#B0854F", "#C05B4D", "#4E8B8A", "#5B7FA6",
        "#5F8A6A", "#8577A8", "#C98A4B", "#6B5EA0"
    )

    /**
     * Starts at the first preset, so confirming without tapping a dot still passes a color.
     */
    var selectedColor = colorOptions[0]

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.dialog_collab_create, container, false)
        // Views are looked up in the order cancel, ok, name, description, picker. The first null
        // result sets missingId for the exception, and the binding is stored only when all five
        // views exist.
        val missingId: Int
        val btnCancel = e4.a(v, R.id.btn_cancel) as MaterialButton?
        if (btnCancel != null) {
            val btnOk = e4.a(v, R.id.btn_ok) as MaterialButton?
            if (btnOk != null) {
                val etName = e4.a(v, R.id.et_name) as TextInputEditText?
                if (etName != null) {
                    val etDesc = e4.a(v, R.id.et_desc) as TextInputEditText?
                    if (etDesc != null) {
                        val colorPicker = e4.a(v, R.id.color_picker) as LinearLayout?
                        if (colorPicker != null) {
                            val binding = DialogCollabCreateBinding(v as LinearLayout, btnCancel, btnOk, etName, etDesc, colorPicker)
                            this.binding = binding
                            return v
                        }
                        missingId = R.id.color_picker
                    } else {
                        missingId = R.id.et_desc
                    }
                } else {
                    missingId = R.id.et_name
                }
            } else {
                missingId = R.id.btn_ok
            }
        } else {
            missingId = R.id.btn_cancel
        }
        throw NullPointerException("Missing required view with ID: ".plus(v.getResources().getResourceName(missingId)))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = binding!!
        val container = b.colorPicker

        // Dot size and gap are 32dp and 8dp converted to pixels and truncated; at density 2.5 that
        // is 80 px and 20 px.
        val sizePx = (32 * resources.displayMetrics.density).toInt()
        val marginPx = (8 * resources.displayMetrics.density).toInt()

        for (hex in colorOptions) {
            val dot = View(requireContext())
            val params = LinearLayout.LayoutParams(sizePx, sizePx)
            params.marginEnd = marginPx
            dot.layoutParams = params

            val shapeDrawable = GradientDrawable()
            shapeDrawable.shape = 1 // OVAL
            shapeDrawable.setColor(Color.parseColor(hex))
            dot.background = shapeDrawable
            dot.isClickable = true

            dot.setOnClickListener(CollabClickListener(this, 1, hex))
            container.addView(dot)
        }

        // Must run after all dots are added, because it indexes colorOptions by child position and
        // replaces each plain background with one that rings the selected color.
        highlightSelectedColor()

        b.btnCancel.setOnClickListener(DialogButtonListener(this, 0))
        b.btnOk.setOnClickListener(DialogButtonListener(this, 1))

        b.etName.requestFocus()
    }

    override fun getTheme(): Int = R.style.PaySheetDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), R.style.PaySheetDialog)
    }

    /**
     * Rebuilds every dot's background rather than only the old and new selections, so it can be
     * called whenever selectedColor changes. The container's children must match colorOptions one
     * to one and in order, as J adds them.
     */
    fun highlightSelectedColor() {
        val b = binding!!
        val container = b.colorPicker
        val childCount = container.childCount

        for (i in 0 until childCount) {
            val dot = container.getChildAt(i)
            val hex = colorOptions[i]
            val isSelected = hex == selectedColor

            val shapeDrawable = CollabUtil.createShapeDrawable(1)
            shapeDrawable.setColor(Color.parseColor(hex))
            if (isSelected) {
                val strokePx = (3 * resources.displayMetrics.density).toInt()
                shapeDrawable.setStroke(strokePx, -0xcccccd)
            }
            dot.background = shapeDrawable
        }
    }
}
