/*
 * One shared instance holds the USB connection, which RTApplication.getPrintDriver finds through
 * getInstance.
 */
package com.calnedor.hang.printer.driver;

/**
 * The heat-sensitive printer connected by USB.
 */
public class HsUsbPrintDriver extends HsPrintDriver {
    private static final HsUsbPrintDriver INSTANCE = new HsUsbPrintDriver();

    private HsUsbPrintDriver() {
    }

    public static HsUsbPrintDriver getInstance() {
        return INSTANCE;
    }
}
