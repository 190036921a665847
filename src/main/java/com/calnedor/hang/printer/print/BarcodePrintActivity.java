/*
 * Reads the type ordinal and the code from the extras, draws the barcode once in onCreate, and
 * keeps it for both Print, through BasePrintActivity.print, and Save, which stores type 1 with the
 * original extras.
 */
package com.calnedor.hang.printer.print;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.calnedor.hang.printer.driver.BarcodeType;
import com.calnedor.hang.printer.utils.BarcodeUtil;
import com.calnedor.hang.printer.utils.ToastUtil;
import com.calnedor.rtprinter.R;

/**
 * Shows the barcode of the extras barcodeType (the BarcodeType ordinal) and
 * barcodeCodeForCreated; prints and saves it.
 */
public class BarcodePrintActivity extends BasePrintActivity {
    private String barcodeType;
    private String barcodeCode;
    private Bitmap barcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_print);
        barcodeType = getExtra("barcodeType");
        barcodeCode = getExtra("barcodeCodeForCreated");
        // The string ordinal is parsed back into a BarcodeType; a null bitmap leaves the image
        // view empty and shows the tip.
        barcode = BarcodeUtil.create(BarcodeType.values()[Integer.parseInt(barcodeType)], barcodeCode);
        if (barcode == null) {
            ToastUtil.show(this, R.string.tip_invalid_code);
        } else {
            ((ImageView) findViewById(R.id.iv_barcode)).setImageBitmap(barcode);
        }
    }

    @Override
    protected Bitmap getPicture() {
        // Shared by print and save, so both show this tip when no barcode could be drawn.
        if (barcode == null) {
            ToastUtil.show(this, R.string.tip_nothing_to_print);
        }
        return barcode;
    }

    @Override
    protected void save() {
        if (getPicture() != null) {
            // The type string is stored as data10 and the code as data9, the same strings that
            // came in as extras.
            saveContent(1, barcode, barcodeType, barcodeCode);
        }
    }
}
