/*
 * A confirmation dialog whose Confirm button ends the app through RTApplication's list of open
 * activities, while Cancel leaves everything as it is.
 */
package com.calnedor.hang.printer.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.calnedor.hang.printer.main.RTApplication;
import com.calnedor.rtprinter.R;

/**
 * Asks before the app exits; confirm finishes every activity, cancel only dismisses.
 */
public class ExitAppDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.exit_app)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes only the activities registered through
                        // RTApplication.addActivity; an activity that never registered stays open.
                        RTApplication.finishAllActivities();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
