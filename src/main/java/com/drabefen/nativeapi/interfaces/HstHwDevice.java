/*
 * Holds device node paths and command strings for a switch chip, GPIO and fan, plus two native
 * methods that read from or write a command to a device path and return an int.
 */
package com.drabefen.nativeapi.interfaces;

public class HstHwDevice {
    public static final String DEV_KSZ = "/dev/ksz9896c";
    public static final String DEV_GPIO = "/dev/gpio_ctl";
    public static final String DEV_FAN = "/dev/swfan";

    public static final String CMD_KSZ_RESET_HW = "h,0,0"; // 写
    public static final String CMD_KSZ_RESET_SOFT = "s,0,2"; // 写
    public static final String CMD_POE_OPEN = "1:1"; // 写
    public static final String CMD_POE_CLOSE = "1:0"; // 写
    /**
     * %1$d is a Java format specifier, so String.format(CMD_FAN_CTRL, 50) gives "d,1,50".
     */
    public static final String CMD_FAN_CTRL = "d,1,%1$d"; // 写
    public static final String CMD_FAN_READ = "r,0,0"; // 读

    native public int hstDevRead(String dev, String cmd);

    native public int hstDevWrite(String dev, String cmd);
}
