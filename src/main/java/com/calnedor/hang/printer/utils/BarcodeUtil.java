/*
 * Encodes a code with ZXing's MultiFormatWriter into a BitMatrix and copies it pixel by pixel into
 * an ARGB_8888 bitmap. FORMATS is indexed by BarcodeType's ordinal, so a new type needs its format
 * at the same position. QR codes are requested at 240 by 240, all other types at 360 by 120.
 */
package com.calnedor.hang.printer.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.calnedor.hang.printer.driver.BarcodeType;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Barcode pictures made with ZXing.
 */
public class BarcodeUtil {
    /** the ZXing format of each BarcodeType, in its declaration order */
    private static final BarcodeFormat[] FORMATS = {BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.CODE_39, BarcodeFormat.ITF,
            BarcodeFormat.CODABAR, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.QR_CODE};

    /** The barcode in black on white, or null when the type cannot hold the code. */
    public static Bitmap create(BarcodeType type, String code) {
        boolean square = type == BarcodeType.QR_CODE;
        BitMatrix matrix;
        try {
            // The requested size is a hint. The matrix's own width and height are read back below
            // instead of assumed.
            matrix = new MultiFormatWriter().encode(code, FORMATS[type.ordinal()], square ? 240 : 360, square ? 240 : 120);
        } catch (WriterException | IllegalArgumentException e) {
            // Content the format rejects, such as the wrong digit count for EAN_13, raises either
            // exception; both give null.
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: with width 360, the module at x 5, y 2 goes to 725.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Stride equals width because the rows are packed without padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
