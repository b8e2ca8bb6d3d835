/*
 * View binding of layout s_note_input_dialog: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.RequiredViews;
import com.galtenor.xiaogou.R;

public final class NoteInputDialogBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etNoteInput;

    @NonNull
    public final RecyclerView rvSubCategory;

    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnConfirm;

    public NoteInputDialogBinding(@NonNull LinearLayout rootView, @NonNull EditText etNoteInput,
            @NonNull RecyclerView rvSubCategory, @NonNull TextView btnCancel,
            @NonNull TextView btnConfirm) {
        this.rootView = rootView;
        this.etNoteInput = etNoteInput;
        this.rvSubCategory = rvSubCategory;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NoteInputDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NoteInputDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.s_note_input_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NoteInputDialogBinding bind(@NonNull View rootView) {
        EditText etNoteInput = RequiredViews.find(rootView, R.id.etNoteInput);
        RecyclerView rvSubCategory = RequiredViews.find(rootView, R.id.rvSubCategory);
        TextView btnCancel = RequiredViews.find(rootView, R.id.btnCancel);
        TextView btnConfirm = RequiredViews.find(rootView, R.id.btnConfirm);
        return new NoteInputDialogBinding((LinearLayout) rootView, etNoteInput, rvSubCategory,
                btnCancel, btnConfirm);
    }
}
