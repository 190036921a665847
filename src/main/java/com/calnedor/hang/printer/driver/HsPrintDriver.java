package com.calnedor.hang.printer.driver;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Heat-sensitive receipt printers: ESC/POS commands.
 */
public abstract class HsPrintDriver extends PrintDriver {
    /** dots a line holds */
    public static final int MAX_WIDTH = 384;
    private static final byte ESC = 0x1B, FS = 0x1C, GS = 0x1D, LF = 0x0A;

    /**
     * @param characterMode ESC ! n
     * @param align         0 left, 1 centre, 2 right
     * @param chinese       Chinese-character mode, the text then in GBK
     */
    public void printText(String text, int characterMode, int align, boolean underline, boolean chinese) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.writeBytes(new byte[]{ESC, '@', ESC, '!', (byte) characterMode, ESC, 'a', (byte) align,
                ESC, '-', (byte) (underline ? 1 : 0), FS, (byte) (chinese ? '&' : '.')});
        bytes.writeBytes(text.getBytes(chinese ? Charset.forName("GBK") : StandardCharsets.ISO_8859_1));
        bytes.write(LF);
        write(bytes.toByteArray());
    }

    /** GS v 0: the picture as a raster, MAX_WIDTH dots wide at most. */
    @Override
    public void printBitmap(Bitmap bitmap) {
        Bitmap scaled = scaleToWidth(bitmap, MAX_WIDTH);
        int rowBytes = (scaled.getWidth() + 7) / 8;
        int height = scaled.getHeight();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.writeBytes(new byte[]{ESC, '@', GS, 'v', '0', 0, (byte) rowBytes, (byte) (rowBytes >> 8),
                (byte) height, (byte) (height >> 8)});
        bytes.writeBytes(toDots(scaled, false));
        bytes.write(LF);
        write(bytes.toByteArray());
    }
}
