/*
 * Lists the current printer kind's two templates and opens the matching template screen on a tap.
 * Mode 0 builds the heat-sensitive entries and any other mode the label entries.
 * SCREENS[mode][position] chooses the screen, so the entry order here must match each SCREENS row.
 */
package com.calnedor.hang.printer.print;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calnedor.hang.printer.adapter.TempletPrintAdapter;
import com.calnedor.hang.printer.bean.TempletBean;
import com.calnedor.hang.printer.main.RTApplication;
import com.calnedor.hang.printer.templet.HsTempletActivity1;
import com.calnedor.hang.printer.templet.HsTempletActivity2;
import com.calnedor.hang.printer.templet.LabelTempletActivity1;
import com.calnedor.hang.printer.templet.LabelTempletActivity2;
import com.calnedor.rtprinter.R;

import java.util.Arrays;

/**
 * The current printer kind's two templates; a tap opens one.
 */
public class TempletPrintActivity extends Activity {
    /** the screen of each template, by printer kind (RTApplication.mode) and position */
    private static final Class<?>[][] SCREENS = {
            {HsTempletActivity1.class, HsTempletActivity2.class},
            {LabelTempletActivity1.class, LabelTempletActivity2.class}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templet_print);
        // Read once and final so the click listener uses the mode the list was built for, even if
        // RTApplication.mode changes later.
        final int mode = RTApplication.mode;
        // Position 0 is template 1 and position 1 template 2, the same order as the SCREENS rows.
        TempletBean[] templets = mode == 0
                ? new TempletBean[]{new TempletBean(R.drawable.templet_hs_1, getString(R.string.templet_1), "58mm"),
                new TempletBean(R.drawable.templet_hs_2, getString(R.string.templet_2), "58mm")}
                : new TempletBean[]{new TempletBean(R.drawable.templet_label_1, getString(R.string.templet_1), "40*30mm"),
                new TempletBean(R.drawable.templet_label_2, getString(R.string.templet_2), "50*30mm")};
        ListView lvTemplet = (ListView) findViewById(R.id.lv_templet);
        lvTemplet.setAdapter(new TempletPrintAdapter(this, Arrays.asList(templets)));
        lvTemplet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, mode 1 and position 1 open LabelTempletActivity2.
                startActivity(new Intent(TempletPrintActivity.this, SCREENS[mode][position]));
                // Called right after startActivity so the slide replaces the default transition.
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }
}
