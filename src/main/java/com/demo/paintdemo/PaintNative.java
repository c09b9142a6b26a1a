/*
 * Bridges Java to native drawing routines in the "draw-demo" library through one lazily created
 * shared instance. getInstance builds that instance and caches the value returned by getFbVa, and
 * isInitSuccess reports success only when the cached value exceeds 1. The pointer, paint, layer
 * and eraser methods are native.
 */
package com.demo.paintdemo;

import android.graphics.Bitmap;

public class PaintNative {
    public static PaintNative mInstance;
    private long fbVa;

    public static synchronized PaintNative getInstance() {
        if (null == mInstance) {
            mInstance = new PaintNative();
            // getFbVa runs once, on first creation, so isInitSuccess always reads this cached
            // value.
            mInstance.fbVa = mInstance.getFbVa();
        }
        return mInstance;
    }

    public boolean isInitSuccess() {
        return fbVa > 1;
    }

    public native void pointerDown(float x, float y, int pointerId);

    public native void bezierArrayPoint(float[] points, int pointerId);

    public native void actionDown();

    public native void actionUp();

    public native void createPaint(int id, int color, float weight);

    public native void deletePaint(int id);

    public native void syncLayer();

    public native long getFbVa();

    public native void free();

    public native void eraserStart(float startX, float startY, float width, float height, Bitmap bitmap);

    public native void eraserMove(float currentX, float currentY, Bitmap bitmap);

    public native void eraserStop(Bitmap bitmap);

    static {
        // Loaded when the class is initialized, before any native method here can run.
        System.loadLibrary("draw-demo");
    }
}
