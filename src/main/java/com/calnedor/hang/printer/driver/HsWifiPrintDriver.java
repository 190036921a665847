/*
 * One shared instance holds the WiFi connection, which RTApplication.getPrintDriver finds through
 * getInstance.
 */
package com.calnedor.hang.printer.driver;

/**
 * The heat-sensitive printer connected by WiFi.
 */
public class HsWifiPrintDriver extends HsPrintDriver {
    private static final HsWifiPrintDriver INSTANCE = new HsWifiPrintDriver();

    private HsWifiPrintDriver() {
    }

    public static HsWifiPrintDriver getInstance() {
        return INSTANCE;
    }
}
