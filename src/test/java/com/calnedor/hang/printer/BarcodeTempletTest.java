/*
 * Drives the barcode and template screens from the main screen through the shared helpers of
 * AppTestBase, with a Wi-Fi printer connection whose input stream receives what each print sends.
 * Each print test taps print, reads the raster picture or label commands back from that stream,
 * saves the screen, then opens the first saved item of the Saved content list to check that the
 * entered values come back. The refusal test needs no connection, because every case it covers is
 * turned down before anything would be sent.
 */
package com.calnedor.hang.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnedor.hang.printer.main.MainActivity;
import com.calnedor.hang.printer.print.BarcodePrintActivity;
import com.calnedor.hang.printer.templet.HsTempletActivity2;
import com.calnedor.hang.printer.templet.LabelTempletActivity1;
import com.calnedor.rtprinter.R;

import org.junit.Test;

import java.io.InputStream;

public class BarcodeTempletTest extends AppTestBase {

    /**
     * Opens the heat-sensitive barcode screen, picks the spinner position given as type, types the
     * code and taps create. It returns whatever click hands back after that tap, which the callers
     * use as the barcode print screen.
     */
    private static BarcodePrintActivity createBarcode(MainActivity main, int type, String code) {
        Activity barcode = click(main, R.id.ll_heat_sensitive_barcode_print);
        TextAndSavedContentTest.spinner(barcode, R.id.sp_barcode_type).setSelection(type);
        type(barcode, R.id.et_code, code);
        return click(barcode, R.id.btn_create);
    }

    private static ImageView barcodeView(Activity activity) {
        return (ImageView) activity.findViewById(R.id.iv_barcode);
    }

    @Test
    public void code128AndQrCodePrintSaveAndReopen() throws Exception {
        MainActivity main = startMain();
        InputStream in = connectWifi(main);
        // Runs the same create, print and save steps once for spinner position 8 and once for 9,
        // so two rows are saved before the reopen below.
        for (int type : new int[]{8, 9}) {
            // The code text carries the type, giving "RT-8" and then "RT-9", so the reopened item
            // can be matched to the loop pass that saved it.
            BarcodePrintActivity screen = createBarcode(main, type, "RT-" + type);
            assertNotNull(barcodeView(screen).getDrawable());
            screen.findViewById(R.id.btn_print).performClick();
            // readRaster yields a two-element size read from the stream, and both parts must be
            // above zero for a picture to have been sent.
            int[] size = readRaster(in);
            assertTrue(size[0] > 0 && size[1] > 0);
            screen.findViewById(R.id.btn_save).performClick();
            assertToast(R.string.tip_saved);
        }
        // Group 0, child 0 of the heat-sensitive Saved content list is expected to be the type 8
        // barcode from the first pass of the loop.
        BarcodePrintActivity reopened = TextAndSavedContentTest.openSaved(
                click(main, R.id.ll_heat_sensitive_saved_content), 0);
        // Both the type and the code come back as string extras on the reopening intent, so the
        // type is compared as "8" and not as an int.
        assertEquals("8", reopened.getIntent().getStringExtra("barcodeType"));
        assertEquals("RT-8", reopened.getIntent().getStringExtra("barcodeCodeForCreated"));
        assertNotNull(barcodeView(reopened).getDrawable());
    }

    @Test
    public void codesTheTypeCannotHoldAreRefused() {
        MainActivity main = startMain();
        // Spinner position 2 is expected to reject "ABC123", so creating gives the invalid-code
        // toast and leaves the image view empty.
        BarcodePrintActivity screen = createBarcode(main, 2, "ABC123");
        assertToast(R.string.tip_invalid_code);
        assertNull(barcodeView(screen).getDrawable());
        // With no barcode drawn, saving reports that there is nothing to print.
        screen.findViewById(R.id.btn_save).performClick();
        assertToast(R.string.tip_nothing_to_print);
        // A fresh barcode screen starts with an empty code field, and tapping create on it asks
        // for a code.
        Activity barcode = click(main, R.id.ll_heat_sensitive_barcode_print);
        barcode.findViewById(R.id.btn_create).performClick();
        assertToast(R.string.tip_input_code);
    }

    /**
     * Opens a template list from the main screen and checks that it holds exactly two entries. It
     * then taps the entry at position and returns the screen that the tap starts.
     */
    private static Activity openTemplet(MainActivity main, int listId, int position) {
        Activity list = click(main, listId);
        ListView templets = (ListView) list.findViewById(R.id.lv_templet);
        assertEquals(2, templets.getAdapter().getCount());
        // getView with a null convertView builds a new row, so its type label can be read without
        // the row being laid out on screen.
        TextView type = templets.getAdapter().getView(position, null, templets).findViewById(R.id.tv_templet_print_item_type);
        // Position 0 must show templet_1 and any other position templet_2, which ties each list
        // position to its template name.
        assertEquals(list.getString(position == 0 ? R.string.templet_1 : R.string.templet_2), type.getText().toString());
        templets.performItemClick(null, position, position);
        return next(list);
    }

    @Test
    public void heatSensitiveTemplet2PrintsItsBarcodeAndSaves() throws Exception {
        MainActivity main = startMain();
        InputStream in = connectWifi(main);
        Activity screen = openTemplet(main, R.id.ll_heat_sensitive_templet_print, 1);
        assertTrue(screen instanceof HsTempletActivity2);
        type(screen, R.id.et_content1, "Tea");
        type(screen, R.id.et_content2, "2.50");
        type(screen, R.id.et_barcode, "T-0001");
        screen.findViewById(R.id.btn_print).performClick();
        // the picture holds the 120 dots high barcode under the two lines
        assertTrue(readRaster(in)[1] > 120);
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_preview_barcode)).getDrawable());
        screen.findViewById(R.id.btn_save).performClick();
        assertToast(R.string.tip_saved);

        HsTempletActivity2 reopened = TextAndSavedContentTest.openSaved(
                click(main, R.id.ll_heat_sensitive_saved_content), 0);
        assertEquals("Tea", text(reopened, R.id.et_content1));
        assertEquals("2.50", text(reopened, R.id.et_content2));
        assertEquals("T-0001", text(reopened, R.id.et_barcode));
    }

    @Test
    public void labelTemplet1PrintsALabelAndReopens() throws Exception {
        MainActivity main = startMain();
        // Switches to the label tab before connecting, so the connection and the template list
        // both belong to the label printer.
        selectTab(main, 1);
        InputStream in = connectWifi(main);
        Activity screen = openTemplet(main, R.id.ll_label_templet_print, 0);
        assertTrue(screen instanceof LabelTempletActivity1);
        type(screen, R.id.et_title, "Menu");
        type(screen, R.id.et_content1, "Tea");
        type(screen, R.id.et_content2, "Cake");
        screen.findViewById(R.id.btn_print).performClick();
        String label = readLabel(in);
        // The output is passed as the failure message so a mismatch shows it. The label must start
        // with SIZE and draw everything as one BITMAP at 0,0 right after CLS.
        assertTrue(label, label.startsWith("SIZE ") && label.contains("\r\nCLS\r\nBITMAP 0,0,"));
        assertEquals("Menu", text(screen, R.id.tv_preview_title));
        screen.findViewById(R.id.btn_save).performClick();

        LabelTempletActivity1 reopened = TextAndSavedContentTest.openSaved(
                click(main, R.id.ll_label_saved_content), 0);
        assertEquals("Menu", text(reopened, R.id.et_title));
        assertEquals("Tea", text(reopened, R.id.et_content1));
        assertEquals("Cake", text(reopened, R.id.et_content2));
    }
}
