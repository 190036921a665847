/*
 * A confirmation dialog whose Delete button runs whatever listener the caller set before it was
 * shown.
 */
package com.calnedor.hang.printer.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.calnedor.rtprinter.R;

/**
 * Asks before a saved item is deleted; the listener runs on confirm, cancel only dismisses.
 */
public class DeleteSavedContentDialog extends DialogFragment {
    /**
     * Read only in onCreateDialog, so it must be set before the dialog is shown; when it is null,
     * Delete only dismisses the dialog.
     */
    private DialogInterface.OnClickListener onPositiveClickListener;

    public void setOnPositiveClickListener(DialogInterface.OnClickListener listener) {
        onPositiveClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancel is given no listener, so it closes the dialog without calling back.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.delete_saved_content)
                .setPositiveButton(R.string.delete, onPositiveClickListener)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
