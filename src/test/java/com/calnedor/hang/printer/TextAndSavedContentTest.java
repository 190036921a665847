/*
 * Covers text printing on both printers, the Saved content screen and the shared helpers that the
 * other tests reuse (spinner, checkBox, openSaved, savedRows). Print tests compare the exact bytes
 * read from the Wi-Fi stream, then reopen the saved item to check that every field and option was
 * stored. The Saved content test puts rows straight into the savedContent table through DbManager
 * before the screen opens, and counts the picture streams the screen opens. savedRows reads the
 * same table to check deletions and refusals.
 */
package com.calnedor.hang.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnedor.hang.printer.db.DbManager;
import com.calnedor.hang.printer.main.MainActivity;
import com.calnedor.hang.printer.print.HsTextPrintActivity;
import com.calnedor.hang.printer.print.LabelTextPrintActivity;
import com.calnedor.hang.printer.savedContent.SavedContentActivity;
import com.calnedor.rtprinter.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;

public class TextAndSavedContentTest extends AppTestBase {

    static Spinner spinner(Activity activity, int id) {
        return (Spinner) activity.findViewById(id);
    }

    static CheckBox checkBox(Activity activity, int id) {
        return (CheckBox) activity.findViewById(id);
    }

    /** Taps the first item of the group in Saved content. */
    static <T extends Activity> T openSaved(SavedContentActivity saved, int group) {
        // The child (group, 0) is turned into a packed position and then into a flat list
        // position, because performItemClick counts group headers and children together.
        ExpandableListView list = saved.getExpandableListView();
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)), 0);
        // next returns the activity that the tap started, cast to whatever type the caller
        // expects.
        return next(saved);
    }

    /**
     * Counts every row in the savedContent table; the try block closes the cursor even when
     * counting fails.
     */
    static int savedRows() {
        try (Cursor cursor = DbManager.newInstance(RuntimeEnvironment.getApplication())
                .query("savedContent", null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void heatSensitiveTextPrintsWithItsFlagsAndReopensFromSavedContent() throws Exception {
        MainActivity main = startMain();
        InputStream in = connectWifi(main);
        Activity screen = click(main, R.id.ll_heat_sensitive_text_print);
        type(screen, R.id.et_text, "你好");
        spinner(screen, R.id.sp_character_mode).setSelection(1);
        spinner(screen, R.id.sp_align).setSelection(2);
        checkBox(screen, R.id.cb_underline).setChecked(true);
        checkBox(screen, R.id.cb_chinese).setChecked(true);
        screen.findViewById(R.id.btn_print).performClick();
        // The values after the command bytes follow the choices above: character mode 1 gives 8,
        // align 2 gives 2, and underline gives 1. Chinese turns the final command into FS '&', and
        // the two characters are sent as four bytes before the line feed.
        byte[] expected = {0x1B, '@', 0x1B, '!', 8, 0x1B, 'a', 2, 0x1B, '-', 1, 0x1C, '&',
                (byte) 0xC4, (byte) 0xE3, (byte) 0xBA, (byte) 0xC3, 0x0A};
        assertArrayEquals(expected, read(in, expected.length));
        screen.findViewById(R.id.btn_save).performClick();
        assertToast(R.string.tip_saved);

        HsTextPrintActivity reopened = openSaved(click(main, R.id.ll_heat_sensitive_saved_content), 0);
        assertEquals("你好", text(reopened, R.id.et_text));
        assertEquals(1, spinner(reopened, R.id.sp_character_mode).getSelectedItemPosition());
        assertEquals(2, spinner(reopened, R.id.sp_align).getSelectedItemPosition());
        assertTrue(checkBox(reopened, R.id.cb_underline).isChecked());
        assertTrue(checkBox(reopened, R.id.cb_chinese).isChecked());
    }

    @Test
    public void labelTextPrintsOneLabelAndReopensFromSavedContent() throws Exception {
        MainActivity main = startMain();
        selectTab(main, 1);
        InputStream in = connectWifi(main);
        Activity screen = click(main, R.id.ll_label_text_print);
        type(screen, R.id.et_text, "AB");
        spinner(screen, R.id.sp_align).setSelection(1);
        spinner(screen, R.id.sp_font).setSelection(2);
        spinner(screen, R.id.sp_label_size).setSelection(1);
        screen.findViewById(R.id.btn_print).performClick();
        // The label size choice sets the SIZE and GAP lines, and the font choice appears as "3" in
        // the TEXT command. The align choice places the text at x 184, and one copy is printed.
        String expected = "SIZE 50 mm,30 mm\r\nGAP 2 mm,0 mm\r\nCLS\r\n"
                + "TEXT 184,8,\"3\",0,1,1,\"AB\"\r\nPRINT 1,1\r\n";
        assertEquals(expected, new String(read(in, expected.length())));
        screen.findViewById(R.id.btn_save).performClick();
        assertToast(R.string.tip_saved);

        LabelTextPrintActivity reopened = openSaved(click(main, R.id.ll_label_saved_content), 0);
        assertEquals("AB", text(reopened, R.id.et_text));
        assertEquals(1, spinner(reopened, R.id.sp_align).getSelectedItemPosition());
        assertEquals(2, spinner(reopened, R.id.sp_font).getSelectedItemPosition());
        assertEquals(1, spinner(reopened, R.id.sp_label_size).getSelectedItemPosition());
    }

    /**
     * Adds a saved row directly: mode is stored as a string, type as an int, and savedUri as the
     * picture file's URI string.
     */
    private static void insert(String mode, int type, File picture) {
        ContentValues values = new ContentValues();
        values.put("mode", mode);
        values.put("type", type);
        values.put("savedUri", Uri.fromFile(picture).toString());
        DbManager.newInstance(RuntimeEnvironment.getApplication()).insert("savedContent", values);
    }

    @Test
    public void savedContentGroupsTheKindsRowsShowsPicturesAndDeletesAfterConfirm() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File picture = new File(dir, "picture.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            png.writeTo(out);
        }
        // counts the picture's streams that are opened and not yet closed
        int[] open = {0};
        // Every open of the picture URI adds one to the count and every close takes one off, so
        // the count returns to 0 only if each opened stream is closed.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                Uri.fromFile(picture), () -> {
                    open[0]++;
                    return new ByteArrayInputStream(png.toByteArray()) {
                        @Override
                        public void close() {
                            open[0]--;
                        }
                    };
                });
        // Two mode "1" rows with types 3 and 0 and one mode "2" row with type 1; the missing
        // gone.png tests the not-found view.
        insert("1", 3, new File(dir, "gone.png"));
        insert("1", 0, picture);
        insert("2", 1, picture);
        MainActivity main = startMain();
        SavedContentActivity saved = click(main, R.id.ll_heat_sensitive_saved_content);
        ExpandableListView list = saved.getExpandableListView();
        // Only the two mode "1" rows belong on the heat-sensitive screen, giving two groups; the
        // mode "2" row stays out.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // Group 1 is expected to be "Image", and a click on its content area must expand it.
        View group = list.getExpandableListAdapter().getGroupView(1, false, null, list);
        assertEquals("Image", ((TextView) group.findViewById(R.id.tv_saved_content_group_item_type_name)).getText());
        group.findViewById(R.id.ll_saved_content_group_item_content).performClick();
        assertTrue(list.isGroupExpanded(1));
        // Group 0's child points at the existing picture, so its image is shown and the not-found
        // text is hidden.
        View text = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertVisible(text.findViewById(R.id.iv_saved_content_child_item_content), true);
        assertVisible(text.findViewById(R.id.tv_saved_content_child_item_image_not_found), false);
        // By now the picture has been drawn, and every stream opened to read it must have been
        // closed.
        assertEquals(0, open[0]);
        // Group 1's child points at the missing gone.png, so the image view is hidden and the
        // not-found text is shown.
        View image = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
        assertVisible(image.findViewById(R.id.iv_saved_content_child_item_content), false);
        assertVisible(image.findViewById(R.id.tv_saved_content_child_item_image_not_found), true);

        image.findViewById(R.id.iv_saved_content_child_item_delete).performClick();
        confirmDialog(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the delete keeps all three rows; confirming it removes just this one, which
        // empties group 1.
        assertEquals(3, savedRows());
        image.findViewById(R.id.iv_saved_content_child_item_delete).performClick();
        confirmDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, savedRows());
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(1));
    }

    @Test
    public void backAndTheBackButtonSlideSavedContentOut() {
        MainActivity main = startMain();
        SavedContentActivity saved = click(main, R.id.ll_heat_sensitive_saved_content);
        saved.onBackPressed();
        // Back does not finish the screen at once: only after the looper runs on for a second,
        // long enough for the slide-out, is the activity finishing.
        assertFalse(saved.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(saved.isFinishing());
        saved = click(main, R.id.ll_heat_sensitive_saved_content);
        // The back view in the screen's own layout must end the screen the same way.
        saved.findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(saved.isFinishing());
    }

    @Test
    public void emptyTextIsRefused() {
        MainActivity main = startMain();
        Activity screen = click(main, R.id.ll_heat_sensitive_text_print);
        screen.findViewById(R.id.btn_print).performClick();
        assertToast(R.string.tip_input_text);
        // Save refuses empty text with the same toast as print, and no row reaches the
        // savedContent table.
        screen.findViewById(R.id.btn_save).performClick();
        assertToast(R.string.tip_input_text);
        assertEquals(0, savedRows());
    }
}
