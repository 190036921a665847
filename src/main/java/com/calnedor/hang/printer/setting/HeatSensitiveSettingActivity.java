/*
 * Gives SettingActivity the heat-sensitive Bluetooth, USB and WiFi driver singletons, in the order
 * its constructor takes them.
 */
package com.calnedor.hang.printer.setting;

import com.calnedor.hang.printer.driver.HsBluetoothPrintDriver;
import com.calnedor.hang.printer.driver.HsUsbPrintDriver;
import com.calnedor.hang.printer.driver.HsWifiPrintDriver;

/**
 * Connects the heat-sensitive printer.
 */
public class HeatSensitiveSettingActivity extends SettingActivity {

    public HeatSensitiveSettingActivity() {
        super(HsBluetoothPrintDriver.getInstance(), HsUsbPrintDriver.getInstance(),
                HsWifiPrintDriver.getInstance());
    }
}
