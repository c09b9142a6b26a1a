/*
 * Smooths raw touch points into drawable points for one line. addPoint buffers each input in
 * tmpPoints together with the midpoint from the previous input. From the third input on, it
 * samples a quadratic curve from the previous midpoint to the new one, with the previous input as
 * control point; before that it emits a straight segment. Emitted points go to allPoints,
 * subPoints and the Path. getLine exposes the whole line, and getLastSubLine drains the points
 * added since its last call.
 */
package com.demo.paintdemo.paint;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class LineCalculator {
    /**
     * tmpPoints reaches this size on the third input, the first call that can form a curve.
     */
    public static final int SIZE = 5;
    /**
     * Sampling step in pixels along the curve; a curve shorter than this becomes one segment.
     */
    public static final float thrd = 2f;
    /**
     * Sentinel compared by reference, meaning no sub-line start has been taken yet.
     */
    private static final PointF NULL_POINT = new PointF(-1, -1);
    List<PointF> tmpPoints = new ArrayList<>();//two point(0,1)+(1,2)+(2,3)+(3,4) is a line buffer
    List<PointF> allPoints = new ArrayList<>();//this line points(0,1,2,3,4...)
    List<PointF> subPoints = new ArrayList<>();//sub line points
    PointF subStartPoint = NULL_POINT;//sub line's first point
    private Path path = new Path();
    private Paint paint = new Paint();

    public void start(float x, float y) {
        path.moveTo(x, y);
    }

    /**
     * Returns flat x,y pairs, or null on the first point, which only fills the buffer.
     */
    public float[] addPoint(float x, float y) {
        PointF lastPoint = getLastPoint(-1);
        if (lastPoint == null) {
            tmpPoints.add(new PointF(x, y));
            return null;
        }
        // Example: previous input (0, 0) and new input (10, 4) give midpoint (5, 2).
        float nextX = (lastPoint.x + x) / 2;
        float nextY = (lastPoint.y + y) / 2;

        tmpPoints.add(new PointF(nextX, nextY));
        tmpPoints.add(new PointF(x, y));

        float[] lines;
        if (tmpPoints.size() < SIZE) {
            // With fewer than five buffered entries the segment runs straight from the previous
            // input to this one.
            lines = new float[]{lastPoint.x, lastPoint.y, x, y};
        } else {
            // After two appends the newest entries are the new input and its midpoint, so -4 is
            // the previous midpoint, -3 the previous input and -2 the new midpoint.
            PointF firstPoint = getLastPoint(-4);
            PointF controlPoint = getLastPoint(-3);
            PointF endPoint = getLastPoint(-2);

            Path tmpPath = new Path();
            tmpPath.moveTo(firstPoint.x, firstPoint.y);
            tmpPath.quadTo(controlPoint.x, controlPoint.y, endPoint.x, endPoint.y);
            float length = new PathMeasure(tmpPath, false).getLength();
            if (length < thrd) {
                lines = new float[]{firstPoint.x, firstPoint.y, endPoint.x, endPoint.y};
            } else {
                // Example: length 7 gives 3 steps, an array of 6, and samples at t = 0, 1/3 and
                // 2/3; the array size stops the loop before t = 1.
                lines = new float[(int) (length / thrd) * 2];
                int divisor = (int) (length / thrd);
                int index = 0;
                for (float f = 0f; f <= 1f && index < lines.length; f = f + 1f / divisor, index += 2) {
                    float x1 = calc(f, firstPoint.x, controlPoint.x, endPoint.x);
                    float y1 = calc(f, firstPoint.y, controlPoint.y, endPoint.y);
                    lines[index] = x1;
                    lines[index + 1] = y1;
                }
            }
        }
        for (int i = 0; i < lines.length; i += 2) {
            PointF point = new PointF(lines[i], lines[i + 1]);
            allPoints.add(point);
            subPoints.add(point);
        }
        // Only the first emitted point becomes a sub-line start here; later starts come from
        // getLastSubLine.
        if (subStartPoint == NULL_POINT && allPoints.size() > 0) {
            subStartPoint = allPoints.get(0);
        }
        for (int i = 0; i < lines.length; i += 2) {
            path.lineTo(lines[i], lines[i + 1]);
        }
        return lines;
    }

    public DrawData getLastSubLine() {
        if (subPoints.size() == 0) {
            return null;
        }
        DrawData drawData = new DrawData();
        drawData.setStart(subStartPoint);
        drawData.setPoints(new ArrayList<PointF>(subPoints));
        // The next sub-line begins at this one's last point, so consecutive pieces join.
        subStartPoint = subPoints.get(subPoints.size() - 1);
        subPoints.clear();
        return drawData;
    }

    public Paint getPaint() {
        return paint;
    }

    public Path getPath() {
        return path;
    }

    static class DrawData {
        PointF start;
        List<PointF> points;

        public PointF getStart() {
            return start;
        }

        public void setStart(PointF start) {
            this.start = start;
        }

        public List<PointF> getPoints() {
            return points;
        }

        public void setPoints(List<PointF> allPoints) {
            this.points = allPoints;
        }

        @Override
        public String toString() {
            return "LineData{" + "start=" + start + ", points length=" + points.size() + '}';
        }
    }

    public DrawData getLine() {
        if (allPoints.size() == 0) {
            return null;
        }
        DrawData drawData = new DrawData();
        drawData.setStart(allPoints.get(0));
        // points is the live allPoints list, so later addPoint or reset calls change what this
        // result holds.
        drawData.setPoints(allPoints);
        return drawData;
    }

    public void reset() {
        tmpPoints.clear();
        allPoints.clear();
        subPoints.clear();
        // The Path is not cleared here and keeps earlier segments.
        subStartPoint = NULL_POINT;
    }

    /**
     * get last point; for example :
     * tmpPoints: p1 p2 p3 p4 p5
     * getLastPoint(-1) return p5
     * getLastPoint(-2) return p4
     * getLastPoint(-3) return p3
     */
    private PointF getLastPoint(int offset) {
        if (tmpPoints.size() < 1) {
            return null;
        }
        return tmpPoints.get(tmpPoints.size() + offset);
    }

    /**
     * three point calculate bezier cure;
     *
     * @param t   percentage; 0.0 - 1.0 ;
     * @param p1  start point;
     * @param p2  control point;
     * @param p3  aim point;
     * @return bezier cure point
     */
    static float calc(float t, float p1, float p2, float p3) {
        // Example: t = 0.5 with p1 = 0, p2 = 10, p3 = 0 gives 2 * 0.5 * 0.5 * 10 = 5.
        return (1 - t) * (1 - t) * p1 + 2 * t * (1 - t) * p2 + t * t * p3;
    }
}
