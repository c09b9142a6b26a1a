/*
 * Keeps one DrawAction per pointer id and draws their paths. For a non-end point, an existing
 * action is moved; if none exists, or pointList is empty, a new action is created with the current
 * colour and width and given first and down. An end point gets up and then last, and each non-null
 * point is appended to pointList. In hardware mode coordinates are scaled by magnification first,
 * and onDraw strokes every action's Path with the caller's paint.
 */
package com.demo.paintdemo.paint;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.ixrodor.meeting.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaintComputationalUtil implements DrawAction.DrawActionHost {
    private static final String TAG = "PaintView";
    public static final int WIDTH = 3840;
    public static final int HEIGHT = 2160;
    /**
     * Integer division of WIDTH by the screen width when not 4K; a width of 1920 gives 2, and 1366
     * truncates to 2.
     */
    private int magnification = 1;
    private int currentWeight = 5;
    private int currentColor = Color.BLACK;
    private boolean isHardware = false;
    protected List<PointF> pointList = new ArrayList<>();
    private Map<Integer, Action> multiFinger = new HashMap<>();
    /**
     * One config shared by every action; addPaint rewrites its fields just before a new action's
     * down reads them.
     */
    private DrawAction.DrawConfig drawConfig = new DrawAction.DrawConfig(currentWeight,currentColor);

    public PaintComputationalUtil(boolean isHardware) {
        this.isHardware = isHardware;
        if(!ScreenUtils.isIs4k()){
            magnification = WIDTH/ScreenUtils.WIDTH;
        }
    }

    public void addPaint(PointF currentPoint, int id, boolean isEnd) {
        if (currentPoint == null) {
            return;
        }
        if (isHardware) {
            currentPoint = new PointF(currentPoint.x * magnification, currentPoint.y * magnification);
        }
        // The action stays in the map after up and last, so onDraw keeps drawing its path until
        // clear.
        if (isEnd) {
            Action action = multiFinger.get(id);
            if (action != null) {
                action.up(currentPoint);
                action.last(currentPoint);
            }
            pointList.add(currentPoint);
        } else {
            if (pointList.size() > 0 && multiFinger.get(id) != null) {
                if (multiFinger.get(id) != null) {
                    multiFinger.get(id).move(currentPoint);
                }
            } else {
                drawConfig.color = currentColor;
                drawConfig.width = currentWeight;
                // Replaces any earlier action under this id, whose path onDraw then no longer
                // draws.
                multiFinger.put(id, new DrawAction(id, this,isHardware));
                Action action = multiFinger.get(id);
                action.first(currentPoint);
                action.down(currentPoint);
            }
            pointList.add(currentPoint);
        }
    }

    public void onDraw(Canvas canvas, Paint paint) {
        for (Action action : multiFinger.values()) {
            if (action instanceof DrawAction) {
                canvas.drawPath(((DrawAction) action).getLineCalculator().getPath(), paint);
            }
        }
    }

    public void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;
    }

    public List<PointF> getPointList() {
        return pointList;
    }

    public void clear() {
        multiFinger.clear();
        pointList.clear();
    }

    public void setWeight(int weight) {
        // Scaled by magnification whether or not hardware mode is on, and applied from the next
        // new action.
        this.currentWeight = weight * magnification;
    }

    @Override
    public void onDrawFinish(DrawAction.DrawData points) {

    }

    @Override
    public DrawAction.DrawConfig provideDrawConfig() {
        return drawConfig;
    }
}
