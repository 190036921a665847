package com.calnedor.hang.printer.templet;

/**
 * Template 1 on the heat-sensitive printer.
 */
public class HsTempletActivity1 extends TempletActivity {

    public HsTempletActivity1() {
        super(1);
    }
}
