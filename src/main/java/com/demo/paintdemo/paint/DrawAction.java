/*
 * Turns one pointer's stroke into line data. Every coordinate from down onward goes to a
 * LineCalculator, which smooths it and extends its Path. When isHardware is set, the phases also
 * reach PaintNative: actionDown on first, pointerDown and createPaint on down, the smoothed points
 * on move, deletePaint on up and actionUp on last. On up the host receives the finished line.
 */
package com.demo.paintdemo.paint;

import android.graphics.PointF;

import com.demo.paintdemo.PaintNative;

import java.util.List;

public class DrawAction extends Action {
    DrawActionHost host;
    private final LineCalculator lineCalculator;

    public DrawAction(int id, DrawActionHost host, boolean isHardware) {
        super(id, isHardware);
        this.host = host;
        this.lineCalculator = new LineCalculator();
    }

    @Override
    void doFirst(float x, float y) {
        if (isHardware) {
            PaintNative.getInstance().actionDown();
        }
        // start only moves the Path; the point is first buffered by the addPoint call in doDown.
        lineCalculator.start(x, y);
    }

    @Override
    void doDown(float x, float y) {
        if (isHardware) {
            PaintNative.getInstance().pointerDown(x, y, id);
            // The paint for this pointer id takes the host config's colour and width as they stand
            // at this down event.
            PaintNative.getInstance().createPaint(id, host.provideDrawConfig().color, host.provideDrawConfig().width);
        }
        lineCalculator.addPoint(x, y);
    }

    @Override
    void doMove(float x, float y) {
        // Each move yields either a straight segment or sampled curve points as flat x,y pairs,
        // sent under this pointer id.
        float[] arrayPoint = lineCalculator.addPoint(x, y);
        if (isHardware) {
            PaintNative.getInstance().bezierArrayPoint(arrayPoint, id);
        }
    }

    @Override
    void doUp(float x, float y) {
        if(isHardware){
            PaintNative.getInstance().deletePaint(id);
        }
        // getLine returns null when no point was emitted, for example a stroke with a down and no
        // moves, and the host is then not told.
        if (lineCalculator != null && lineCalculator.getLine() != null && lineCalculator.getLine().getStart() != null && lineCalculator.getLine().getPoints() != null) {
            host.onDrawFinish(new DrawData(lineCalculator.getLine().getStart(), lineCalculator.getLine().getPoints()));
        }
    }

    @Override
    void doLast(float x, float y) {
        if (isHardware) {
            PaintNative.getInstance().actionUp();
        }
    }

    interface DrawActionHost {
        DrawConfig provideDrawConfig();

        void onDrawFinish(DrawData points);
    }

    static class DrawData {
        PointF start;
        List<PointF> points;

        public DrawData(PointF start, List<PointF> points) {
            this.start = start;
            this.points = points;
        }
    }


    public LineCalculator getLineCalculator() {
        return lineCalculator;
    }

    public static class DrawConfig {
        float width;
        int color;

        public DrawConfig(float width, int color) {
            this.width = width;
            this.color = color;
        }
    }
}
