/*
 * View binding of layout note_dialog: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.databinding.RequiredViews;
import com.galtenor.xiaogou.R;

public final class NoteDialogBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText editNote;

    public NoteDialogBinding(@NonNull LinearLayout rootView, @NonNull EditText editNote) {
        this.rootView = rootView;
        this.editNote = editNote;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NoteDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NoteDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.note_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NoteDialogBinding bind(@NonNull View rootView) {
        EditText editNote = RequiredViews.find(rootView, R.id.edit_note);
        return new NoteDialogBinding((LinearLayout) rootView, editNote);
    }
}
