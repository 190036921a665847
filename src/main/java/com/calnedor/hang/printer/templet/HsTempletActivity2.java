package com.calnedor.hang.printer.templet;

/**
 * Template 2 on the heat-sensitive printer.
 */
public class HsTempletActivity2 extends TempletActivity {

    public HsTempletActivity2() {
        super(2);
    }
}
