/*
 * Heat-sensitive text screen: the inputs can be restored from string extras, Print sends the text
 * as ESC/POS commands instead of a picture, and Save stores the EditText as drawn together with
 * the choice indexes and the text.
 */
package com.calnedor.hang.printer.print;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.calnedor.hang.printer.driver.HsPrintDriver;
import com.calnedor.rtprinter.R;

/**
 * Heat-sensitive text: character mode, align, underline and Chinese-character mode. The flags
 * are kept as the index of each choice ("0" or "1" for the two switches).
 */
public class HsTextPrintActivity extends BasePrintActivity {
    /** ESC ! n for each entry of character_modes: normal, bold, double height, double width */
    private static final int[] CHARACTER_MODES = {0x00, 0x08, 0x10, 0x20};

    private EditText etText;
    private Spinner spCharacterMode;
    private Spinner spAlign;
    private CheckBox cbUnderline;
    private CheckBox cbChinese;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hs_text_print);
        etText = (EditText) findViewById(R.id.et_text);
        spCharacterMode = (Spinner) findViewById(R.id.sp_character_mode);
        spAlign = (Spinner) findViewById(R.id.sp_align);
        cbUnderline = (CheckBox) findViewById(R.id.cb_underline);
        cbChinese = (CheckBox) findViewById(R.id.cb_chinese);
        // opened from Saved content
        if (getExtra("textContent") != null) {
            etText.setText(getExtra("textContent"));
            spCharacterMode.setSelection(Integer.parseInt(getExtra("flagCharacterMode")));
            spAlign.setSelection(Integer.parseInt(getExtra("flagAlignMode")));
            // "1".equals(...) leaves the box unchecked when the extra is missing.
            cbUnderline.setChecked("1".equals(getExtra("flagUnderLineMode")));
            cbChinese.setChecked("1".equals(getExtra("flagChineseCharacterMode")));
        }
    }

    @Override
    protected void print() {
        String text = getInputText(etText, R.string.tip_input_text);
        HsPrintDriver driver = text == null ? null : (HsPrintDriver) getDriver();
        if (driver != null) {
            // The spinner position picks the ESC ! byte, so position 1 sends 0x08.
            driver.printText(text, CHARACTER_MODES[spCharacterMode.getSelectedItemPosition()],
                    spAlign.getSelectedItemPosition(), cbUnderline.isChecked(), cbChinese.isChecked());
        }
    }

    @Override
    protected Bitmap getPicture() {
        // Empty text gives null after the tip; otherwise the EditText is drawn on white.
        return getInputText(etText, R.string.tip_input_text) == null ? null : viewToBitmap(etText);
    }

    @Override
    protected void save() {
        Bitmap picture = getPicture();
        if (picture != null) {
            // saveContent maps these in order to data10 character mode, data9 align, data8
            // underline, data7 Chinese mode and data6 the text.
            saveContent(0, picture, String.valueOf(spCharacterMode.getSelectedItemPosition()),
                    String.valueOf(spAlign.getSelectedItemPosition()), cbUnderline.isChecked() ? "1" : "0",
                    cbChinese.isChecked() ? "1" : "0", etText.getText().toString());
        }
    }
}
