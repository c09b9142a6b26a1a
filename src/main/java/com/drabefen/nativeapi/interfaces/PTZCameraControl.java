/*
 * Controls a pan-tilt camera through a native handle: create returns it, and open, cmd and close
 * each take it.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * 云台摄像头（串口）控制
 */
public class PTZCameraControl {

    public native long create(int type);

    public native boolean open(long inst, int port, int baudRate);

    public native boolean cmd(long inst, int operate, int speed);

    public native void close(long inst);
}
