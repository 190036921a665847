/*
 * Shows the connection state and, on every resume, lists paired Bluetooth devices and attached USB
 * devices. A tap on either list, or the WiFi button, first stops all three drivers and then
 * connects with the chosen one. connectHandler turns the result into a toast. A USB device without
 * permission goes through a system request whose broadcast returns to usbPermissionReceiver.
 * update keeps the state text in step with ConnStateObservable, and onCreate and onDestroy pair
 * that observer and the receiver.
 */
package com.calnedor.hang.printer.setting;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnedor.hang.printer.driver.Contants;
import com.calnedor.hang.printer.driver.PrintDriver;
import com.calnedor.hang.printer.main.RTApplication;
import com.calnedor.hang.printer.observable.ConnStateObservable;
import com.calnedor.hang.printer.utils.ToastUtil;
import com.calnedor.rtprinter.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Connects one printer kind by Bluetooth (a paired device), USB (an attached device) or WiFi
 * (address and port), and disconnects it. The subclasses name the kind's three drivers.
 */
public abstract class SettingActivity extends Activity implements Observer {
    /**
     * Action of the broadcast that UsbManager.requestPermission sends back through the
     * PendingIntent; the intent names this package so it reaches the receiver registered in
     * onCreate.
     */
    private static final String ACTION_USB_PERMISSION = "com.calnedor.rtprinter.USB_PERMISSION";

    /**
     * Fixed by the subclass constructor; stopAll stops all three before any new connect.
     */
    private final PrintDriver bluetoothDriver;
    private final PrintDriver usbDriver;
    private final PrintDriver wifiDriver;
    /**
     * Row positions in lvBluetooth and lvUsb index these lists. listDevices rebuilds each list and
     * its adapter together, so positions stay aligned.
     */
    private final List<BluetoothDevice> bluetoothDevices = new ArrayList<>();
    private final List<UsbDevice> usbDevices = new ArrayList<>();
    private UsbManager usbManager;
    private TextView tvConnectState;
    private ListView lvBluetooth;
    private ListView lvUsb;
    private EditText etWifiAddress;
    private EditText etWifiPort;

    /** Tells the user how a connect ended. */
    private final Handler connectHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Contants.FLAG_SUCCESS_CONNECT) {
                ToastUtil.show(SettingActivity.this, R.string.tip_connect_success);
            } else if (msg.what == Contants.FLAG_FAIL_CONNECT) {
                ToastUtil.show(SettingActivity.this, R.string.tip_connect_failed);
            }
        }
    };

    /** Connects the USB device once the user grants the permission. */
    private final BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If permission is denied or no device comes back, nothing happens and the user must
            // tap the device again.
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device != null && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                connectUsb(device);
            }
        }
    };

    /**
     * Android creates activities through a no-argument constructor, so each subclass supplies one
     * that calls this.
     */
    protected SettingActivity(PrintDriver bluetoothDriver, PrintDriver usbDriver, PrintDriver wifiDriver) {
        this.bluetoothDriver = bluetoothDriver;
        this.usbDriver = usbDriver;
        this.wifiDriver = wifiDriver;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        tvConnectState = (TextView) findViewById(R.id.connect_state);
        lvBluetooth = (ListView) findViewById(R.id.lv_bluetooth);
        lvUsb = (ListView) findViewById(R.id.lv_usb);
        etWifiAddress = (EditText) findViewById(R.id.et_wifi_address);
        etWifiPort = (EditText) findViewById(R.id.et_wifi_port);
        // Registered before any state change can arrive; deleteObserver in onDestroy releases it.
        ConnStateObservable.getInstance().addObserver(this);
        if (!bluetoothAllowed()) {
            // the paired devices are listed on the next resume, once the user allows it
            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 0);
        }
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        // From API 33 a receiver can be marked not exported, so it only gets broadcasts sent as
        // this app. The PendingIntent created below sends as this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(usbPermissionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(usbPermissionReceiver, filter);
        }
        lvBluetooth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stopping every driver first leaves at most one connection open.
                stopAll();
                bluetoothDriver.connectBluetooth(bluetoothDevices.get(position), connectHandler);
            }
        });
        lvUsb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UsbDevice device = usbDevices.get(position);
                // A device the app may already use connects at once.
                if (usbManager.hasPermission(device)) {
                    connectUsb(device);
                } else {
                    Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(getPackageName());
                    // From API 31 the PendingIntent must be mutable, because the system adds
                    // EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED to it. Earlier versions need no
                    // flag.
                    int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
                    usbManager.requestPermission(device, PendingIntent.getBroadcast(SettingActivity.this, 0, intent, flags));
                }
            }
        });
        findViewById(R.id.btn_wifi_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectWifi();
            }
        });
        findViewById(R.id.btn_disconnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAll();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the text the screen starts with; later changes arrive through update.
        tvConnectState.setText(RTApplication.getConnStateString());
        listDevices();
    }

    /** The paired Bluetooth devices and the attached USB devices. */
    private void listDevices() {
        // Cleared before refilling so repeated resumes do not duplicate rows.
        bluetoothDevices.clear();
        BluetoothAdapter adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // getAdapter is null on devices without Bluetooth; without permission the list stays empty
        // until a later resume.
        if (adapter != null && bluetoothAllowed()) {
            bluetoothDevices.addAll(adapter.getBondedDevices());
        }
        List<String> names = new ArrayList<>();
        for (BluetoothDevice device : bluetoothDevices) {
            // getName can be null, which shows as "null" above the address.
            names.add(device.getName() + "\n" + device.getAddress());
        }
        lvBluetooth.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        usbDevices.clear();
        // The names below are built from this same list, so row i is usbDevices.get(i).
        usbDevices.addAll(usbManager.getDeviceList().values());
        names = new ArrayList<>();
        for (UsbDevice device : usbDevices) {
            names.add(device.getDeviceName());
        }
        lvUsb.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private boolean bluetoothAllowed() {
        // BLUETOOTH_CONNECT is a runtime permission only from API 31; earlier versions grant
        // Bluetooth access at install.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    private void connectUsb(UsbDevice device) {
        stopAll();
        usbDriver.connectUsb(this, device, connectHandler);
    }

    private void connectWifi() {
        String address = etWifiAddress.getText().toString().trim();
        String port = etWifiPort.getText().toString().trim();
        // With a field empty, the toast shows and the current connection is left running.
        if (address.isEmpty() || port.isEmpty()) {
            ToastUtil.show(this, R.string.tip_input_address);
            return;
        }
        stopAll();
        wifiDriver.connectWifi(address, Integer.parseInt(port), connectHandler);
    }

    private void stopAll() {
        // Stops each driver whether or not it is the one connected.
        bluetoothDriver.stop();
        usbDriver.stop();
        wifiDriver.stop();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Expects ConnStateObservable to notify with the state text as a CharSequence.
        tvConnectState.setText((CharSequence) data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the long-lived observable would keep a reference to the destroyed
        // activity. unregisterReceiver pairs with registerReceiver in onCreate.
        ConnStateObservable.getInstance().deleteObserver(this);
        unregisterReceiver(usbPermissionReceiver);
    }
}
