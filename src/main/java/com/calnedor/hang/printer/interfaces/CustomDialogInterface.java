/*
 * Declares the callback interfaces that let dialogs report a tapped key's string, a confirmed
 * value, or a positive or negative button press to their host.
 */
package com.calnedor.hang.printer.interfaces;

import android.content.DialogInterface;

public interface CustomDialogInterface {
    /**
     * 自定义Dialog键盘 item点击事件
     */
    interface onItemClickListener{
        void onItemClick(String s);
    }
    /**
     * Dialog 键盘 点击确定 事件
     */
    interface onPositiveClickListener{
        void onDialogPositiveClick(String heightStr);
    }

    interface NoticeDialogListener {
        void onDialogPositiveClick(DialogInterface dialog);

        void onDialogNegativeClick(DialogInterface dialog);
    }
}
