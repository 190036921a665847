package com.calnedor.hang.printer.templet;

/**
 * Template 2 on the label printer.
 */
public class LabelTempletActivity2 extends TempletActivity {

    public LabelTempletActivity2() {
        super(2);
    }
}
