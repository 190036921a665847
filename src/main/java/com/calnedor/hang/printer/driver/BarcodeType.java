/*
 * Lists the barcode kinds, UPC-A through QR code, as enum constants.
 */
package com.calnedor.hang.printer.driver;

/**
 * 条码类型枚举类
 */
public enum BarcodeType {
    UPC_A,
    UPC_E,
    EAN13,
    EAN8,
    CODE39,
    ITF,
    CODABAR,
    CODE93,
    CODE128,
    QR_CODE,
}
