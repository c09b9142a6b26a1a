/*
 * Records one pointer's eraser stroke as rectangles and, when isHardware is set, mirrors it to the
 * native eraser. Down and move each add a rectangle of the configured size centred on the point;
 * down also starts the native eraser and move continues it, both with the config's background
 * bitmap. Up stops the native eraser and hands the rectangles to the host, and first and last send
 * actionDown and actionUp.
 */
package com.demo.paintdemo.paint;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.demo.paintdemo.PaintNative;

import java.util.ArrayList;
import java.util.List;

public class EraseAction extends Action {
    /**
     * One instance per action, so rectangles build up over the whole stroke and are never cleared
     * here.
     */
    EraseData eraseData = new EraseData();
    EraseActionHost host;

    /**
     * The boxed Boolean is unboxed for the superclass, so it must not be null.
     */
    public EraseAction(int id, EraseActionHost host, Boolean isHardware) {
        super(id, isHardware);
        this.host = host;
    }

    @Override
    void doFirst(float x, float y) {
        if (isHardware) {
            PaintNative.getInstance().actionDown();
        }
    }

    @Override
    void doDown(float x, float y) {
        if (isHardware) {
            PaintNative.getInstance().eraserStart(x, y, host.provideEraseConfig().width, host.provideEraseConfig().height, host.provideEraseConfig().background);
        }
        recordErase(x, y);
    }

    @Override
    void doMove(float x, float y) {
        if (isHardware) {
            PaintNative.getInstance().eraserMove(x, y, host.provideEraseConfig().background);
        }
        recordErase(x, y);
    }

    @Override
    void doUp(float x, float y) {
        if (isHardware) {
            PaintNative.getInstance().eraserStop(host.provideEraseConfig().background);
        }
        host.onEraseFinish(eraseData);
    }

    @Override
    void doLast(float x, float y) {
        if (isHardware) {
            PaintNative.getInstance().actionUp();
        }
    }

    private void recordErase(float x, float y) {
        // Example: width 20 and height 10 at (100, 50) give Rect(90, 45, 110, 55); the int casts
        // truncate halves toward zero.
        eraseData.rects.add(new Rect((int) (x - host.provideEraseConfig().width / 2), (int) (y - host.provideEraseConfig().height / 2), (int) (x + host.provideEraseConfig().width / 2), (int) (y + host.provideEraseConfig().height / 2)));
    }

    static class EraseData {
        List<Rect> rects = new ArrayList<>();
    }


    static class EraseConfig {
        float width;
        float height;
        Bitmap background;

        public EraseConfig(float width, float height) {
            this.width = width;
            this.height = height;
        }
    }

    interface EraseActionHost {
        EraseConfig provideEraseConfig();

        void onEraseFinish(EraseData eraseData);
    }
}
