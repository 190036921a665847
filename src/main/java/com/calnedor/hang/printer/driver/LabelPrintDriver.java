package com.calnedor.hang.printer.driver;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Label printers: TSPL commands, each line ending CR LF, 8 dots a millimetre.
 */
public abstract class LabelPrintDriver extends PrintDriver {
    public static final int DOTS_PER_MM = 8;
    /** dots a label holds across */
    public static final int MAX_WIDTH = 576;
    private static final Charset GBK = Charset.forName("GBK");
    /** width and height of one character of the built-in fonts "1" to "5", in dots */
    private static final int[] FONT_WIDTHS = {8, 12, 16, 24, 32};
    private static final int[] FONT_HEIGHTS = {12, 20, 24, 32, 48};
    private static final int MARGIN = 8;

    /**
     * One label, one TEXT line for each line of the text.
     *
     * @param align 0 left, 1 centre, 2 right
     * @param font  the built-in font, "1" to "5"
     */
    public void printText(String text, int align, String font, int widthMm, int heightMm) {
        int fontIndex = Integer.parseInt(font) - 1;
        StringBuilder commands = new StringBuilder(start(widthMm, heightMm));
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            int free = widthMm * DOTS_PER_MM - lines[i].getBytes(GBK).length * FONT_WIDTHS[fontIndex];
            int x = align == 0 ? MARGIN : align == 1 ? free / 2 : free - MARGIN;
            int y = MARGIN + i * (FONT_HEIGHTS[fontIndex] + 4);
            commands.append("TEXT ").append(Math.max(0, x)).append(',').append(y).append(",\"")
                    .append(font).append("\",0,1,1,\"").append(lines[i]).append("\"\r\n");
        }
        commands.append("PRINT 1,1\r\n");
        write(commands.toString().getBytes(GBK));
    }

    /** A label the size of the picture, MAX_WIDTH dots wide at most, the picture as a BITMAP. */
    @Override
    public void printBitmap(Bitmap bitmap) {
        Bitmap scaled = scaleToWidth(bitmap, MAX_WIDTH);
        int rowBytes = (scaled.getWidth() + 7) / 8;
        int height = scaled.getHeight();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.writeBytes((start((scaled.getWidth() + DOTS_PER_MM - 1) / DOTS_PER_MM,
                (height + DOTS_PER_MM - 1) / DOTS_PER_MM)
                + "BITMAP 0,0," + rowBytes + "," + height + ",0,").getBytes(GBK));
        // in a TSPL bitmap a 0 bit prints a dot
        bytes.writeBytes(toDots(scaled, true));
        bytes.writeBytes("\r\nPRINT 1,1\r\n".getBytes(GBK));
        write(bytes.toByteArray());
    }

    private static String start(int widthMm, int heightMm) {
        return "SIZE " + widthMm + " mm," + heightMm + " mm\r\nGAP 2 mm,0 mm\r\nCLS\r\n";
    }
}
