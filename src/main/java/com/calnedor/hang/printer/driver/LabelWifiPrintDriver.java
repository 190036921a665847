/*
 * One shared instance holds the WiFi connection, which RTApplication.getPrintDriver finds through
 * getInstance.
 */
package com.calnedor.hang.printer.driver;

/**
 * The label printer connected by WiFi.
 */
public class LabelWifiPrintDriver extends LabelPrintDriver {
    private static final LabelWifiPrintDriver INSTANCE = new LabelWifiPrintDriver();

    private LabelWifiPrintDriver() {
    }

    public static LabelWifiPrintDriver getInstance() {
        return INSTANCE;
    }
}
