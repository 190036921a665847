/*
 * One shared instance holds the Bluetooth connection, so its state is app-wide and
 * RTApplication.getPrintDriver can find it.
 */
package com.calnedor.hang.printer.driver;

/**
 * The label printer connected by Bluetooth.
 */
public class LabelBluetoothPrintDriver extends LabelPrintDriver {
    private static final LabelBluetoothPrintDriver INSTANCE = new LabelBluetoothPrintDriver();

    private LabelBluetoothPrintDriver() {
    }

    public static LabelBluetoothPrintDriver getInstance() {
        return INSTANCE;
    }
}
