/*
 * Sends a dialog button click to one of three static helpers in
 * SettingsActivity$previewBillImport$1, picked by the kind fixed at construction. Each helper gets
 * the activity, the ImportResult, the dialog and the button index unchanged, so one listener class
 * serves append, overwrite-confirm and overwrite buttons.
 */
package com.galtenor.xiaogou.ui.mine;

import android.content.DialogInterface;

import com.galtenor.xiaogou.util.ImportResult;

public final class SettingsDialogClickListener2 implements DialogInterface.OnClickListener {
    public final ImportResult billImporter;
    public final int kind;
    public final SettingsActivity settingsActivity;

    public SettingsDialogClickListener2(SettingsActivity settingsActivity, ImportResult importResult, int i) {
        this.kind = i;
        this.settingsActivity = settingsActivity;
        this.billImporter = importResult;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Kind 0 appends and kind 1 shows the overwrite confirmation. Any other value, not just 2,
        // falls through to the overwrite import.
        switch (this.kind) {
            case 0:
                SettingsActivity$previewBillImport$1.importBillsAppend(this.settingsActivity, this.billImporter, dialogInterface, i);
                return;
            case 1:
                SettingsActivity$previewBillImport$1.showOverwriteConfirm(this.settingsActivity, this.billImporter, dialogInterface, i);
                return;
            default:
                SettingsActivity$previewBillImport$1.importBillsOverwrite(this.settingsActivity, this.billImporter, dialogInterface, i);
                return;
        }
    }
}
