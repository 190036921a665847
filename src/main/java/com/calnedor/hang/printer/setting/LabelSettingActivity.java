/*
 * Gives SettingActivity the label Bluetooth, USB and WiFi driver singletons, in the order its
 * constructor takes them.
 */
package com.calnedor.hang.printer.setting;

import com.calnedor.hang.printer.driver.LabelBluetoothPrintDriver;
import com.calnedor.hang.printer.driver.LabelUsbPrintDriver;
import com.calnedor.hang.printer.driver.LabelWifiPrintDriver;

/**
 * Connects the label printer.
 */
public class LabelSettingActivity extends SettingActivity {

    public LabelSettingActivity() {
        super(LabelBluetoothPrintDriver.getInstance(), LabelUsbPrintDriver.getInstance(),
                LabelWifiPrintDriver.getInstance());
    }
}
