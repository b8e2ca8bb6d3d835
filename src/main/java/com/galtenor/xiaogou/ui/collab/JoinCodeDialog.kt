/*
 * Bottom sheet that asks for an invite code and reports back through the onSubmit and onDismiss
 * lambdas given to its constructor. onCreateView builds a DialogJoinCodeBinding from four
 * required views. onViewCreated gives each button a JoinCodeClickListener whose kind picks between
 * plain dismiss, dismiss plus onDismiss, and validate-then-submit, and it adds a text watcher to
 * the input. The binding is public because JoinCodeClickListener reads the input through it, so
 * listeners may only fire while the view exists.
 */
package com.galtenor.xiaogou.ui.collab

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.galtenor.xiaogou.R
import app.databinding.DialogJoinCodeBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import sheet.BaseSheetFragment

class JoinCodeDialog(
    val onSubmit: (String) -> Unit,
    val onDismiss: () -> Unit,
) : BaseSheetFragment() {

    private var _binding: DialogJoinCodeBinding? = null
    /**
     * Throws NullPointerException before onCreateView or after onDestroyView has cleared the
     * backing field.
     */
    val binding: DialogJoinCodeBinding get() = _binding!!
    override fun getTheme(): Int = R.style.PaySheetTheme
    /**
     * The dialog is a BottomSheetDialog built with the theme returned by getTheme.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BottomSheetDialog(requireContext(), theme)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131493072, container, false)
        // missingId is updated before each lookup, so the exception names the first required view
        // that the layout lacks.
        var missingId = 2131296373
        val firstButton = e4.a(view, 2131296373) as MaterialButton?
        if (firstButton != null) {
            missingId = 2131296380
            val secondButton = e4.a(view, 2131296380) as MaterialButton?
            if (secondButton != null) {
                missingId = 2131296421
                val thirdButton = e4.a(view, 2131296421) as MaterialButton?
                if (thirdButton != null) {
                    missingId = 2131296645
                    val codeInput = e4.a(view, 2131296645) as TextInputEditText?
                    if (codeInput != null) {
                        _binding = DialogJoinCodeBinding(view as LinearLayout, firstButton, secondButton, thirdButton, codeInput)
                        return _binding!!.root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.btnCancel.setOnClickListener(JoinCodeClickListener(this, 0))
        binding.btnPaste.setOnClickListener(JoinCodeClickListener(this, 1))
        binding.btnConfirm.setOnClickListener(JoinCodeClickListener(this, 2))
        val editText = binding.editCode
        // Focusing the code field on open lets the user start typing without tapping it first.
        editText.requestFocus()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the field makes any later binding access throw rather than reach a destroyed
        // view.
        _binding = null
    }
}
