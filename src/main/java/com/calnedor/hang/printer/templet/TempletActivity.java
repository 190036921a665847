/*
 * Edits and previews a template: template 1 has a title and two content lines, template 2 two
 * content lines and a CODE128 barcode. onCreate hides the input and preview parts the template
 * lacks, fills the fields from saved-content extras and draws the preview. getPicture redraws the
 * preview and renders llPreview into a bitmap. save stores that bitmap under type 2 with the
 * template number and fields, using null for the field the template lacks.
 */
package com.calnedor.hang.printer.templet;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnedor.hang.printer.driver.BarcodeType;
import com.calnedor.hang.printer.print.BasePrintActivity;
import com.calnedor.hang.printer.utils.BarcodeUtil;
import com.calnedor.hang.printer.utils.ToastUtil;
import com.calnedor.rtprinter.R;

/**
 * Template 1 (title, content1, content2) or template 2 (content1, content2 and a CODE128
 * barcode), shown as a small preview that is printed and saved as a picture.
 */
public abstract class TempletActivity extends BasePrintActivity {
    /**
     * Set by the subclass to 1 or 2. onCreate and showPreview treat any value other than 1 as
     * template 2.
     */
    private final int templet;
    private EditText etTitle;
    private EditText etContent1;
    private EditText etContent2;
    private EditText etBarcode;
    private View llPreview;

    protected TempletActivity(int templet) {
        this.templet = templet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templet);
        etTitle = (EditText) findViewById(R.id.et_title);
        etContent1 = (EditText) findViewById(R.id.et_content1);
        etContent2 = (EditText) findViewById(R.id.et_content2);
        etBarcode = (EditText) findViewById(R.id.et_barcode);
        llPreview = findViewById(R.id.ll_preview);
        // Template 1 hides the barcode input and the preview barcode; template 2 hides the title
        // input and the preview title.
        findViewById(templet == 1 ? R.id.et_barcode : R.id.et_title).setVisibility(View.GONE);
        findViewById(templet == 1 ? R.id.iv_preview_barcode : R.id.tv_preview_title).setVisibility(View.GONE);
        // opened from Saved content
        etTitle.setText(getExtra("title"));
        etContent1.setText(getExtra("content1"));
        etContent2.setText(getExtra("content2"));
        etBarcode.setText(getExtra("barcodeCodeForCreated"));
        showPreview();
    }

    /** Shows the fields in the preview; false, after a toast, when the barcode cannot be made. */
    private boolean showPreview() {
        ((TextView) findViewById(R.id.tv_preview_title)).setText(etTitle.getText());
        ((TextView) findViewById(R.id.tv_preview_content1)).setText(etContent1.getText());
        ((TextView) findViewById(R.id.tv_preview_content2)).setText(etContent2.getText());
        // Returns early without touching the barcode image, so clearing the barcode field leaves
        // the last drawn barcode in the preview.
        if (templet == 1 || etBarcode.getText().length() == 0) {
            return true;
        }
        // BarcodeUtil returns null for a code CODE128 cannot hold; setImageBitmap(null) then
        // clears the image.
        Bitmap barcode = BarcodeUtil.create(BarcodeType.CODE128, etBarcode.getText().toString());
        ((ImageView) findViewById(R.id.iv_preview_barcode)).setImageBitmap(barcode);
        if (barcode == null) {
            ToastUtil.show(this, R.string.tip_invalid_code);
        }
        return barcode != null;
    }

    @Override
    protected Bitmap getPicture() {
        // Template 2 needs a barcode, so getInputText returning null stops here.
        if (templet == 2 && getInputText(etBarcode, R.string.tip_input_code) == null) {
            return null;
        }
        // The preview is redrawn first so the bitmap shows the current fields; an invalid barcode
        // yields null.
        return showPreview() ? viewToBitmap(llPreview) : null;
    }

    @Override
    protected void save() {
        Bitmap picture = getPicture();
        if (picture != null) {
            // Order after the picture: template number, title (template 1 only), content1,
            // content2, barcode (template 2 only).
            saveContent(2, picture, String.valueOf(templet), templet == 1 ? etTitle.getText().toString() : null,
                    etContent1.getText().toString(), etContent2.getText().toString(),
                    templet == 2 ? etBarcode.getText().toString() : null);
        }
    }
}
