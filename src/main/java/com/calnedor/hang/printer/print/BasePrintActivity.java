package com.calnedor.hang.printer.print;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.calnedor.hang.printer.db.DbManager;
import com.calnedor.hang.printer.driver.PrintDriver;
import com.calnedor.hang.printer.main.RTApplication;
import com.calnedor.hang.printer.utils.ToastUtil;
import com.calnedor.rtprinter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A screen with Print (btn_print) and Save (btn_save). Print sends getPicture() through the
 * connected driver of the current printer kind unless a screen prints otherwise; Save writes one
 * savedContent row.
 */
public abstract class BasePrintActivity extends Activity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        findViewById(R.id.btn_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                print();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /** What Print sends and Save keeps; null, after a toast, when there is nothing yet. */
    protected abstract Bitmap getPicture();

    protected abstract void save();

    protected void print() {
        Bitmap picture = getPicture();
        PrintDriver driver = picture == null ? null : getDriver();
        if (driver != null) {
            driver.printBitmap(picture);
        }
    }

    /** The connected driver of the current printer kind; null, after a toast, when none is. */
    protected PrintDriver getDriver() {
        PrintDriver driver = RTApplication.getPrintDriver();
        if (driver == null) {
            ToastUtil.show(this, R.string.tip_no_printer);
        }
        return driver;
    }

    /** The typed text; null, after the tip is toasted, when it is empty. */
    protected String getInputText(EditText editText, int tipResId) {
        String text = editText.getText().toString();
        if (text.isEmpty()) {
            ToastUtil.show(this, tipResId);
            return null;
        }
        return text;
    }

    /** The extra that SavedContentActivity handed on, or null. */
    protected String getExtra(String key) {
        return getIntent().getStringExtra(key);
    }

    /**
     * Keeps the picture as a PNG in the app's files and writes one savedContent row of the
     * current printer kind: data holds data10, data9, ... in that order.
     */
    protected void saveContent(int type, Bitmap picture, String... data) {
        File file;
        try {
            file = File.createTempFile("saved", ".png", getFilesDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (IOException e) {
            ToastUtil.show(this, R.string.tip_save_failed);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("mode", String.valueOf(RTApplication.mode + 1));
        values.put("type", type);
        values.put("savedUri", Uri.fromFile(file).toString());
        for (int i = 0; i < data.length; i++) {
            values.put("data" + (10 - i), data[i]);
        }
        boolean saved = DbManager.newInstance(this).insert("savedContent", values);
        ToastUtil.show(this, saved ? R.string.tip_saved : R.string.tip_save_failed);
    }

    /** The view as it is shown, on white, laid out first when it has just changed. */
    protected static Bitmap viewToBitmap(View view) {
        if (view.isLayoutRequested() || view.getWidth() == 0) {
            int width = view.getWidth();
            view.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            view.layout(view.getLeft(), view.getTop(), view.getLeft() + view.getMeasuredWidth(),
                    view.getTop() + view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
