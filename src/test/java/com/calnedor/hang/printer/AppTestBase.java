/*
 * Base for Robolectric tests that start MainActivity and move between screens by replaying each
 * started intent. Tests type into fields and check toasts, dialogs and visibility. connectWifi
 * links the app's WiFi driver to a loopback server socket through the setting screen. read,
 * readRaster and readLabel then parse what arrives: GS v 0 raster pictures or TSPL labels.
 * tearDown stops every driver singleton, resets the mode and the database singletons, and closes
 * the socket so no state carries into the next test.
 */
package com.calnedor.hang.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.calnedor.hang.printer.db.DbHelper;
import com.calnedor.hang.printer.db.DbManager;
import com.calnedor.hang.printer.driver.HsBluetoothPrintDriver;
import com.calnedor.hang.printer.driver.HsUsbPrintDriver;
import com.calnedor.hang.printer.driver.HsWifiPrintDriver;
import com.calnedor.hang.printer.driver.LabelBluetoothPrintDriver;
import com.calnedor.hang.printer.driver.LabelUsbPrintDriver;
import com.calnedor.hang.printer.driver.LabelWifiPrintDriver;
import com.calnedor.hang.printer.main.MainActivity;
import com.calnedor.hang.printer.main.RTApplication;
import com.calnedor.rtprinter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Starts the app from MainActivity and drives it as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Set by connectWifi; null when a test never connects, which tearDown checks.
     */
    protected ServerSocket printer;

    @Before
    public void allowBluetooth() {
        // Runs before each test so bluetoothAllowed is true on API 31 and up and SettingActivity
        // skips its permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void tearDown() throws IOException {
        // the app's singletons outlive a test
        HsBluetoothPrintDriver.getInstance().stop();
        HsUsbPrintDriver.getInstance().stop();
        HsWifiPrintDriver.getInstance().stop();
        LabelBluetoothPrintDriver.getInstance().stop();
        LabelUsbPrintDriver.getInstance().stop();
        LabelWifiPrintDriver.getInstance().stop();
        // Mode 0 is the kind TempletPrintActivity treats as heat-sensitive.
        RTApplication.mode = 0;
        // Clearing the static instances makes the next test build them again on its fresh
        // application. The field names must match those classes, or setStaticField throws.
        ReflectionHelpers.setStaticField(DbManager.class, "mDbManager", null);
        ReflectionHelpers.setStaticField(DbHelper.class, "mDbHelper", null);
        if (printer != null) {
            printer.close();
        }
    }

    protected static MainActivity startMain() {
        // setup drives the activity through create, start, resume and visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the activity that the last click asked for. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call takes the next
        // started screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // Built from the same intent so its extras reach the new screen.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T click(Activity from, int id) {
        from.findViewById(id).performClick();
        // Idling first runs any work the click posted before the started intent is read.
        idle();
        return next(from);
    }

    protected static void selectTab(MainActivity main, int tab) {
        ((TabHost) main.findViewById(R.id.fth_tabhost)).setCurrentTab(tab);
        // Idling lets the tab's content attach before the test looks it up.
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, idling the main looper each round so
        // messages posted from driver threads are handled. The assert then fails if the condition
        // is still false.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static void assertToast(int resId) {
        idle();
        // Compares only with the latest toast, after idling so a posted toast has been shown.
        assertEquals(RTApplication.getContext().getString(resId), ShadowToast.getTextOfLatestToast());
    }

    protected static void confirmDialog(int button) {
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** Opens the setting screen of the current tab and connects a WiFi stand-in printer. */
    protected InputStream connectWifi(MainActivity main) throws Exception {
        // Port 0 takes any free port, with a backlog of 1, on loopback only.
        printer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Activity setting = click(main, R.id.tv_main_setting);
        type(setting, R.id.et_wifi_address, "127.0.0.1");
        type(setting, R.id.et_wifi_port, String.valueOf(printer.getLocalPort()));
        // performClick instead of click, because connecting starts no activity and next would find
        // no intent.
        setting.findViewById(R.id.btn_wifi_connect).performClick();
        // Blocks until the app's WiFi driver opens its connection.
        Socket socket = printer.accept();
        // A five-second read timeout makes a missing print fail the test instead of hanging it.
        socket.setSoTimeout(5000);
        // The state text changes only once ConnStateObservable reports the WiFi connection.
        waitFor(() -> text(main, R.id.connect_state).equals(main.getString(R.string.state_wifi)));
        setting.finish();
        return socket.getInputStream();
    }

    /** Reads what the printer was sent until n bytes have come. */
    protected static byte[] read(InputStream in, int n) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (out.size() < n) {
            // Reads no more than still needed, so bytes of the next job stay in the stream: for n
            // 10, at most 10 bytes.
            int count = in.read(buffer, 0, Math.min(buffer.length, n - out.size()));
            // At end of stream the bytes so far are returned, possibly fewer than n.
            if (count < 0) {
                break;
            }
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /** Reads one GS v 0 picture; returns its width in bytes and its height. */
    protected static int[] readRaster(InputStream in) throws IOException {
        byte[] header = read(in, 10);
        // Expects ESC @ to reset the printer, then GS v 0 with mode byte 0.
        assertArrayEquals(new byte[]{0x1B, '@', 0x1D, 'v', '0', 0}, Arrays.copyOf(header, 6));
        // Little-endian: bytes 0x30 and 0x00 give 48 bytes per row.
        int rowBytes = (header[6] & 0xFF) | (header[7] & 0xFF) << 8;
        int height = (header[8] & 0xFF) | (header[9] & 0xFF) << 8;
        // The raster data plus one trailing line feed.
        byte[] rest = read(in, rowBytes * height + 1);
        assertEquals(0x0A, rest[rest.length - 1]);
        return new int[]{rowBytes, height};
    }

    /** Reads one TSPL label up to its PRINT command. */
    protected static String readLabel(InputStream in) throws IOException {
        StringBuilder label = new StringBuilder();
        // Reads one byte at a time so nothing after the PRINT line is consumed; each byte is taken
        // as a single ASCII char.
        while (!label.toString().endsWith("PRINT 1,1\r\n")) {
            int b = in.read();
            // End of stream before the PRINT line fails the test.
            assertTrue(b >= 0);
            label.append((char) b);
        }
        return label.toString();
    }

    protected static void assertVisible(View view, boolean visible) {
        // For false the view must be GONE; INVISIBLE fails.
        assertEquals(visible ? View.VISIBLE : View.GONE, view.getVisibility());
    }
}
