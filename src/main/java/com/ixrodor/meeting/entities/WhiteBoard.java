/*
 * Holds the state of one shared whiteboard document: the native document data, the selected page,
 * the background bitmap with its size, scale, offsets and rotation, and the stroke being drawn.
 * setPwbData stores the document and, when a sample factor above 1.0 is computed from the first
 * page, divides the points of every point graphic on every page by it. setCurrentPage then picks
 * the page whose pageIndex matches. calcScrollPercentage splits a page that is taller than the
 * view into screens, using the bitmap aspect, the rotation and rect. Stroke points go to pointList
 * and, when hardware speedup is on, also go in view coordinates to PaintComputationalUtil.
 */
package com.ixrodor.meeting.entities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.ixrodor.meeting.TerminalFunction;
import com.ixrodor.meeting.utils.BitmapUtils;
import com.ixrodor.meeting.utils.FileShareUtils;
import com.demo.paintdemo.paint.PaintComputationalUtil;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;

import java.util.ArrayList;
import java.util.List;

public class WhiteBoard extends BaseShareBean {
    /**
     * Held by setPwbData, getPwbData, setCurrentPage, getWbPageData and the bitmap recycling in
     * release. It is public, so outside code can hold the same monitor.
     */
    public final Object lock = new Object();

    protected WbData.PWBData pwbData = null;
    /**
     * The page chosen by setCurrentPage. It is one of the entries of pwbData.document.pageVector,
     * not a copy.
     */
    protected WbData.WBPageData wbPageData = null;
    protected int totalPage = 1;
    protected int currentPage = 1;
    protected int angle;  //需要旋转的角度值
    protected String fileFormat; //文件格式后缀

    protected String localPath = null;
    protected Bitmap bitmap = null;

    protected boolean isBitmapDragTop = false;
    protected boolean isBitmapDragBottom = false;
    protected boolean isBitmapDragLeft = false;
    protected boolean isBitmapDragRight = false;

    protected List<Point> pointList = new ArrayList<Point>();
    protected WBGraphics.WBGraphicsObj wbGraphicsObj = null;

    protected Rect rect = null;
    protected Canvas canvas = null;
    protected Canvas preCanvas = null;

    protected int offsetX = 0;
    protected int offsetY = 0;
    protected int offsetViewX = 0;
    protected int offsetViewY = 0;

    protected int viewWidth = 0;
    protected int viewHeight = 0;

    protected int bitmapWidth;
    protected int bitmapHeight;

    protected float scale = 1.0f;
    /**
     * Factor that setPwbData divides point coordinates by. Values at or below 1.0 leave the points
     * unchanged.
     */
    protected double inSampleSize = 1.0;

    protected Point firstPoint;
    protected Point secondPoint;

    protected Paint bitmapPaint;
    protected RectF rectF;
    protected Paint graphicsPaint;
    protected TextPaint textPaint;
    private boolean isResetScale = false;
    public boolean drawFlag; //绘制标记

    protected int whiteBoardBackgroundColor = Color.WHITE;

    /*
     * 文件格式类型
     */
    private int docType;

    /* 绘图 */
    //画笔
    private PaintComputationalUtil paintComputationalUtil;

    /**
     * Precondition: wbGraphicsObj must be a non-null WBLineGraphics, since it is cast and read
     * without a check. The color and width are read once per stroke, because the pointListAdd
     * methods only call this when the util has no points yet.
     */
    public void initPaintComputational() {
        paintComputationalUtil = new PaintComputationalUtil(TerminalFunction.checkHardwareSpeedupK());
        WBGraphics.WBLineGraphics wbLineGraphics = (WBGraphics.WBLineGraphics) this.wbGraphicsObj;
        int color = BitmapUtils.cppColorToJavaColorWithAlpha((int) wbLineGraphics.pointColor);
        paintComputationalUtil.setCurrentColor(color);
        // The width follows the zoom and is truncated. For example, pointWidth 3 at scale 1.5
        // gives 4.5, which becomes weight 4.
        paintComputationalUtil.setWeight((int) (wbLineGraphics.pointWidth * getScale()));
    }

    private boolean shouldRedraw = false;
    private long totalSize;
    private long timeSpent;
    private long uploadSpeed;

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTimeSpent() {
        return timeSpent;
    }

    public void setTimeSpent(long timeSpent) {
        this.timeSpent = timeSpent;
    }

    public long getUploadSpeed() {
        return uploadSpeed;
    }

    public void setUploadSpeed(long uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    /**
     * Marks the bean as a whiteboard with id -1. The paint, rect and point objects are created
     * once here so that drawing code can reuse them.
     */
    public WhiteBoard() {
        setId(-1L);
        setType(RoomWndState.DataType.DATA_TYPE_WB);

        firstPoint = new Point(0, 0);
        secondPoint = new Point(0, 0);

        bitmapPaint = new Paint();
        rectF = new RectF();
        graphicsPaint = new Paint();
        textPaint = new TextPaint();
    }

    public int getDocType() {
        return docType;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public void setInSampleSize(double inSampleSize) {
        this.inSampleSize = inSampleSize;
    }

    public double getInSampleSize() {
        return inSampleSize;
    }

    public Point getFirstPoint() {
        return firstPoint;
    }

    public Point getSecondPoint() {
        return secondPoint;
    }

    public int getOffsetViewX() {
        return offsetViewX;
    }

    public void setOffsetViewX(int offsetViewX) {
        this.offsetViewX = offsetViewX;
    }

    public int getOffsetViewY() {
        return offsetViewY;
    }

    public void setOffsetViewY(int offsetViewY) {
        this.offsetViewY = offsetViewY;
    }

    /**
     * pwbData must be non-null, because its document is read without a check. The title is only
     * taken from the file name when none is set yet. The page count is stored even when the page
     * vector is empty, and in that case the method returns before any scaling.
     */
    public void setPwbData(WbData.PWBData pwbData, int sampleCalculationType) {
        synchronized (lock) {
            this.pwbData = pwbData;

            if (null == getTitle()) {
                setTitle(pwbData.document.fileName);
            }
            setTotalPage(pwbData.document.pageCount);

            if (isPageVectorEmpty()) return;
            calculateSampleSize(sampleCalculationType);
            // A factor of 1.0 or less means the page fits, so the coordinates are kept as they
            // are.
            if (inSampleSize <= 1.0) {
                return;
            }

            // Coordinates are changed in place inside the passed document, across all pages. Only
            // WBPointGraphics objects are touched; other graphics kinds keep their coordinates.
            for (WbData.WBPageData wbPageData : pwbData.document.pageVector) {
                for (WBGraphics.WBGraphicsObj wbGraphicsObj : wbPageData.graphicsobjList) {

                    if (wbGraphicsObj instanceof WBGraphics.WBPointGraphics) {
                        WBGraphics.WBPointGraphics pointGraphics = (WBGraphics.WBPointGraphics) wbGraphicsObj;

                        if (pointGraphics.point != null) {
                            for (Point point : pointGraphics.point) {
                                // The compound division converts back to int by truncation. For
                                // example, x 301 with factor 2.0 gives 150.5, which is stored as
                                // 150.
                                point.x /= inSampleSize;
                                point.y /= inSampleSize;
                            }
                        }
                    }
                }
            }
        }
    }

    public WbData.PWBData getPwbData() {
        synchronized (lock) {
            return pwbData;
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * The page number is stored even when pwbData is null, has no pages or no page matches. In
     * that case wbPageData keeps the page it had before.
     */
    public void setCurrentPage(int currentPage) {
        synchronized (lock) {
            this.currentPage = currentPage;

            if (null == pwbData || isPageVectorEmpty()) {
                return;
            }

            // The first page whose native pageIndex equals the given number wins. No translation
            // between page numbering schemes is done here.
            for (WbData.WBPageData wbPageData : pwbData.document.pageVector) {
                if (wbPageData.pageIndex == currentPage) {
                    this.wbPageData = wbPageData;
                    break;
                }
            }
        }
    }

    public WbData.WBPageData getWbPageData() {
        synchronized (lock) {
            return wbPageData;
        }
    }

    /**
     * Only the first page's size is used, so every page is scaled by the same factor. The caller
     * must have checked that pageVector is not empty. Type 0 sizes by memory; any other value
     * sizes by the visible board.
     */
    private void calculateSampleSize(int sampleCalculationType) {
        WbData.WBPageData wbPageData = pwbData.document.pageVector[0];
        if (sampleCalculationType == 0) {
            // 此处按内存计算缩放比
            inSampleSize = FileShareUtils.calculateSampleForMemory(wbPageData.pageSize.cx, wbPageData.pageSize.cy);
        } else {
            // 此处按当前可见画板尺寸进行计算缩放比
            inSampleSize = FileShareUtils.calculateSampleForScreen(wbPageData.pageSize.cx, wbPageData.pageSize.cy);
        }
    }

    private boolean isPageVectorEmpty() {
        // Dereferences pwbData without a check, so callers test it for null first, as
        // setCurrentPage does.
        return pwbData.document.pageVector == null || pwbData.document.pageVector.length <= 0;
    }

    /**
     * 设置白板背景色
     */
    public void setBackgroundColor(int color) {
        whiteBoardBackgroundColor = color;
    }

    public int getWhiteBoardBackgroundColor() {
        return whiteBoardBackgroundColor;
    }

    private int scaleMode = 0;
    private int screens = 1;
    private int currentScreen = 0;
    private int degrees = 0;
    private int previousDegrees = 0;
    private float scrollPercentage = 0;

    /**
     * A redraw is requested only when the mode actually changes. Scrolling is reset to the first
     * screen either way.
     */
    public void setScaleMode(int scaleMode) {
        if (scaleMode != this.scaleMode) {
            shouldRedraw = true;
        }
        this.scaleMode = scaleMode;
        this.currentScreen = 0;
        scrollPercentage = 0f;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public int getDegrees() {
        return degrees;
    }

    public void setDegrees(int degrees) {
        // Keeping the old value lets isDegreesChanged report this change later.
        this.previousDegrees = this.degrees;
        if (degrees != this.previousDegrees) {
            shouldRedraw = true;
        }
        this.degrees = degrees;
        // Recomputes screens for the new rotation, because width and height swap between 0/180 and
        // 90/270 degrees.
        calcScrollPercentage(0);
        currentScreen = 0;
        scrollPercentage = 0f;
    }

    /**
     * 判断角度是否有变化
     */
    public boolean isDegreesChanged() {
        // Reports the change and consumes it. After setDegrees(90) from 0, the first call returns
        // true and the next returns false until the degrees change again.
        boolean isChanged = this.previousDegrees != this.degrees;
        previousDegrees = degrees;
        return isChanged;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    /**
     * Relies on screens from the last calcScrollPercentage call, which starts at 1 before any
     * call.
     */
    public boolean isAtLastScreen() {
        return currentScreen == screens - 1;
    }

    public boolean isAtFirstScreen() {
        return currentScreen == 0;
    }

    public boolean isBitmapDragTop() {
        return isBitmapDragTop;
    }

    public void setBitmapDragTop(boolean isBitmapDragTop) {
        this.isBitmapDragTop = isBitmapDragTop;
    }

    public boolean isBitmapDragBottom() {
        return isBitmapDragBottom;
    }

    public void setBitmapDragBottom(boolean isBitmapDragBottom) {
        this.isBitmapDragBottom = isBitmapDragBottom;
    }

    public boolean isBitmapDragLeft() {
        return isBitmapDragLeft;
    }

    public void setBitmapDragLeft(boolean isBitmapDragLeft) {
        this.isBitmapDragLeft = isBitmapDragLeft;
    }

    public boolean isBitmapDragRight() {
        return isBitmapDragRight;
    }

    public void setBitmapDragRight(boolean isBitmapDragRight) {
        this.isBitmapDragRight = isBitmapDragRight;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBitmapWidth(int width) {
        this.bitmapWidth = width;
    }

    public void setBitmapHeight(int height) {
        this.bitmapHeight = height;
    }

    public List<Point> getPointList() {
        return pointList;
    }

    /**
     * Only with hardware speedup is the point also sent to the paint util. It is converted from
     * board to view coordinates as board × scale + offset + view offset. For example, x 100 at
     * scale 2 with offsetX 10 and offsetViewX 5 gives 215.
     */
    public void pointListAdd(Point point, MotionEvent event) {
        if (TerminalFunction.checkHardwareSpeedupK()) {
            if (paintComputationalUtil == null || paintComputationalUtil.getPointList().size() <= 0) {
                initPaintComputational();
            }

            PointF pointF = new PointF(point.x * getScale() + getOffsetX() + getOffsetViewX(),
                    point.y * getScale() + getOffsetY() + getOffsetViewY());
            paintComputationalUtil.addPaint(pointF, 0, false);
        }
        pointList.add(point);
    }

    /**
     * Same as pointListAdd, except that true is passed as the last argument of addPaint for the
     * stroke's final point.
     */
    public void pointListAddEnd(Point point, MotionEvent event) {
        if (TerminalFunction.checkHardwareSpeedupK()) {
            if (paintComputationalUtil == null || paintComputationalUtil.getPointList().size() <= 0) {
                initPaintComputational();
            }
            PointF pointF = new PointF(point.x * getScale() + getOffsetX() + getOffsetViewX(),
                    point.y * getScale() + getOffsetY() + getOffsetViewY());
            paintComputationalUtil.addPaint(pointF, 0, true);
        }
        pointList.add(point);
    }

    /**
     * Emptying the paint util makes the next added point call initPaintComputational again, which
     * picks up the current color and width.
     */
    public void pointListClear() {
        if (paintComputationalUtil != null) {
            paintComputationalUtil.clear();
        }
        if (pointList != null) {
            pointList.clear();
        }
    }

    public WBGraphics.WBGraphicsObj getWbGraphicsObj() {
        return wbGraphicsObj;
    }

    public void setWbGraphicsObj(WBGraphics.WBGraphicsObj wbGraphicsObj) {
        this.wbGraphicsObj = wbGraphicsObj;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public Canvas getPreCanvas() {
        // Created lazily on first request and reused afterwards.
        if (preCanvas == null)
            preCanvas = new Canvas();
        return preCanvas;
    }

    public Paint getBitmapPaint() {
        return this.bitmapPaint;
    }

    public RectF getRectF() {
        return this.rectF;
    }

    public Paint getGraphicsPaint() {
        return this.graphicsPaint;
    }

    public TextPaint getTextPaint() {
        return this.textPaint;
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    /**
     * 设置当前滚屏到最顶部
     */
    public void setScrollScreenTop() {
        currentScreen = 0;
    }

    /**
     * 设置当前滚屏到最底部
     */
    public void setScrollScreenBottom() {
        // Uses screens from the last calcScrollPercentage. Before any call, screens is 1, so this
        // selects screen 0.
        currentScreen = screens - 1;
    }

    /**
     * 文档分屏数
     */
    public int getScreens() {
        return screens;
    }

    /**
     * 计算当前分屏的滚屏百分比
     *
     * @return 当前页的滚屏百分比
     */
    public float getScrollPercentage() {
        return calcScrollPercentage(this.currentScreen);
    }

    /**
     * 计算滚屏百分比
     *
     * @param screen 指定的当前页分屏
     * @return 当前页的滚屏百分比
     */
    public float calcScrollPercentage(int screen) {
        // Without a bitmap or rect, it returns 0 and leaves currentScreen and screens untouched.
        if (bitmap == null || rect == null) {
            return 0f;
        }
        currentScreen = screen;
        float bitmapSide;
        float browserSide;
        // At 0 or 180 degrees the bitmap width lies across the view; at 90 or 270 degrees the
        // height does. browserSide is the side that runs along the scroll direction.
        if (Math.abs(getDegrees()) % 180 == 0) {
            bitmapSide = bitmap.getWidth();
            browserSide = bitmap.getHeight();
        } else {
            bitmapSide = bitmap.getHeight();
            browserSide = bitmap.getWidth();
        }

        // ratio is the page's length-to-width in view orientation, and viewRatio is the same for
        // the view. pdfRatio is how many view heights the page spans.
        float ratio = browserSide / bitmapSide;
        float viewRatio = (float) rect.height() / (float) rect.width();
        float pdfRatio = ratio / viewRatio;
        if (Math.abs(pdfRatio - 1) <= 0.000001f) {
            screens = 1;
        } else {
            // For example, a 1000x3000 bitmap at 0 degrees in a 1000x1000 rect gives ratio 3,
            // viewRatio 1 and pdfRatio 3, so screens is 4. A page shorter than the view, with
            // pdfRatio 0.5, gives 1.
            screens = 1 + (int) pdfRatio;
        }
        // A negative screen, such as -1 from scrolling up past the top, wraps to the last screen.
        if (currentScreen < 0) {
            currentScreen = screens - 1;
        }
        if (currentScreen < screens - 1) {
            // The percentage is the offset of the screen's top edge as a fraction of page length.
            // In the 4-screen example, screen 1 gives 1 × 1 / 3 ≈ 0.333.
            scrollPercentage = currentScreen * viewRatio / ratio;
        } else if (currentScreen == screens - 1 && screens != 1) {
            // The last screen is aligned to the page bottom rather than stepped by a full view
            // height. In the example, it gives (3 − 1) / 3 ≈ 0.667, the same as screen 2.
            scrollPercentage = (ratio - viewRatio) / ratio;
        } else {
            // Reached with a single screen or a screen past the last, so scrolling snaps back to
            // the top.
            scrollPercentage = 0f;
            currentScreen = 0;
        }
        return scrollPercentage;
    }

    /**
     * Set by setScaleMode and setDegrees when their value changes. Only setShouldRedrawFalse
     * clears it.
     */
    public boolean isShouldRedraw() {
        return shouldRedraw;
    }

    public void setShouldRedrawFalse() {
        this.shouldRedraw = false;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    protected void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    public boolean isResetScale() {
        return isResetScale;
    }

    /**
     * Passing true also restores scale to 1.0. Passing false keeps the current scale.
     */
    public void setResetScale(boolean resetScale) {
        if (resetScale) {
            setScale(1.0f);
        }
        isResetScale = resetScale;
    }

    @Override
    public void release(boolean isReset) {
        // The outer check avoids taking the lock when there is no bitmap. The inner check repeats
        // the test under the lock so that the bitmap is recycled at most once.
        if (bitmap != null) {
            synchronized (lock) {
                if (bitmap != null) {
                    // 释放底图
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }
        // Without a reset, only the bitmap is freed and the stroke state stays usable.
        if (!isReset) {
            return;
        }
        if (pointList != null) {
            pointList.clear();
        }
        canvas = null;
        // After a reset, getFirstPoint and getSecondPoint return null, and getCanvas returns null
        // until setCanvas is called.
        firstPoint = null;
        secondPoint = null;
    }
}
