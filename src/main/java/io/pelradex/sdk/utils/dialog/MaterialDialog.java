package io.pelradex.sdk.utils.dialog;

import android.app.AlertDialog;

import io.pelradex.sdk.utils.dialog.internal.DialogAction;

/**
 * A dialog on screen, as handed to the button callbacks of a MaterialStyledDialog.
 */
public class MaterialDialog {

    /**
     * Called when a button of the dialog is pressed, with the dialog and the button.
     */
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    private final AlertDialog dialog;

    /**
     * Package-private, so only MaterialStyledDialog.Builder creates it, around a dialog that is
     * already shown.
     */
    MaterialDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Closes the underlying AlertDialog.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
