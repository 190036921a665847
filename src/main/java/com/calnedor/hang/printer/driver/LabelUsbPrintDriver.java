/*
 * One shared instance holds the USB connection, which RTApplication.getPrintDriver finds through
 * getInstance.
 */
package com.calnedor.hang.printer.driver;

/**
 * The label printer connected by USB.
 */
public class LabelUsbPrintDriver extends LabelPrintDriver {
    private static final LabelUsbPrintDriver INSTANCE = new LabelUsbPrintDriver();

    private LabelUsbPrintDriver() {
    }

    public static LabelUsbPrintDriver getInstance() {
        return INSTANCE;
    }
}
