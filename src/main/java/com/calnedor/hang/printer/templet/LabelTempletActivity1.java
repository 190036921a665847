package com.calnedor.hang.printer.templet;

/**
 * Template 1 on the label printer.
 */
public class LabelTempletActivity1 extends TempletActivity {

    public LabelTempletActivity1() {
        super(1);
    }
}
