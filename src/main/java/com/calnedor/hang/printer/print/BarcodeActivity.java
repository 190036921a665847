/*
 * Builds the barcode request: the spinner lists the BarcodeType values, and Create checks that a
 * code was typed, then passes the selected position and the code as string extras to
 * BarcodePrintActivity, which turns the position back into a type.
 */
package com.calnedor.hang.printer.print;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.calnedor.hang.printer.driver.BarcodeType;
import com.calnedor.hang.printer.utils.ToastUtil;
import com.calnedor.rtprinter.R;

/**
 * Picks a barcode type and a code; Create opens BarcodePrintActivity with them.
 */
public class BarcodeActivity extends Activity {
    private Spinner spBarcodeType;
    private EditText etCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode);
        spBarcodeType = (Spinner) findViewById(R.id.sp_barcode_type);
        etCode = (EditText) findViewById(R.id.et_code);
        // BarcodeType.values() is in declaration order, so the spinner position equals the
        // ordinal, which BarcodePrintActivity indexes with.
        spBarcodeType.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                BarcodeType.values()));
        findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create();
            }
        });
    }

    private void create() {
        String code = etCode.getText().toString();
        // Empty input stays on this screen with a tip.
        if (code.isEmpty()) {
            ToastUtil.show(this, R.string.tip_input_code);
            return;
        }
        Intent intent = new Intent(this, BarcodePrintActivity.class);
        // Sent as a string because BarcodePrintActivity reads its extras through getStringExtra.
        intent.putExtra("barcodeType", String.valueOf(spBarcodeType.getSelectedItemPosition()));
        intent.putExtra("barcodeCodeForCreated", code);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
