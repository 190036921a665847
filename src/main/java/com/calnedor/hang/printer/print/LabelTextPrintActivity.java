/*
 * Edits label text with alignment, font and label-size spinners. print sends the text straight to
 * the label driver, with the chosen size split into width and height. save stores a bitmap of the
 * text field together with the spinner positions and the size string. Reopening from saved content
 * restores the text and all three selections from extras.
 */
package com.calnedor.hang.printer.print;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import com.calnedor.hang.printer.driver.LabelPrintDriver;
import com.calnedor.rtprinter.R;

import java.util.Arrays;

/**
 * Label text: align, font (fontIndex, font "1" at 0) and label size ("40*30", in mm).
 */
public class LabelTextPrintActivity extends BasePrintActivity {
    private EditText etText;
    private Spinner spAlign;
    private Spinner spFont;
    private Spinner spLabelSize;
    /**
     * Filled from R.array.label_sizes; print and save index it by the size spinner's position, so
     * the spinner must list the same entries in the same order.
     */
    private String[] labelSizes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_text_print);
        etText = (EditText) findViewById(R.id.et_text);
        spAlign = (Spinner) findViewById(R.id.sp_align);
        spFont = (Spinner) findViewById(R.id.sp_font);
        spLabelSize = (Spinner) findViewById(R.id.sp_label_size);
        labelSizes = getResources().getStringArray(R.array.label_sizes);
        // opened from Saved content
        if (getExtra("textContent") != null) {
            etText.setText(getExtra("textContent"));
            // The align and font extras must be integer strings whenever textContent is present,
            // or parseInt throws.
            spAlign.setSelection(Integer.parseInt(getExtra("flagAlignMode")));
            spFont.setSelection(Integer.parseInt(getExtra("fontIndex")));
            // indexOf gives -1 for a missing or unknown size; Math.max turns that into the first
            // entry.
            spLabelSize.setSelection(Math.max(0, Arrays.asList(labelSizes).indexOf(getExtra("labelSize"))));
        }
    }

    @Override
    protected void print() {
        String text = getInputText(etText, R.string.tip_input_text);
        // The driver is fetched only once text is present. The cast expects the current driver to
        // be a LabelPrintDriver, and a null driver skips printing.
        LabelPrintDriver driver = text == null ? null : (LabelPrintDriver) getDriver();
        if (driver != null) {
            // The asterisk is escaped because split takes a regex: "40*30" gives ["40", "30"], so
            // width 40 and height 30.
            String[] size = labelSizes[spLabelSize.getSelectedItemPosition()].split("\\*");
            // Alignment goes by position, but the font goes as the selected item's text, while
            // save stores the font's position.
            driver.printText(text, spAlign.getSelectedItemPosition(), (String) spFont.getSelectedItem(),
                    Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        }
    }

    @Override
    protected Bitmap getPicture() {
        // The picture is a bitmap of the EditText itself.
        return getInputText(etText, R.string.tip_input_text) == null ? null : viewToBitmap(etText);
    }

    @Override
    protected void save() {
        Bitmap picture = getPicture();
        if (picture != null) {
            // data10 to data4: -, align, -, -, text, font, label size
            saveContent(0, picture, null, String.valueOf(spAlign.getSelectedItemPosition()), null, null,
                    etText.getText().toString(), String.valueOf(spFont.getSelectedItemPosition()),
                    labelSizes[spLabelSize.getSelectedItemPosition()]);
        }
    }
}
