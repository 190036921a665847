package com.calnedor.hang.printer.bean;

/**
 * One template of the template list: its picture, its name and its suggested paper or label size.
 */
public class TempletBean {
    private final int resId;
    private final String type;
    private final String suggestSize;

    public TempletBean(int resId, String type, String suggestSize) {
        this.resId = resId;
        this.type = type;
        this.suggestSize = suggestSize;
    }

    public int getResId() {
        return resId;
    }

    public String getType() {
        return type;
    }

    public String getSuggestSize() {
        return suggestSize;
    }
}
