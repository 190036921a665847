/*
 * One shared instance holds the Bluetooth connection, so its state is app-wide and
 * RTApplication.getPrintDriver can find it.
 */
package com.calnedor.hang.printer.driver;

/**
 * The heat-sensitive printer connected by Bluetooth.
 */
public class HsBluetoothPrintDriver extends HsPrintDriver {
    private static final HsBluetoothPrintDriver INSTANCE = new HsBluetoothPrintDriver();

    /**
     * Private, so getInstance is the only way to the driver.
     */
    private HsBluetoothPrintDriver() {
    }

    public static HsBluetoothPrintDriver getInstance() {
        return INSTANCE;
    }
}
