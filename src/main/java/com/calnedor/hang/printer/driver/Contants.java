package com.calnedor.hang.printer.driver;

public interface Contants {
    boolean DEBUG = false;// 调试开关
    /**
     * Model codes, connection states and message flags use separate ranges, so values never clash
     * between groups.
     */
    int TYPE_58 = 0;        // 打印机型号：58mm
    int TYPE_80 = 1;        // 打印机型号：80mm
    int UNCONNECTED = 0x10; // 未连接
    int CONNECTED_BY_BLUETOOTH = 0x11;//已通过蓝牙建立连接
    int CONNECTED_BY_USB = 0x12;//已通过USB建立连接
    int CONNECTED_BY_WIFI = 0x13;//已通过WIFI建立连接
    int FLAG_STATE_CHANGE = 0x20;   // 更改连接状态消息标志
    int FLAG_FAIL_CONNECT = 0x21;   // 连接失败消息标志
    int FLAG_SUCCESS_CONNECT = 0x22;// 连接成功消息标志
    int FLAG_MSG_READ = 0x23;       // 反馈信息消息标志
}
