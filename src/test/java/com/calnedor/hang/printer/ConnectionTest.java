/*
 * Checks the ways the app reaches a printer: a paired Bluetooth device, an attached USB device,
 * and a Wi-Fi socket. Each is set up through Robolectric shadows of the system services or a real
 * loopback socket, and then the connection state text on the main and setting screens is watched.
 * assertState polls with waitFor instead of asserting once, so state changes that arrive after the
 * click are still seen. Refusals and failures are checked through the toast each case shows.
 */
package com.calnedor.hang.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.widget.ListView;

import com.calnedor.hang.printer.main.MainActivity;
import com.calnedor.rtprinter.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;

public class ConnectionTest extends AppTestBase {

    /**
     * Waits until the connect_state text equals the given string resource; a plain assert could
     * run before the state text changes.
     */
    private static void assertState(Activity activity, int resId) throws InterruptedException {
        waitFor(() -> text(activity, R.id.connect_state).equals(activity.getString(resId)));
    }

    /**
     * Registers one bonded device under a fixed address with the shadow Bluetooth adapter, so the
     * setting screen's Bluetooth list has it at position 0.
     */
    private static BluetoothDevice pairedDevice() {
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return device;
    }

    @Test
    public void connectsAPairedBluetoothPrinter() throws Exception {
        pairedDevice();
        MainActivity main = startMain();
        Activity setting = click(main, R.id.tv_main_setting);
        ((ListView) setting.findViewById(R.id.lv_bluetooth)).performItemClick(null, 0, 0);
        assertState(main, R.string.state_bluetooth);
        assertState(setting, R.string.state_bluetooth);
        assertToast(R.string.tip_connect_success);
        setting.findViewById(R.id.btn_disconnect).performClick();
        assertState(main, R.string.state_unconnected);
    }

    @Test
    public void aFailedWriteStopsTheBluetoothPrinter() throws Exception {
        BluetoothDevice device = pairedDevice();
        MainActivity main = startMain();
        ((ListView) click(main, R.id.tv_main_setting).findViewById(R.id.lv_bluetooth)).performItemClick(null, 0, 0);
        assertState(main, R.string.state_bluetooth);
        // the printer goes away
        shadowOf(device.createRfcommSocketToServiceRecord(null)).getOutputStreamSink().close();
        // With the socket's output sink closed, the test print must fail; the test expects that
        // failure to drop the connection and show the print-failed toast.
        main.findViewById(R.id.ll_heat_sensitive_test_print).performClick();
        assertState(main, R.string.state_unconnected);
        assertToast(R.string.tip_print_failed);
    }

    @Test
    public void connectsAnAttachedUsbPrinter() throws Exception {
        // Builds a fake printer with one interface holding a single bulk endpoint at address 0x01
        // with 64-byte packets. The interface sits in one configuration of the device.
        UsbInterface usbInterface = new UsbInterface(0, 0, "printer", 7, 1, 2);
        usbInterface.setEndpoints(new Parcelable[]{new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "printer", 0, 0);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 1, 2, 7, 0, 0, "maker", "printer", "1",
                new UsbConfiguration[]{configuration}, "1", false, false, false, false, false)
                .build(new android.hardware.usb.IUsbSerialReader.Default());
        UsbManager manager = RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
        // Adds the device to the shadow UsbManager with permission already granted, so connecting
        // needs no permission dialog.
        shadowOf(manager).addOrUpdateUsbDevice(device, true);
        MainActivity main = startMain();
        // The USB device is picked from the label tab's setting screen, and the state is expected
        // to become state_usb.
        selectTab(main, 1);
        Activity setting = click(main, R.id.tv_main_setting);
        ((ListView) setting.findViewById(R.id.lv_usb)).performItemClick(null, 0, 0);
        assertState(main, R.string.state_usb);
    }

    @Test
    public void wifiPrinterTakesTheTestPageAndTabSwitchDisconnectsIt() throws Exception {
        MainActivity main = startMain();
        InputStream in = connectWifi(main);
        main.findViewById(R.id.ll_heat_sensitive_test_print).performClick();
        // These command bytes must open the test page: the values 0, 1 and 0 after the command
        // bytes are the defaults that the text test changes to 8, 2 and 1. The trailing FS '.' is
        // the form that test replaces with FS '&' when Chinese is on.
        byte[] start = {0x1B, '@', 0x1B, '!', 0, 0x1B, 'a', 1, 0x1B, '-', 0, 0x1C, '.'};
        assertArrayEquals(start, read(in, start.length));
        String page = main.getString(R.string.test_page) + "\n";
        // Decoding with ISO-8859-1 maps each byte to one char, so reading page.length() bytes
        // covers the whole test page and its newline.
        assertEquals(page, new String(read(in, page.length()), "ISO-8859-1"));
        // A test print sends straight to the printer and opens no other screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        selectTab(main, 1);
        assertToast(R.string.tip_disconnected);
        assertState(main, R.string.state_unconnected);
        // Switching tabs closed the connection, so the printer side of the socket reaches end of
        // stream.
        assertEquals(-1, in.read());
    }

    @Test
    public void wifiConnectWithNothingListeningFails() throws Exception {
        // Binding port 0 takes a free loopback port, and closing it at once leaves that port with
        // nothing listening, so the connect below is refused.
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        MainActivity main = startMain();
        Activity setting = click(main, R.id.tv_main_setting);
        type(setting, R.id.et_wifi_address, "127.0.0.1");
        type(setting, R.id.et_wifi_port, String.valueOf(port));
        setting.findViewById(R.id.btn_wifi_connect).performClick();
        // The failure toast is polled for because it comes after the click returns; the state must
        // then still read unconnected.
        waitFor(() -> setting.getString(R.string.tip_connect_failed).equals(
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertState(main, R.string.state_unconnected);
    }

    @Test
    public void emptyWifiAddressAndTestPrintWithoutPrinterAreRefused() {
        MainActivity main = startMain();
        Activity setting = click(main, R.id.tv_main_setting);
        // Only the port is filled, so connect is refused for the empty address. A test print with
        // no printer connected is refused with its own toast.
        type(setting, R.id.et_wifi_port, "9100");
        setting.findViewById(R.id.btn_wifi_connect).performClick();
        assertToast(R.string.tip_input_address);
        main.findViewById(R.id.ll_heat_sensitive_test_print).performClick();
        assertToast(R.string.tip_no_printer);
    }
}
