/*
 * Checks the main screen's tabs and pager: they start on the heat-sensitive side and keep each
 * other in step. RTApplication.mode follows the tab, 0 for heat-sensitive and 1 for label, and the
 * setting text and the setting screen it opens follow the same choice. Back asks before exiting.
 */
package com.calnedor.hang.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import com.calnedor.hang.printer.main.MainActivity;
import com.calnedor.hang.printer.main.RTApplication;
import com.calnedor.hang.printer.setting.HeatSensitiveSettingActivity;
import com.calnedor.hang.printer.setting.LabelSettingActivity;
import com.calnedor.rtprinter.R;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsOnTheHeatSensitiveTab() {
        MainActivity main = startMain();
        TabHost tabHost = main.findViewById(R.id.fth_tabhost);
        assertEquals(0, tabHost.getCurrentTab());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Heat-sensitive", tabHost.getCurrentTabTag());
        assertNotNull(shadowOf(tabHost).getSpecByTag("Label"));
        assertEquals("Not connected", text(main, R.id.connect_state));
        assertEquals("Heat-sensitive printer setting", text(main, R.id.tv_main_setting));
        // RTApplication.mode is a static field, so it is read directly; it starts at 0 with the
        // heat-sensitive tab.
        assertEquals(0, RTApplication.mode);
    }

    @Test
    public void tabsAndPagesFollowEachOther() {
        MainActivity main = startMain();
        TabHost tabHost = main.findViewById(R.id.fth_tabhost);
        ViewPager pager = main.findViewById(R.id.pager);
        selectTab(main, 1);
        assertEquals(1, RTApplication.mode);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Label printer setting", text(main, R.id.tv_main_setting));
        // Moving the pager directly must also move the tab, the mode and the setting text back to
        // the heat-sensitive side; idle lets that change go through before the asserts.
        pager.setCurrentItem(0);
        idle();
        assertEquals(0, tabHost.getCurrentTab());
        assertEquals(0, RTApplication.mode);
        assertEquals("Heat-sensitive printer setting", text(main, R.id.tv_main_setting));
    }

    @Test
    public void settingTextOpensTheSettingOfTheTabsPrinter() {
        MainActivity main = startMain();
        assertTrue(click(main, R.id.tv_main_setting) instanceof HeatSensitiveSettingActivity);
        selectTab(main, 1);
        assertTrue(click(main, R.id.tv_main_setting) instanceof LabelSettingActivity);
    }

    @Test
    public void backAsksBeforeExiting() {
        MainActivity main = startMain();
        main.onBackPressed();
        // Cancelling the exit dialog leaves the main screen running, and only confirming it
        // finishes the activity.
        confirmDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        confirmDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }
}
