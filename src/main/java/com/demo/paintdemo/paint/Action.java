/*
 * Base for one pointer's stroke, split into five phases: first, down, move, up and last. Each
 * phase accepts either a PointF or a MotionEvent and forwards plain coordinates to the matching
 * abstract do-method that subclasses implement. The id is also the MotionEvent pointer id used to
 * find that pointer's index in an event.
 */
package com.demo.paintdemo.paint;

import android.graphics.PointF;
import android.view.MotionEvent;

public abstract class Action {
    protected int id;
    /**
     * Subclasses check this to decide whether each phase is also sent to PaintNative.
     */
    protected boolean isHardware = false;

    public Action(int id, boolean isHardware) {
        this.id = id;
        this.isHardware = isHardware;
    }

    void first(PointF event) {
        doFirst(event.x, event.y);
    }

    void first(MotionEvent event) {
        // The event must carry this pointer id, since the looked-up index goes to getX and getY
        // unchecked.
        int index = event.findPointerIndex(id);
        doFirst(event.getX(index), event.getY(index));
    }

    abstract void doFirst(float x, float y);

    void down(PointF event) {
        doDown(event.x, event.y);
    }

    void down(MotionEvent event) {
        int index = event.findPointerIndex(id);
        doDown(event.getX(index), event.getY(index));
    }

    abstract void doDown(float x, float y);

    void move(PointF event) {
        doMove(event.x, event.y);
    }

    void move(MotionEvent event) {
        int index = event.findPointerIndex(id);
        doMove(event.getX(index), event.getY(index));
    }

    abstract void doMove(float x, float y);

    void up(PointF event) {
        doUp(event.x, event.y);
    }

    void up(MotionEvent event) {
        int index = event.findPointerIndex(id);
        doUp(event.getX(index), event.getY(index));
    }

    abstract void doUp(float x, float y);

    void last(PointF event) {
        doLast(event.x, event.y);
    }

    void last(MotionEvent event) {
        int index = event.findPointerIndex(id);
        doLast(event.getX(index), event.getY(index));
    }

    abstract void doLast(float x, float y);
}
