/*
 * Covers the picture and web page print screens: picking an image through the system picker,
 * loading a typed address, printing each over Wi-Fi, and reopening the saved item from Saved
 * content. The picker is simulated through the shadow activity, which captures the outgoing
 * GET_CONTENT intent and feeds back a result holding a file URI. Empty input is refused before
 * anything is printed.
 */
package com.calnedor.hang.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;

import com.calnedor.hang.printer.main.MainActivity;
import com.calnedor.hang.printer.print.ImagePrintActivity;
import com.calnedor.hang.printer.print.WebPagePrintActivity;
import com.calnedor.rtprinter.R;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class ImageWebTest extends AppTestBase {

    @Test
    public void pickedImagePrintsAtItsSizeAndReopens() throws Exception {
        // A fresh name under the temp directory for each run keeps files from earlier runs from
        // being picked; deleteOnExit removes the file when the JVM ends.
        File file = new File(System.getProperty("java.io.tmpdir"), "picked-" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        file.deleteOnExit();
        MainActivity main = startMain();
        InputStream in = connectWifi(main);
        ImagePrintActivity screen = click(main, R.id.ll_heat_sensitive_picture_print);
        screen.findViewById(R.id.btn_pick_image).performClick();
        // The pick button starts a GET_CONTENT intent, captured here instead of opening a real
        // picker.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Hands the screen an OK result whose data is the file URI, as a picker would.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_image)).getDrawable());
        screen.findViewById(R.id.btn_print).performClick();
        // The 16 by 8 picture comes back as {2, 8}, which fits 16 dots packed eight to a byte
        // across and 8 rows down.
        assertArrayEquals(new int[]{2, 8}, readRaster(in));
        screen.findViewById(R.id.btn_save).performClick();
        assertToast(R.string.tip_saved);

        ImagePrintActivity reopened = TextAndSavedContentTest.openSaved(
                click(main, R.id.ll_heat_sensitive_saved_content), 0);
        assertEquals(Uri.fromFile(file).toString(), reopened.getIntent().getStringExtra("imageUri"));
        assertNotNull(((ImageView) reopened.findViewById(R.id.iv_image)).getDrawable());
    }

    @Test
    public void webPageLoadsPrintsAndReopens() throws Exception {
        MainActivity main = startMain();
        InputStream in = connectWifi(main);
        WebPagePrintActivity screen = click(main, R.id.ll_heat_sensitive_web_page_print);
        type(screen, R.id.et_web_address, "example.test/menu");
        screen.findViewById(R.id.btn_load).performClick();
        WebView page = screen.findViewById(R.id.wv_page);
        assertEquals("http://example.test/menu", shadowOf(page).getLastLoadedUrl());
        screen.findViewById(R.id.btn_print).performClick();
        int[] size = readRaster(in);
        assertTrue(size[0] > 0 && size[1] > 0);
        screen.findViewById(R.id.btn_save).performClick();
        assertToast(R.string.tip_saved);

        WebPagePrintActivity reopened = TextAndSavedContentTest.openSaved(
                click(main, R.id.ll_heat_sensitive_saved_content), 0);
        WebView reopenedPage = reopened.findViewById(R.id.wv_page);
        // The saved item keeps the loaded URL, so reopening loads the same page again.
        assertEquals("http://example.test/menu", shadowOf(reopenedPage).getLastLoadedUrl());
    }

    @Test
    public void emptyAddressAndPrintWithoutImageAreRefused() {
        MainActivity main = startMain();
        Activity web = click(main, R.id.ll_heat_sensitive_web_page_print);
        // Loading with an empty address is refused, and printing before any image is picked is
        // refused.
        web.findViewById(R.id.btn_load).performClick();
        assertToast(R.string.tip_input_address_web);
        Activity image = click(main, R.id.ll_heat_sensitive_picture_print);
        image.findViewById(R.id.btn_print).performClick();
        assertToast(R.string.tip_nothing_to_print);
    }
}
