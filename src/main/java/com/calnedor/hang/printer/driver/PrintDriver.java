package com.calnedor.hang.printer.driver;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import com.calnedor.hang.printer.main.RTApplication;
import com.calnedor.hang.printer.utils.ToastUtil;
import com.calnedor.rtprinter.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds one printer connection (Bluetooth, USB or WiFi) and writes bytes to it. Connects run off
 * the main thread and report FLAG_SUCCESS_CONNECT or FLAG_FAIL_CONNECT to the caller's Handler;
 * writes run in order on a thread of their own.
 */
public abstract class PrintDriver {
    /**
     * The well-known Serial Port Profile UUID, which the printer's RFCOMM service is looked up by.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Milliseconds the WiFi socket may take to connect.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    /**
     * Milliseconds each USB bulk transfer may take.
     */
    private static final int USB_TIMEOUT = 3000;
    /**
     * Bytes per bulk transfer; 10000 bytes, for example, go out as 4096, 4096 and 1808.
     */
    private static final int USB_CHUNK = 4096;

    /**
     * A single thread, so the bytes of successive write calls reach the printer in the order the
     * calls were made.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    /**
     * Volatile because it is set on the main thread but read by callers of write and isConnected
     * on other threads.
     */
    private volatile OutputStream out;// null while not connected

    /**
     * RTApplication.getPrintDriver returns the first driver of the current kind for which this is
     * true.
     */
    public boolean isConnected() {
        return out != null;
    }

    /** Prints a picture, scaled down to the printer's width. */
    public abstract void printBitmap(Bitmap bitmap);

    /** The paired device's serial port (RFCOMM, SPP UUID). */
    public void connectBluetooth(final BluetoothDevice device, Handler handler) {
        connect(Contants.CONNECTED_BY_BLUETOOTH, handler, new Opener() {
            @Override
            public OutputStream open() throws IOException {
                final BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                try {
                    // Blocks until the link is up, which is why the Opener runs on connect's
                    // background thread.
                    socket.connect();
                    // Wrapped so that closing the stream in stop also closes the socket.
                    return closing(socket.getOutputStream(), socket);
                } catch (IOException e) {
                    // Closed on failure so a half-open socket is not left behind; the rethrow
                    // makes connect report FLAG_FAIL_CONNECT.
                    socket.close();
                    throw e;
                }
            }
        });
    }

    /** The attached device's bulk OUT endpoint; the caller has the user's permission. */
    public void connectUsb(Context context, final UsbDevice device, Handler handler) {
        final UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        connect(Contants.CONNECTED_BY_USB, handler, new Opener() {
            @Override
            public OutputStream open() throws IOException {
                // UsbManager.openDevice gives null when the device cannot be opened.
                final UsbDeviceConnection connection = manager.openDevice(device);
                if (connection == null) {
                    throw new IOException("USB device could not be opened");
                }
                // Takes the first bulk OUT endpoint whose interface can be claimed; because of the
                // short-circuit &&, claimInterface is only tried on endpoints that already match
                // type and direction, and the true argument forces the claim.
                for (int i = 0; i < device.getInterfaceCount(); i++) {
                    UsbInterface usbInterface = device.getInterface(i);
                    for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                        UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                        if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                                && endpoint.getDirection() == UsbConstants.USB_DIR_OUT
                                && connection.claimInterface(usbInterface, true)) {
                            // From here the returned stream owns the connection and closes it in
                            // close.
                            return usbStream(connection, endpoint);
                        }
                    }
                }
                // No usable endpoint, so the opened connection is released before the failure is
                // reported.
                connection.close();
                throw new IOException("USB device has no bulk OUT endpoint");
            }
        });
    }

    /** A TCP socket to the address and port the user typed. */
    public void connectWifi(final String host, final int port, Handler handler) {
        connect(Contants.CONNECTED_BY_WIFI, handler, new Opener() {
            @Override
            public OutputStream open() throws IOException {
                // Created unconnected so that connect can be given CONNECT_TIMEOUT.
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                    // Closing a Socket's output stream closes the socket, so stop needs no wrapper
                    // here.
                    return socket.getOutputStream();
                } catch (IOException e) {
                    socket.close();
                    throw e;
                }
            }
        });
    }

    /** Closes the connection; only a driver that held one sets the state back to unconnected. */
    public void stop() {
        // The volatile field is read once, so the null check and the close act on the same stream.
        OutputStream stream = out;
        if (stream == null) {
            return;
        }
        // Cleared before closing, so write drops new data at once and a pending failure check no
        // longer matches this stream.
        out = null;
        try {
            stream.close();
        } catch (IOException ignored) {
        }
        // Reached only when a stream was held, so stopping an unconnected driver leaves the shared
        // state of another connected driver alone.
        RTApplication.setConnState(Contants.UNCONNECTED);
    }

    /** Sends the bytes; a failed write stops the driver and says so. */
    protected void write(final byte[] data) {
        // The stream is captured at call time, so queued bytes go to the connection that was
        // current when write was called.
        final OutputStream stream = out;
        // With no connection, the data is dropped without notice.
        if (stream == null) {
            return;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    stream.write(data);
                    stream.flush();
                } catch (IOException e) {
                    // Posted to the main thread because stop calls setConnState, which must run
                    // there, and because the toast is shown there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Acts only if the failed stream is still the current one; later
                            // failures of queued writes on the same stream, or a failure after a
                            // new connect, toast nothing and stop nothing.
                            if (out == stream) {
                                stop();
                                ToastUtil.show(RTApplication.getContext(), R.string.tip_print_failed);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The picture as rows of 1-bit dots, (width + 7) / 8 bytes a row, the first dot in the high
     * bit. A dark, opaque pixel is a dot; the bit of a dot is 1, or 0 when darkIsZero.
     */
    protected static byte[] toDots(Bitmap bitmap, boolean darkIsZero) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Rounded up to whole bytes: a width of 10 takes 2 bytes a row, and the last 6 bits of
        // each row stay 0.
        int rowBytes = (width + 7) / 8;
        byte[] dots = new byte[rowBytes * height];
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            // One row at a time, so only width ints are held at once.
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int c = row[x];
                // Luminance with the weights 0.299, 0.587 and 0.114 scaled by 1000, against a
                // threshold of 128 scaled the same way; pure red gives 76245, which is dark, while
                // grey 128 gives exactly 128000, which is light, and alpha below 128 is always
                // light.
                boolean dark = Color.alpha(c) >= 128
                        && Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 < 128000;
                // The bit is set for a dark pixel when darkIsZero is false, and for a light pixel
                // when it is true.
                if (dark != darkIsZero) {
                    // For x = 10 the bit goes into byte 1 of the row with mask 0x80 >> 2 = 0x20.
                    dots[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return dots;
    }

    /** The picture at most maxWidth dots wide, keeping its proportions. */
    protected static Bitmap scaleToWidth(Bitmap bitmap, int maxWidth) {
        // A narrow enough picture comes back as it is; nothing is scaled up.
        if (bitmap.getWidth() <= maxWidth) {
            return bitmap;
        }
        // Integer arithmetic: 1000 by 500 at a maxWidth of 384 gives 500 * 384 / 1000 = 192; the
        // max keeps a very flat picture at least 1 dot high.
        int height = Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
    }

    /**
     * A failure message is sent from the background thread, while a success is applied on the main
     * thread, so out and the connection state are only set there.
     */
    private void connect(final int state, final Handler handler, final Opener opener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final OutputStream stream;
                try {
                    stream = opener.open();
                } catch (IOException | RuntimeException e) {
                    handler.obtainMessage(Contants.FLAG_FAIL_CONNECT).sendToTarget();
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        out = stream;
                        RTApplication.setConnState(state);
                        // Sent after out is set, so the handler sees the driver as connected.
                        handler.obtainMessage(Contants.FLAG_SUCCESS_CONNECT).sendToTarget();
                    }
                });
            }
        }).start();
    }

    /**
     * Passes the writes through, but close closes the whole socket rather than only its stream.
     */
    private static OutputStream closing(final OutputStream stream, final BluetoothSocket socket) {
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                stream.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                stream.write(b, off, len);
            }

            @Override
            public void close() throws IOException {
                socket.close();
            }
        };
    }

    private static OutputStream usbStream(final UsbDeviceConnection connection, final UsbEndpoint endpoint) {
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                // A single byte goes through the chunked write like any other data.
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                for (int done = 0; done < len; done += USB_CHUNK) {
                    // The slice runs from off + done up to the end of the data or the end of the
                    // chunk, whichever comes first.
                    byte[] chunk = Arrays.copyOfRange(b, off + done, off + Math.min(len, done + USB_CHUNK));
                    // bulkTransfer returns a negative length on failure, and the exception takes
                    // write's failure path.
                    if (connection.bulkTransfer(endpoint, chunk, chunk.length, USB_TIMEOUT) < 0) {
                        throw new IOException("USB write failed");
                    }
                }
            }

            @Override
            public void close() {
                // Releases the device connection opened in connectUsb.
                connection.close();
            }
        };
    }

    /**
     * The blocking, transport-specific step that connect runs off the main thread; it throws
     * IOException when no stream can be opened.
     */
    private interface Opener {
        OutputStream open() throws IOException;
    }
}
